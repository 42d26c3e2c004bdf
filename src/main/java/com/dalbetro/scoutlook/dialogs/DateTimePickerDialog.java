package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.Date;

public class DateTimePickerDialog extends Dialog {

    private TextView dateTimeButton;
    private TextView okButton;
    private TextView cancelButton;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePickerDialog(Context context) {
        super(context, R.style.DialogSlideAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_time_picker);

        // Layout Objects
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        dateTimeButton = (TextView) findViewById(R.id.date_time_button);
        okButton = (TextView) findViewById(R.id.ok_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);

        dateTimeButton.setText(DateSingleton.getInstance().dateToPickerFormat(new Date()));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View self) {
                if (self == dateTimeButton) {
                    if (datePicker.getVisibility() == View.GONE) { // set date
                        datePicker.setVisibility(View.VISIBLE);
                        timePicker.setVisibility(View.GONE);
                    } else {
                        datePicker.setVisibility(View.GONE); // set time
                        timePicker.setVisibility(View.VISIBLE);
                    }

                } else if (self == okButton) {

                } else if (self == cancelButton) {
                    dismiss();
                }

            }
        };

        dateTimeButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }


}
