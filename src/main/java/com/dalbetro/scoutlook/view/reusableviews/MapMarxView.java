/*
 * Drives the map's mapmark drawing panel. A start view and a drawing view swap visibility, and the
 * host map is told through MapMarxListener when drawing starts or ends and whether to show GPS
 * coordinates. The host feeds distance, area and the drawn points back in through the setters.
 * Save checks them, posts a Perimeter to the API, stores the returned one locally and broadcasts
 * PERIMETERS_UPDATED_NOTIFICATION. Cancel and a successful save both reset the panel through
 * finishDrawing.
 */
package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.util.SLToast;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The map's MapMarX panel.
 */
public class MapMarxView extends LinearLayout implements View.OnClickListener {
    private MapMarxListener mapMarxListener;
    private View startContainer, drawingContainer;
    private TextView distanceTextView, areaTextView, pointsTextView;
    private CheckBox coordinatesCheckbox;
    private EditText nameEditText;
    /**
     * The points last passed to setPoints; savePerimeter sends these, so the host must keep them
     * current.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    /**
     * The last value passed to setArea, in acres, which is sent with the saved perimeter.
     */
    private double area;

    /**
     * Only the XML constructor exists, so this view is built from a layout.
     */
    public MapMarxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.mapmarx_view, this, true);
        startContainer = findViewById(R.id.mapmarx_start_container);
        drawingContainer = findViewById(R.id.mapmarx_drawing_container);
        distanceTextView = (TextView) findViewById(R.id.mapmarx_distance_textview);
        areaTextView = (TextView) findViewById(R.id.mapmarx_area_textview);
        pointsTextView = (TextView) findViewById(R.id.mapmarx_points_textview);
        coordinatesCheckbox = (CheckBox) findViewById(R.id.mapmarx_coordinates_checkbox);
        nameEditText = (EditText) findViewById(R.id.mapmarx_name_edittext);

        findViewById(R.id.mapmarx_start_button).setOnClickListener(this);
        findViewById(R.id.mapmarx_cancel_button).setOnClickListener(this);
        findViewById(R.id.mapmarx_save_button).setOnClickListener(this);
        coordinatesCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mapMarxListener != null) {
                    // Fires only when the checked state changes, including when finishDrawing
                    // unchecks it.
                    mapMarxListener.showGPSCoordinates(isChecked);
                }
            }
        });
    }

    public void setMapMarxListener(MapMarxListener mapMarxListener) {
        this.mapMarxListener = mapMarxListener;
    }

    public void setDistance(double miles) {
        // Shown with two decimals, so 1.234 displays as "1.23 miles".
        distanceTextView.setText(String.format("%.2f miles", miles));
    }

    public void setArea(double acres) {
        area = acres;
        areaTextView.setText(String.format("%.2f acres", acres));
    }

    public void setPoints(ArrayList<LatLng> points) {
        this.points = points;
        pointsTextView.setText(points.size() + " points");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mapmarx_start_button) {
            startContainer.setVisibility(GONE);
            drawingContainer.setVisibility(VISIBLE);
            // mapMarxListener is called here and in finishDrawing without a null check, so a
            // listener must be set before these buttons are used.
            mapMarxListener.startMapMarx(true);
        } else if (v.getId() == R.id.mapmarx_cancel_button) {
            finishDrawing();
        } else if (v.getId() == R.id.mapmarx_save_button) {
            savePerimeter();
        }
    }

    private void savePerimeter() {
        String name = nameEditText.getText().toString().trim();
        // Points are checked before the name, so when both are missing only the points message
        // shows.
        if (points.size() < 2) {
            SLToast.showError(this, "Long-press the map to add at least two points");
            return;
        }
        if (name.length() == 0) {
            SLToast.showError(this, "Please name your " + getContext().getString(R.string.mapmarx));
            return;
        }

        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six hex digits, so an
        // opaque 0xFF4CAF50 becomes "#4CAF50".
        String color = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(getContext(), R.color.green));
        Perimeter perimeter = new Perimeter(name, null, color, area, GPSPoint.pointsFromLatLng(points));
        SLToast.showProgress(this, "Saving " + getContext().getString(R.string.mapmarx) + "...");
        RestAdapterSingleton.getInstance().apiService.savePerimeter(perimeter, new Callback<Perimeter>() {
            @Override
            public void success(Perimeter saved, Response response) {
                // The server's copy is stored locally first; the broadcast then tells receivers
                // that the stored perimeters changed.
                saved.saveModel();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("PERIMETERS_UPDATED_NOTIFICATION"));
                SLToast.showSuccess(MapMarxView.this, getContext().getString(R.string.mapmarx) + " saved!");
                finishDrawing();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the drawing is left as it is, so saving can be tried again.
                SLToast.showError(MapMarxView.this, error);
            }
        });
    }

    private void finishDrawing() {
        // Unchecking first lets the checkbox listener tell the host to hide coordinates if they
        // were shown.
        coordinatesCheckbox.setChecked(false);
        nameEditText.setText("");
        setDistance(0);
        setArea(0);
        setPoints(new ArrayList<LatLng>());
        drawingContainer.setVisibility(GONE);
        startContainer.setVisibility(VISIBLE);
        mapMarxListener.startMapMarx(false);
    }

    public interface MapMarxListener {
        void startMapMarx(boolean isStart);

        void showGPSCoordinates(boolean show);
    }
}
