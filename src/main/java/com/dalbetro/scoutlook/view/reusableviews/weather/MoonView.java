package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MoonView extends RelativeLayout {

    private ImageView iconImageView;
    private TextView phaseTextView;
    private TextView moonRiseTextView;
    private TextView moonSetTextView;
    private TextView illuminationTitleTextView;
    private TextView positionTitleTextView;

    public MoonView(Context context) {
        super(context);
        init(null, 0);
    }

    public MoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MoonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater.from(getContext()).inflate(R.layout.moon_view, this);

        iconImageView = (ImageView) findViewById(R.id.moon_icon);
        phaseTextView = (TextView) findViewById(R.id.moon_phase);

        moonRiseTextView = (TextView) findViewById(R.id.illumination_textview);
        moonSetTextView = (TextView) findViewById(R.id.position_textview);
        illuminationTitleTextView = (TextView) findViewById(R.id.illumination_title);
        positionTitleTextView = (TextView) findViewById(R.id.position_title);
    }

    public void setCurrent(Current current) {

        String moonPhase = current.getMoon_phase();

        if(moonPhase != null) {
            if (moonPhase.toLowerCase().contains("waxing gibbous")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waxing_gibbous));
            } else if (moonPhase.toLowerCase().contains("first quarter")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_first_quarter));
            } else if (moonPhase.toLowerCase().contains("full")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_full));
            } else if (moonPhase.toLowerCase().contains("new")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_new));
            } else if (moonPhase.toLowerCase().contains("third quarter") || moonPhase.toLowerCase().contains("last quarter")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_third_quarter));
            } else if (moonPhase.toLowerCase().contains("waning crescent")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waning_crescent));
            } else if (moonPhase.toLowerCase().contains("waning gibbous")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waning_gibbous));
            } else if (moonPhase.toLowerCase().contains("waxing crescent")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waxing_crescent));
            }
        }

        phaseTextView.setText(moonPhase);


        this.illuminationTitleTextView.setText("Illumination");
        this.moonRiseTextView.setText(current.getMoon_illumination());


        this.positionTitleTextView.setText("Position");
        this.moonSetTextView.setText(current.getMoon_position());

    }


    public void setForecast(Forecast forecast) {


        String moonPhase = forecast.getMoonPhase().get(0);

        if(moonPhase != null) {
            if (moonPhase.toLowerCase().contains("waxing gibbous")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waxing_gibbous));
            } else if (moonPhase.toLowerCase().contains("first quarter")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_first_quarter));
            } else if (moonPhase.toLowerCase().contains("full")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_full));
            } else if (moonPhase.toLowerCase().contains("new")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_new));
            } else if (moonPhase.toLowerCase().contains("third quarter") || moonPhase.toLowerCase().contains("last quarter")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_third_quarter));
            } else if (moonPhase.toLowerCase().contains("waning crescent")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waning_crescent));
            } else if (moonPhase.toLowerCase().contains("waning gibbous")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waning_gibbous));
            } else if (moonPhase.toLowerCase().contains("waxing crescent")) {
                iconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.lunar_phase_waxing_crescent));
            }
        }

        phaseTextView.setText(moonPhase);


        String rawRiseTime = forecast.getMoonriseTimeLocal().get(0);
        String rawSetTime = forecast.getMoonsetTimeLocal().get(0);

        String timeWithOffset;
        if (null != rawRiseTime && rawRiseTime.length() > 0) {
            timeWithOffset = rawRiseTime;
        } else {
            timeWithOffset = rawSetTime;
        }

        if (null != timeWithOffset && timeWithOffset.length() > 0) {
            TimeZone forecastTimeZone = TimeZone.getTimeZone("GMT"
                    + timeWithOffset.substring(timeWithOffset.length() - 5));

            Date rise = null;
            Date set = null;

            try {
                if (null != rawRiseTime) {
                    rise = DateSingleton.getInstance().getUpdatedTimeFormatter().parse(rawRiseTime);
                }
                if (null != rawSetTime) {
                    set = DateSingleton.getInstance().getUpdatedTimeFormatter().parse(rawSetTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // set up our date and timeformat
            SimpleDateFormat timeFormatter = DateSingleton.getInstance().getPickerFormatCustomTimeZone();
            timeFormatter.setTimeZone(forecastTimeZone);

            if (rise != null) {
                this.moonRiseTextView.setText(timeFormatter.format(rise));
            } else {
                this.moonRiseTextView.setText("");
            }

            if (set != null) {
                this.moonSetTextView.setText(timeFormatter.format(set));
            } else {
                this.moonSetTextView.setText("");
            }
        }


    }


}
