/*
 * Shows tooltips from the Tooltip library anchored to a view, either below it with no timeout or
 * with a chosen side and duration.
 */
package com.dalbetro.scoutlook.util;

import android.app.Activity;
import android.view.View;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Shows the app's tooltips beside the views they explain.
 */
public class ToolTipManager {

    // Stays until the user taps it.
    public static void showToolTipWithText(Activity activity, String text, View anchor, int id, Tooltip.Callback callback) {
        // A duration of 0 is passed as the no-timeout case.
        showToolTipWithText(activity, text, anchor, id, Tooltip.Gravity.BOTTOM, 0, callback);
    }

    public static void showToolTipWithText(Activity activity, String text, View anchor, int id, Tooltip.Gravity gravity, int durationMs, Tooltip.Callback callback) {
        // The id identifies the tooltip to the library, and the callback reports its events.
        Tooltip.make(activity,
                new Tooltip.Builder(id)
                        .anchor(anchor, gravity)
                        .text(text)
                        .showDuration(durationMs)
                        .withCallback(callback)
                        .build()
        ).show();
    }
}
