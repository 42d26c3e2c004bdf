package com.dalbetro.scoutlook.view.weather;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Daypart;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.newweather.IconTranslate;
import com.dalbetro.scoutlook.models.newweather.Tide;
import com.dalbetro.scoutlook.models.weather.Solunar;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.reusableviews.weather.SolunarView;
import com.dalbetro.scoutlook.view.reusableviews.weather.TideView;

import java.util.HashMap;
import java.util.List;

public class WeatherForecastAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Forecast dailyForecast;
    private Forecast hourlyForecast;
    private List<Solunar> solunarList;
    private List<Tide> tides;
    private Context context;

    public WeatherForecastAdapter(Context context, Forecast dailyForecast, Forecast hourlyForecast, List<Solunar> solunarList, List<Tide> tides) {
        this.context = context;
        this.dailyForecast = dailyForecast;
        this.hourlyForecast = hourlyForecast;
        this.solunarList = solunarList;
        this.tides = tides;
        setHasStableIds(true);
    }

    public void setDailyForecast(Forecast dailyForecast) {
        this.dailyForecast = dailyForecast;
        notifyDataSetChanged();
    }

    public void setHourlyForecast(Forecast hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
        notifyDataSetChanged();
    }

    public static int measureRowsHeight(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return 0;

        // Measures one hourly row and assumes every row has the same height
        View item = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.hourly_list_item, null, false);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int totalHeight = item.getMeasuredHeight() * adapter.getItemCount();
        return totalHeight;
    }

    public void setSolunarList(List<Solunar> solunarList) {
        this.solunarList = solunarList;
    }

    public interface OnHourlyCloseListener {
        void onHourlyClosed();
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        protected PublisherAdView adView;

        public AdViewHolder(View view) {
            super(view);
            adView = (PublisherAdView)view.findViewById(R.id.adView);
        }
    }

    private static class CarharttAdViewHolder extends RecyclerView.ViewHolder {
        protected PublisherAdView adView;

        public CarharttAdViewHolder(View view) {
            super(view);
            View adPlaceholder = view.findViewById(R.id.adView);
            adPlaceholder.setVisibility(View.GONE);
            adView = new PublisherAdView(view.getContext());
            ((LinearLayout)view).addView(adView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView dateTextView;
        protected TextView highTextView;
        protected TextView lowTextView;
        protected TextView weatherDescription;
        protected ImageView weatherIcon;
        protected TextView hourlyButton;
        protected SolunarView solunarView;
        protected TideView tideView;
        protected RecyclerView recyclerView;
        protected RecyclerView.Adapter mAdapter;
        protected RecyclerView.LayoutManager mLayoutManager;
        boolean isOpen = false;
        protected OnHourlyCloseListener onHourlyCloseListener;
        protected int recyclerViewHeight;

        public ViewHolder(View view) {
            super(view);
            dateTextView = (TextView)view.findViewById(R.id.date_textview);
            highTextView = (TextView)view.findViewById(R.id.high_textview);
            lowTextView = (TextView)view.findViewById(R.id.low_textview);
            weatherDescription = (TextView)view.findViewById(R.id.weather_description);
            weatherIcon = (ImageView)view.findViewById(R.id.weather_icon);
            hourlyButton = (TextView)view.findViewById(R.id.hourly_button);
            solunarView = (SolunarView)view.findViewById(R.id.solunar_view);
            tideView = (TideView) view.findViewById(R.id.tide_view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_nested_view);

            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(view.getContext());
            recyclerView.setLayoutManager(mLayoutManager);

            hourlyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int startValue;
                    int endValue;

                    if (!isOpen) {
                        startValue = 0;
                        endValue = recyclerViewHeight;
                    } else {
                        startValue = recyclerViewHeight;
                        endValue = 0;
                    }

                    isOpen = !isOpen;
                    ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
                    animator.setDuration(300 /*duration in ms*/);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator)
                        {
                            //Update Height
                            int value = (Integer) valueAnimator.getAnimatedValue();

                            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                            layoutParams.height = value;
                            recyclerView.requestLayout();
                        }
                    });
                    animator.start();

                    if (onHourlyCloseListener != null) {
                        onHourlyCloseListener.onHourlyClosed();
                    }
                }
            });
        }

        public void setOnHourlyCloseListener(OnHourlyCloseListener onHourlyCloseListener) {
            this.onHourlyCloseListener = onHourlyCloseListener;
        }

        public void setHourlyForecasts(Context context, Forecast forecast, Integer startIndex, Integer endIndex, Long sunrise, Long sunset) {
            hourlyButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            mAdapter = new HourlyForecastAdapter(context, forecast, startIndex, endIndex, sunrise, sunset);
            recyclerView.setAdapter(mAdapter);
            recyclerViewHeight = measureRowsHeight(recyclerView);
            if (!isOpen) {
                recyclerView.getLayoutParams().height = 0;
            } else {
                recyclerView.getLayoutParams().height = recyclerViewHeight;
            }
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.forecast_list_item, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_list_item, parent, false);

            AdViewHolder vh = new AdViewHolder(v);
            return vh;
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_list_item, parent, false);

            CarharttAdViewHolder vh = new CarharttAdViewHolder(v);
            return vh;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            CarharttAdViewHolder viewHolder = (CarharttAdViewHolder) holder;
        } else if (position == 3) {
            AdViewHolder viewHolder = (AdViewHolder) holder;

            if (!SLApplication.getInstance().ownsAdRemoval()) {
                PublisherAdRequest request = new PublisherAdRequest.Builder().build();
                viewHolder.adView.loadAd(request);
            } else {
                viewHolder.adView.setVisibility(View.GONE);
            }
        } else if (position != 0 && position != 3) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Skip the ad rows at positions 0 and 3 to get the day index
            final int pos = position > 0 ? position - 1 : position;
            final int dayIndex = pos > 2 ? pos - 1 : pos;
            if (mHourlyCloseState.get(dayIndex) == null) {
                viewHolder.isOpen = false;
            } else {
                viewHolder.isOpen = mHourlyCloseState.get(dayIndex);
            }
            if (hourlyForecast != null && hourlyForecast.getTemperature().size() > 0) {
                Integer start = hourlyForecast.getHourlyStartingIndex(dailyForecast.getDate(dayIndex));
                Integer end = hourlyForecast.getHourlyEndingIndex(dailyForecast.getDate(dayIndex));
                viewHolder.setHourlyForecasts(context, hourlyForecast, start, end, dailyForecast.getSunriseTimeUtc().get(dayIndex), dailyForecast.getSunsetTimeUtc().get(dayIndex));
            }

            viewHolder.dateTextView.setText(dailyForecast.getDayOfWeek().get(dayIndex));
            if (dailyForecast.getTemperatureMax().get(dayIndex) == null) {
                viewHolder.highTextView.setText("");
            } else {
                viewHolder.highTextView.setText(String.valueOf(dailyForecast.getTemperatureMax().get(dayIndex)) + "°");
            }
            viewHolder.lowTextView.setText(String.valueOf(dailyForecast.getTemperatureMin().get(dayIndex)) + "°");
            viewHolder.weatherDescription.setText(dailyForecast.getNarrative().get(dayIndex));

            if (solunarList != null && dayIndex < solunarList.size()) {
                viewHolder.solunarView.setVisibility(View.VISIBLE);
                viewHolder.solunarView.setSolunar(solunarList.get(dayIndex), Statics.weatherTimeZone);
            } else {
                viewHolder.solunarView.setVisibility(View.GONE);
            }

            // TIDE VIEW -- hide if we don't have data
            List<Tide> dailyTides = Tide.getTidesForDate(tides, dailyForecast.getDate(dayIndex));
            if (viewHolder.tideView.setInfo(dailyTides)) {
                viewHolder.tideView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tideView.setVisibility(View.GONE);
            }

            viewHolder.setOnHourlyCloseListener(new OnHourlyCloseListener() {
                @Override
                public void onHourlyClosed() {
                    mHourlyCloseState.put(dayIndex, viewHolder.isOpen);
                }
            });

            Daypart daypart = dailyForecast.getDaypart().get(0);
            viewHolder.weatherIcon.setImageDrawable(IconTranslate.iconForCode(daypart.getIconCode().get(dayIndex*2), false));
        }
    }

    @Override
    public int getItemCount() {
        if (dailyForecast == null) {
            return 0;
        } else {
            return 12;
        }
    }

    public void setTides(List<Tide> tides) {
        this.tides = tides;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (position != 0 && position != 3) ? 0 : (position == 3) ? 1 : 2;
    }

    private HashMap<Integer, Boolean> mHourlyCloseState = new HashMap<Integer, Boolean>();
}
