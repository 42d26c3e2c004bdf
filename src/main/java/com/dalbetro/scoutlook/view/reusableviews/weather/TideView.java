/*
 * Inflates the tide layout and writes one line per tide for a single day into its text view. The
 * day is taken from the first tide in the list, and Tide.getTidesForDate picks that day's tides.
 */
package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Tide;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.Date;
import java.util.List;

/**
 * Shows the high and low tides of one day: the day of the first tide it is given.
 */
public class TideView extends RelativeLayout {
    private TextView tidesTextView;

    public TideView(Context context) {
        super(context);
        init(null, 0);
    }

    public TideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater.from(getContext()).inflate(R.layout.tide_view, this);

        tidesTextView = (TextView) findViewById(R.id.tides_textview);
    }

    /**
     * @return false when there is no tide to show
     */
    public boolean setInfo(List<Tide> tides) {
        // A null or empty list clears the text, so no earlier tides stay on screen.
        if (tides == null || tides.isEmpty()) {
            tidesTextView.setText("");
            return false;
        }

        StringBuilder text = new StringBuilder();
        // The epoch is multiplied by 1000 because Date takes milliseconds. Only the first
        // element's day is used, whatever order the rest are in.
        for (Tide tide : Tide.getTidesForDate(tides, new Date(tides.get(0).getTide_epoch() * 1000))) {
            // Newlines go only between lines, never before the first.
            if (text.length() > 0) {
                text.append("\n");
            }
            // Type "H" reads High and any other type reads Low. A high tide of 4.1 gives "High",
            // its formatted time and "4.1 ft", joined by two spaces.
            text.append("H".equals(tide.getTide_type()) ? "High" : "Low").append("  ")
                    .append(tide.formattedTime()).append("  ").append(tide.getTide_ht()).append(" ft");
        }
        tidesTextView.setText(text.toString());
        return true;
    }
}
