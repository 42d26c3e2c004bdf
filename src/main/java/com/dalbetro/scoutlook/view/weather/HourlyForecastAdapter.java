package com.dalbetro.scoutlook.view.weather;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.newweather.IconTranslate;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

class HourlyForecastAdapter extends RecyclerView.Adapter<HourlyForecastAdapter.ViewHolder> {
    private Context context;
    private Forecast hourlyForecast;
    private Integer startingPosition;
    private Integer endingPosition;
    private Long sunrise;
    private Long sunset;

    public HourlyForecastAdapter(Context context, Forecast hourlyForecast, Integer startingPosition, Integer endingPosition, Long sunrise, Long sunset) {
        this.context = context;
        this.hourlyForecast = hourlyForecast;
        this.startingPosition = startingPosition;
        this.endingPosition = endingPosition;
        this.sunrise = sunrise;
        this.sunset = sunset;
        setHasStableIds(true);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public HourlyForecastAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hourly_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        position += startingPosition;
        if (hourlyForecast.getPrecipChance().get(position) > 30){
            holder.popTextView.setText(String.valueOf(hourlyForecast.getPrecipChance().get(position)) + "%");
        }else {
            holder.popTextView.setText("");
        }
        holder.hourTextView.setText(hourlyForecast.getHourString(position));
        holder.tempTextView.setText(String.valueOf(hourlyForecast.getTemperature().get(position)) + "°");
        holder.pressureTextView.setText(String.valueOf(hourlyForecast.getPressureMeanSeaLevel().get(position)) + "\"");
        holder.windSpeedTextView.setText("" + String.valueOf(hourlyForecast.getWindSpeed().get(position)));
        holder.windDirTextView.setText(hourlyForecast.getWindDirectionCardinal().get(position));
        boolean isNight;
        if (hourlyForecast.getValidTimeUtc().get(position) < sunrise || hourlyForecast.getValidTimeUtc().get(position) > sunset){
            isNight = true;
        }else{
            isNight = false;
        }
        holder.iconImageView.setImageDrawable(IconTranslate.iconForCode(hourlyForecast.getIconCode().get(position), isNight));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return endingPosition - startingPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView iconImageView;
        protected TextView popTextView;
        protected TextView hourTextView;
        protected TextView tempTextView;
        protected TextView pressureTextView;
        protected TextView windSpeedTextView;
        protected TextView windDirTextView;

        public ViewHolder(View v) {
            super(v);
            iconImageView = (ImageView) v.findViewById(R.id.icon_imageview);
            popTextView = (TextView) v.findViewById(R.id.pop_textview);
            hourTextView = (TextView) v.findViewById(R.id.hour_textview);
            tempTextView = (TextView) v.findViewById(R.id.temperature_textview);
            pressureTextView= (TextView) v.findViewById(R.id.pressure_textview);
            windSpeedTextView= (TextView) v.findViewById(R.id.wind_speed_textview);
            windDirTextView= (TextView) v.findViewById(R.id.wind_dir_textview);
        }
    }
}
