package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

public class GPSSearchDialog extends Dialog {

    private SLInputSpinner gpsSpinner;
    private LinearLayout dmsContainer;
    private AppCompatEditText latDmsDegrees;
    private AppCompatEditText latDmsMinutes;
    private AppCompatEditText latDmsSeconds;
    private SLInputSpinner latDmsDirection;
    private AppCompatEditText lngDmsDegrees;
    private AppCompatEditText lngDmsMinutes;
    private AppCompatEditText lngDmsSeconds;
    private SLInputSpinner lngDmsDirection;
    private LinearLayout dmmContainer;
    private AppCompatEditText latDmmDegrees;
    private AppCompatEditText latDmmDecimal;
    private SLInputSpinner latDmmDirection;
    private AppCompatEditText lngDmmDegrees;
    private AppCompatEditText lngDmmDecimal;
    private SLInputSpinner lngDmmDirection;
    private LinearLayout ddContainer;
    private AppCompatEditText latDDDecimal;
    private SLInputSpinner latDDDirection;
    private AppCompatEditText lngDDDecimal;
    private SLInputSpinner lngDDDirection;

    private static final String[] gpsOptions = {"Degrees, Minutes, Seconds", "Degrees and Decimals", "Decimal degrees"};
    private static final String[] northSouthOptions = {"N", "S"};
    private static final String[] eastWestOptions = {"W", "E"};
    private GPSSearchDialogListener gpsSearchDialogListener;
    private TextView goButton;

    public GPSSearchDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gps_search);

        // Layout Objects
        setupViews();

    }

    private void setupViews() {
        gpsSpinner = (SLInputSpinner) findViewById(R.id.gps_spinner);

        dmsContainer = (LinearLayout) findViewById(R.id.dms_container);
        latDmsDegrees = (AppCompatEditText) findViewById(R.id.lat_dms_degrees);
        latDmsMinutes = (AppCompatEditText) findViewById(R.id.lat_dms_minutes);
        latDmsSeconds = (AppCompatEditText) findViewById(R.id.lat_dms_seconds);
        latDmsDirection = (SLInputSpinner) findViewById(R.id.lat_dms_direction);
        lngDmsDegrees = (AppCompatEditText) findViewById(R.id.lng_dms_degrees);
        lngDmsMinutes = (AppCompatEditText) findViewById(R.id.lng_dms_minutes);
        lngDmsSeconds = (AppCompatEditText) findViewById(R.id.lng_dms_seconds);
        lngDmsDirection = (SLInputSpinner) findViewById(R.id.lng_dms_direction);

        dmmContainer = (LinearLayout) findViewById(R.id.dmm_container);
        latDmmDegrees = (AppCompatEditText) findViewById(R.id.lat_dmm_degrees);
        latDmmDecimal = (AppCompatEditText) findViewById(R.id.lat_dmm_decimal);
        latDmmDirection = (SLInputSpinner) findViewById(R.id.lat_dmm_direction);
        lngDmmDegrees = (AppCompatEditText) findViewById(R.id.lng_dmm_degrees);
        lngDmmDecimal = (AppCompatEditText) findViewById(R.id.lng_dmm_decimal);
        lngDmmDirection = (SLInputSpinner) findViewById(R.id.lng_dmm_direction);

        ddContainer = (LinearLayout) findViewById(R.id.dd_container);
        latDDDecimal = (AppCompatEditText) findViewById(R.id.lat_dd_decimal);
        latDDDirection = (SLInputSpinner) findViewById(R.id.lat_dd_direction);
        lngDDDecimal = (AppCompatEditText) findViewById(R.id.lng_dd_decimal);
        lngDDDirection = (SLInputSpinner) findViewById(R.id.lng_dd_direction);

        goButton = (TextView) findViewById(R.id.goButton);

        // Setup components
        gpsSpinner.setEntries(gpsOptions);
        gpsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    dmsContainer.setVisibility(View.VISIBLE);
                    dmmContainer.setVisibility(View.GONE);
                    ddContainer.setVisibility(View.GONE);
                } else if (position == 1) {
                    dmsContainer.setVisibility(View.GONE);
                    dmmContainer.setVisibility(View.VISIBLE);
                    ddContainer.setVisibility(View.GONE);
                } else if (position == 2) {
                    dmsContainer.setVisibility(View.GONE);
                    dmmContainer.setVisibility(View.GONE);
                    ddContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setup textwatchers
        TextWatcher secondsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 2 && !editable.toString().contains("."))
                    editable.insert(2, "."); // insert a decimal point for seconds

                // drop the last typed character if seconds exceed 59
                if (editable.toString().replace(".", "").length() > 0 && Double.parseDouble(editable.toString()) > 59)
                    editable.delete(editable.length() - 1, editable.length());
            }
        };

        latDmsSeconds.addTextChangedListener(secondsWatcher);
        lngDmsSeconds.addTextChangedListener(secondsWatcher);

        TextWatcher decimalMinutesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 2 && !editable.toString().contains("."))
                    editable.insert(2, "."); // insert a decimal point after two digits
            }
        };

        latDmmDecimal.addTextChangedListener(decimalMinutesWatcher);
        lngDmmDecimal.addTextChangedListener(decimalMinutesWatcher);
        latDDDecimal.addTextChangedListener(decimalMinutesWatcher);

        TextWatcher decimalDegreesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 3 && !editable.toString().contains("."))
                    editable.insert(3, "."); // insert a decimal point after three digits
            }
        };

        lngDDDecimal.addTextChangedListener(decimalDegreesWatcher);

        latDmsDirection.setEntries(northSouthOptions);
        lngDmsDirection.setEntries(eastWestOptions);
        latDmmDirection.setEntries(northSouthOptions);
        lngDmmDirection.setEntries(eastWestOptions);
        latDDDirection.setEntries(northSouthOptions);
        lngDDDirection.setEntries(eastWestOptions);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (formatCoordinates()) {
                    dismiss();
                }
            }
        });

    }

    private boolean formatCoordinates() {
        if (dmsContainer.getVisibility() == View.VISIBLE) {
            return convertDMSToDecimal();
        } else if (dmmContainer.getVisibility() == View.VISIBLE) {
            return convertDMMToDecimal();
        } else if (ddContainer.getVisibility() == View.VISIBLE) {

            return sendToView();
        }

        return true;
    }

    private boolean convertDMSToDecimal() {
        if (latDmsDegrees.getText().toString().replace(".", "").length() == 0) {
            latDmsDegrees.setError("Degrees");
            return false;
        } else if (latDmsMinutes.getText().toString().replace(".", "").length() == 0) {
            latDmsMinutes.setError("Minutes");
            return false;
        } else if (latDmsSeconds.getText().toString().replace(".", "").length() == 0) {
            latDmsSeconds.setError("Seconds");
            return false;
        }

        if (lngDmsDegrees.getText().toString().replace(".", "").length() == 0) {
            lngDmsDegrees.setError("Degrees");
            return false;
        } else if (lngDmsMinutes.getText().toString().replace(".", "").length() == 0) {
            lngDmsMinutes.setError("Minutes");
            return false;
        } else if (lngDmsSeconds.getText().toString().replace(".", "").length() == 0) {
            lngDmsSeconds.setError("Seconds");
            return false;
        }
        Double latDegrees = Double.parseDouble(latDmsDegrees.getText().toString());
        Double latMinutes = Double.parseDouble(latDmsMinutes.getText().toString());
        Double latSeconds = Double.parseDouble(latDmsSeconds.getText().toString());

        Double lngDegrees = Double.parseDouble(lngDmsDegrees.getText().toString());
        Double lngMinutes = Double.parseDouble(lngDmsMinutes.getText().toString());
        Double lngSeconds = Double.parseDouble(lngDmsSeconds.getText().toString());

        if (Math.abs(latDegrees) > 90) {
            Toast.makeText(getContext(), "Degrees can't be larger than 90", Toast.LENGTH_LONG).show();
            return false;
        } else if (Math.abs(latDegrees) == 90 && (latMinutes > 0 || latSeconds > 0)) {
            Toast.makeText(getContext(), "Degrees can't be larger than 90", Toast.LENGTH_LONG).show();
            return false;
        } else if (Math.abs(lngDegrees) > 180) {
            Toast.makeText(getContext(), "Degrees can't be larger than 180", Toast.LENGTH_LONG).show();
            return false;
        } else if (Math.abs(lngDegrees) == 180 && (lngMinutes > 0 || lngSeconds > 0)) {
            Toast.makeText(getContext(), "Degrees can't be larger than 180", Toast.LENGTH_LONG).show();
            return false;
        } else {

            latMinutes = latMinutes * 60 + latSeconds; // total seconds
            latMinutes = latMinutes / 3600; // seconds to decimal degrees


            lngMinutes = lngMinutes * 60 + lngSeconds; // total seconds
            lngMinutes = lngMinutes / 3600; // seconds to decimal degrees

            // Determine Direction
            int latDir = 1;
            int lngDir = -1;

            if (!latDmsDirection.getSelectedItem().toString().equals("N"))
                latDir = -1;

            if (lngDmsDirection.getSelectedItem().toString().equals("E"))
                lngDir = 1;

            Double lat = latDir * (latDegrees + latMinutes);
            Double lng = lngDir * (lngDegrees + lngMinutes);
            if (gpsSearchDialogListener != null)
                gpsSearchDialogListener.goToLocation(lat, lng);
        }

        return true;
    }

    private boolean convertDMMToDecimal() {
        if (latDmmDegrees.getText().toString().replace(".", "").length() == 0) {
            latDmmDegrees.setError("Degrees");
            return false;
        } else if (latDmmDecimal.getText().toString().replace(".", "").length() == 0) {
            latDmmDecimal.setError("Decimal");
            return false;
        }

        if (lngDmmDegrees.getText().toString().replace(".", "").length() == 0) {
            lngDmmDegrees.setError("Degrees");
            return false;
        } else if (lngDmmDecimal.getText().toString().replace(".", "").length() == 0) {
            lngDmmDecimal.setError("Decimal");
            return false;
        }

        Double latDegrees = Double.parseDouble(latDmmDegrees.getText().toString());
        Double latMinutes = Double.parseDouble(latDmmDecimal.getText().toString());

        Double lngDegrees = Double.parseDouble(lngDmmDegrees.getText().toString());
        Double lngMinutes = Double.parseDouble(lngDmmDecimal.getText().toString());

        if (Math.abs(latDegrees) > 90) {
            Toast.makeText(getContext(), "Degrees can't be larger than 90", Toast.LENGTH_LONG).show();
            return false;
        } else if (Math.abs(latDegrees) == 90 && latMinutes > 0) {
            Toast.makeText(getContext(), "Degrees can't be larger than 90", Toast.LENGTH_LONG).show();
            return false;
        } else if (Math.abs(lngDegrees) > 180) {
            Toast.makeText(getContext(), "Degrees can't be larger than 180", Toast.LENGTH_LONG).show();
            return false;
        } else if (Math.abs(lngDegrees) == 180 && lngMinutes > 0) {
            Toast.makeText(getContext(), "Degrees can't be larger than 180", Toast.LENGTH_LONG).show();
            return false;
        } else {

            latMinutes = latMinutes / 60; // convert minutes to decimal

            lngMinutes = lngMinutes / 60; // convert minutes to decimal

            // Determine Direction
            int latDir = 1;
            int lngDir = -1;

            if (!latDmmDirection.getSelectedItem().toString().equals("N"))
                latDir = -1;

            if (lngDmmDirection.getSelectedItem().toString().equals("E"))
                lngDir = 1;

            Double lat = latDir * (latDegrees + latMinutes);
            Double lng = lngDir * (lngDegrees + lngMinutes);
            if (gpsSearchDialogListener != null)
                gpsSearchDialogListener.goToLocation(lat, lng);
        }

        return true;
    }

    private boolean sendToView() {
        if (latDDDecimal.getText().toString().replace(".", "").length() == 0) {
            latDDDecimal.setError("Decimal");
            return false;
        }

        if (lngDDDecimal.getText().toString().replace(".", "").length() == 0) {
            lngDDDecimal.setError("Decimal");
            return false;
        }
        Double latitude = Double.parseDouble(latDDDecimal.getText().toString());
        Double longitude = Double.parseDouble(lngDDDecimal.getText().toString());

        if (Math.abs(latitude) > 90) {
            Toast.makeText(getContext(), "Degrees can't be larger than 90", Toast.LENGTH_LONG).show();
            return false;

        } else if (Math.abs(longitude) > 180) {
            Toast.makeText(getContext(), "Degrees can't be larger than 180", Toast.LENGTH_LONG).show();
            return false;

        } else {
            // Determine Direction
            int latDir = 1;
            int lngDir = -1;

            if (!latDDDirection.getSelectedItem().toString().equals("N"))
                latDir = -1;

            if (lngDDDirection.getSelectedItem().toString().equals("E"))
                lngDir = 1;

            latitude = latDir * latitude;
            longitude = lngDir * longitude;

            if (gpsSearchDialogListener != null)
                gpsSearchDialogListener.goToLocation(latitude, longitude);
        }

        return true;
    }

    public void setGpsSearchDialogListener(GPSSearchDialogListener gpsSearchDialogListener) {
        this.gpsSearchDialogListener = gpsSearchDialogListener;
    }

    public interface GPSSearchDialogListener {
        void goToLocation(Double latitude, Double longitude);
    }
}
