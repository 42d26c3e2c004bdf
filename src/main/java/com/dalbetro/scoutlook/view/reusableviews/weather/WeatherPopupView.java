/*
 * Inflates the popup layout and fills its icon and four text views from a Current. The icon comes
 * from IconTranslate, using the icon code and whether it is night; the texts use strings the
 * Current already formats.
 */
package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.IconTranslate;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

/**
 * Shows the current conditions: icon, temperature, description and the day's high and low.
 */
public class WeatherPopupView extends RelativeLayout {
    private ImageView iconImageView;
    private TextView temperatureTextView;
    private TextView descriptionTextView;
    private TextView highTextView;
    private TextView lowTextView;

    public WeatherPopupView(Context context) {
        super(context);
        init(null, 0);
    }

    public WeatherPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WeatherPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater.from(getContext()).inflate(R.layout.weather_popup_view, this);

        iconImageView = (ImageView) findViewById(R.id.popup_icon_imageview);
        temperatureTextView = (TextView) findViewById(R.id.popup_temperature_textview);
        descriptionTextView = (TextView) findViewById(R.id.popup_description_textview);
        highTextView = (TextView) findViewById(R.id.popup_high_textview);
        lowTextView = (TextView) findViewById(R.id.popup_low_textview);
    }

    /**
     * A null Current returns early and leaves whatever was shown before.
     */
    public void setCurrentWeather(Current current) {
        if (current == null) {
            return;
        }
        // Night is chosen only when getDayOrNight equals "N". Any other value, null included,
        // gives the day icon, since equals is called on the literal.
        iconImageView.setImageDrawable(IconTranslate.iconForCode(current.getIconCode(), "N".equals(current.getDayOrNight())));
        temperatureTextView.setText(current.getTemperatureString());
        descriptionTextView.setText(current.getWxPhraseMedium());
        // High and low are the 24-hour maximum and minimum.
        highTextView.setText(current.getTemperatureMax24HourString());
        lowTextView.setText(current.getTemperatureMin24HourString());
    }
}
