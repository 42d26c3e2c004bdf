/*
 * Shows wind for one hour chosen on a seek bar: for hour 0 it uses current conditions when they
 * are available, otherwise the hourly forecast. setHourlyForecast narrows the bar's range to the
 * forecast's length. Every progress change updates the label and, once a forecast is set, reports
 * the hour index to the listener with a flag that is true for hour 0.
 */
package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.google.android.gms.maps.model.LatLng;

/**
 * Picks one of the next 24 hours of an hourly forecast.
 */
public class HourSelectorView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private static final int HOURS = 24;

    private TextView hourTextView;
    private SeekBar seekBar;
    private Forecast forecast;
    private Current current;
    private HourSelectorViewListener hourSelectorViewListener;

    public HourSelectorView(Context context) {
        super(context);
        init();
    }

    public HourSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        hourTextView = new TextView(getContext());
        seekBar = new SeekBar(getContext());
        // Progress runs from 0 to 23, one step per hour, until a forecast narrows it.
        seekBar.setMax(HOURS - 1);
        seekBar.setOnSeekBarChangeListener(this);
        addView(hourTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHourSelectorViewListener(HourSelectorViewListener listener) {
        hourSelectorViewListener = listener;
    }

    public void setHourlyForecast(Forecast forecast) {
        this.forecast = forecast;
        if (forecast != null && forecast.getWindDirection() != null) {
            // Caps the range at the number of forecast hours, at most 24: 10 entries give a max of
            // 9, 30 give 23, and an empty list gives 0.
            seekBar.setMax(Math.max(0, Math.min(HOURS, forecast.getWindDirection().size()) - 1));
        }
        showHour(seekBar.getProgress());
    }

    public void setCurrentWeather(Current current, LatLng latLng) {
        this.current = current;
        showHour(seekBar.getProgress());
    }

    /**
     * Clears the data and the label; the bar's max keeps whatever the last forecast set.
     */
    public void reset() {
        forecast = null;
        current = null;
        seekBar.setProgress(0);
        hourTextView.setText("");
    }

    private void showHour(int hourIndex) {
        // Hour 0 prefers current conditions. Without them, or for any later hour, the forecast
        // entry at that index is used, and an index past the forecast's cardinal list leaves the
        // label unchanged.
        if (hourIndex == 0 && current != null && current.getWindDirectionCardinal() != null) {
            hourTextView.setText("Now: wind " + current.getWindDirectionCardinal() + " " + current.getWindSpeed() + " mph");
        } else if (forecast != null && forecast.getWindDirectionCardinal() != null && hourIndex < forecast.getWindDirectionCardinal().size()) {
            hourTextView.setText((hourIndex == 0 ? "Now" : forecast.getHourString(hourIndex)) + ": wind "
                    + forecast.getWindDirectionCardinal().get(hourIndex) + " " + forecast.getWindSpeed().get(hourIndex) + " mph");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showHour(progress);
        if (forecast != null && hourSelectorViewListener != null) {
            // Nothing is reported until a forecast has been set; the third argument is true only
            // at hour 0.
            hourSelectorViewListener.timeChanged(forecast, progress, progress == 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface HourSelectorViewListener {
        void timeChanged(Forecast forecast, int hourIndex, boolean isNow);
    }
}
