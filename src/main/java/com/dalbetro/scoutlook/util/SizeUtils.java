/*
 * Converts density-independent pixels to whole pixels for the device's display: 16 dp at density
 * 2.0 gives 32.
 */
package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.util.TypedValue;

public class SizeUtils {
    public static int covertDptoPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
