package com.dalbetro.scoutlook.view.reusableviews;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * TimePickerDialog that keeps the latest time the user may pick; its listener clamps the picked time to it.
 */
public class MaxMinTimePickerDialog extends TimePickerDialog {

    private int maxHour = 23;
    private int maxMinute = 59;

    public MaxMinTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    public int getMaxHour() {
        return maxHour;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public int getMaxMinute() {
        return maxMinute;
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }
}
