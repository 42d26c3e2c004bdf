package com.dalbetro.scoutlook.view.reusableviews;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.DateSingleton;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SLFormTimePicker extends RelativeLayout {

    private String title;
    private TextView titleTextView;
    private TextView button;
    private View divider;
    private MaxMinTimePickerDialog timePickerDialog;
    private GregorianCalendar calendar;

    public SLFormTimePicker(Context context) {
        super(context);
        init(null, 0);
    }

    public SLFormTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SLFormTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.slform_timepicker, this);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SLFormTimePicker, defStyle, 0);

        title = a.getString(
                R.styleable.SLFormTimePicker_slft_title);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        button = (TextView) findViewById(R.id.button);
        divider = findViewById(R.id.divider);

        a.recycle();

        titleTextView.setText(title);

        if (!isInEditMode()) {

            calendar = new GregorianCalendar();

            button.setText(getTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(calendar.MINUTE)));
            timePickerDialog = new MaxMinTimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // if it's set past the max, then set it to the max, if its the same hour set the mins to the max if the mins is past
                    if (timePickerDialog.getMaxHour() < hourOfDay) {
                        hourOfDay = timePickerDialog.getMaxHour();
                        minute = timePickerDialog.getMaxMinute();
                    }

                    if (timePickerDialog.getMaxHour() == hourOfDay && timePickerDialog.getMaxMinute() < minute) {
                        minute = timePickerDialog.getMaxMinute();
                    }

                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);

                    button.setText(getTime(hourOfDay, minute));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            timePickerDialog.setMaxHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePickerDialog.setMaxMinute(calendar.get(Calendar.MINUTE));

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog.show();
                }
            });
        }
    }

    private String getTime(int hour, int minute) {
        Time time = new Time(hour, minute, 0);
        SimpleDateFormat format = new SimpleDateFormat("h:mm a");
        return format.format(time);
    }

    public GregorianCalendar getCalendar() {
        return calendar;
    }

    public String getAPIFormattedDate() {
        return DateSingleton.getInstance().dateToAPIFormat(calendar.getTime());
    }

    public void setText(String time, TimeZone tz) {
        button.setText(DateSingleton.getInstance().APIFormatToPickerString(time, tz));
        calendar.setTime(DateSingleton.getInstance().APIFormatToUTCDate(time));
    }

    public void setEditable(boolean editable) {
        button.setEnabled(editable);
    }
}
