package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.Fonts;

/**
 * Just a simple layout that shows the styled tool radio buttons.
 */
public class ToolsBarView extends LinearLayout {
    private RadioButton measureDistanceButton;
    private RadioButton measureAreaButton;
    private RadioButton scoutTracksButton;
    private RadioButton boundaryLinesButton;

    public ToolsBarView(final Context context) {
        super(context);
        init(null, 0);
    }

    public ToolsBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ToolsBarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(final AttributeSet attrs, final int defStyle) {
        // Load the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.tools_bar_view, this);
        measureDistanceButton = ButterKnife.findById(this, R.id.tools_bar_view_measure_distance);
        measureAreaButton = ButterKnife.findById(this, R.id.tools_bar_view_measure_area);
        scoutTracksButton = ButterKnife.findById(this, R.id.tools_bar_view_scouttrex);
        boundaryLinesButton = ButterKnife.findById(this, R.id.tools_bar_view_boundary_lines);

        styleRadioButton(measureDistanceButton);
        styleRadioButton(measureAreaButton);
        styleRadioButton(scoutTracksButton);
        styleRadioButton(boundaryLinesButton);
    }

    private void styleRadioButton(RadioButton radioButton) {
        // Set the text color.
        radioButton.setTextColor(getResources().getColor(R.color.white));

        // Overrides the drawable of the empty/full radio circle.
        radioButton.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.apptheme_btn_radio_holo_light));

        // Set typeface.
        radioButton.setTypeface(Fonts.getInstance().karlaRegFont);

        // Set the text size.
        int tvFont = (int) (getResources().getDimension(R.dimen.font_title) / getResources().getDisplayMetrics().density);
        radioButton.setTextSize(tvFont);

        // Set padding start to be slightly more than normal so as to not block the circular radio buttons.
        radioButton.setPaddingRelative(30, 20, 20, 20);
    }
}
