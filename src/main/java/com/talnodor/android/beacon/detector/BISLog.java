package com.talnodor.android.beacon.detector;

import android.util.Log;

class BISLog {
    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
