/*
 * Inflates the sun layout and fills it from a Current: local sunrise and sunset, formatted as
 * times by DateSingleton, and the sun's elevation and position in whole degrees. The UV text is
 * set separately through setUV.
 */
package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

/**
 * Shows sunrise, sunset, where the sun stands now and the UV index.
 */
public class SunView extends RelativeLayout {
    private TextView sunriseTextView;
    private TextView sunsetTextView;
    private TextView elevationTextView;
    private TextView positionTextView;
    private TextView uvTextView;

    public SunView(Context context) {
        super(context);
        init(null, 0);
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SunView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater.from(getContext()).inflate(R.layout.sun_view, this);

        sunriseTextView = (TextView) findViewById(R.id.sunrise_textview);
        sunsetTextView = (TextView) findViewById(R.id.sunset_textview);
        elevationTextView = (TextView) findViewById(R.id.sun_elevation_textview);
        positionTextView = (TextView) findViewById(R.id.sun_position_textview);
        uvTextView = (TextView) findViewById(R.id.uv_textview);
    }

    /**
     * current must not be null; the UV view is not touched here.
     */
    public void setCurrentWeather(Current current) {
        sunriseTextView.setText(DateSingleton.getInstance().formattedWeatherDateToTime(current.getSunriseTimeLocal()));
        sunsetTextView.setText(DateSingleton.getInstance().formattedWeatherDateToTime(current.getSunsetTimeLocal()));
        // Rounded to whole degrees, so -12.4 shows as "-12°".
        elevationTextView.setText(Math.round(current.getSunElevation()) + "°");
        // Rounding happens before the modulo, so 359.6 rounds to 360 and shows as "0°".
        positionTextView.setText(Math.round(current.getSunPosition()) % 360 + "°");
    }

    public void setUV(String uv) {
        // Shown exactly as given, with no formatting.
        uvTextView.setText(uv);
    }
}
