/*
 * A centred, clickable text button with the map overlay button background, set up the same way by
 * every constructor.
 */
package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.dalbetro.scoutlook.R;

/**
 * A map panel button (radar, clouds, satellite, roads, terrain) that shows whether it is selected.
 */
public class MapOverlayButton extends AppCompatTextView {
    public MapOverlayButton(Context context) {
        super(context);
        init();
    }

    public MapOverlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapOverlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Setting clickable makes the view take touches and show its pressed state even before any
     * click listener is attached.
     */
    private void init() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.map_overlay_button_background);
    }
}
