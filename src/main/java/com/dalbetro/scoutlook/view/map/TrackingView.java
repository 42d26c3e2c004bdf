package com.dalbetro.scoutlook.view.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.util.ActivityUtils;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.TrackingAccuracy;
import com.dalbetro.scoutlook.util.TrackingService;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.scouttrack.CreateScouttrackActivity;
import com.dalbetro.scoutlook.view.scouttrack.TrackingDataHolder;

import java.util.ArrayList;

/**
 * The map's ScoutTrex panel.
 */
public class TrackingView extends LinearLayout implements View.OnClickListener {
    private boolean hasLocationPermission;
    private TrackingViewListener trackingViewListener;
    private TextView distanceTextView, speedTextView, pointsTextView, accuracyTextView, startButton;
    private ArrayList<GPSPoint> points = new ArrayList<>();
    private double distance;
    private long startedAt;
    private boolean recording, savingTrack;

    public TrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tracking_view, this, true);
        distanceTextView = (TextView) findViewById(R.id.tracking_distance_textview);
        speedTextView = (TextView) findViewById(R.id.tracking_speed_textview);
        pointsTextView = (TextView) findViewById(R.id.tracking_points_textview);
        accuracyTextView = (TextView) findViewById(R.id.tracking_accuracy_textview);
        startButton = (TextView) findViewById(R.id.tracking_start_button);
        startButton.setOnClickListener(this);
        findViewById(R.id.tracking_stop_button).setOnClickListener(this);
    }

    public void setHasLocationPermission(boolean hasLocationPermission) {
        this.hasLocationPermission = hasLocationPermission;
    }

    public void setTrackingViewListener(TrackingViewListener trackingViewListener) {
        this.trackingViewListener = trackingViewListener;
    }

    public void setTrackingAccuracy(TrackingAccuracy accuracy) {
        accuracyTextView.setText("GPS: " + accuracy.getTitle());
    }

    public void setDistance(double meters) {
        distance = meters * 0.000621371;
        distanceTextView.setText(String.format("%.2f miles", distance));
    }

    public void setSpeed(float speed) {
        speedTextView.setText(String.format("%.1f mph", speed * 2.23694));
    }

    public void setPoints(ArrayList<GPSPoint> points) {
        this.points = points;
        pointsTextView.setText(points.size() + " points");
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit();
        if (v.getId() == R.id.tracking_start_button) {
            if (!hasLocationPermission) {
                SLToast.showError(this, "Allow ScoutLook to use your location to record a " + getContext().getString(R.string.scouttrax));
                return;
            }
            recording = !recording;
            editor.putBoolean("tracking_pause", !recording).apply();
            startButton.setText(recording ? "Pause" : "Resume");
            if (recording && startedAt == 0) {
                startedAt = System.currentTimeMillis();
            }
            if (recording && !ActivityUtils.isServiceRunning(getContext(), TrackingService.class)) {
                getContext().startService(new Intent(getContext(), TrackingService.class));
            }
        } else if (v.getId() == R.id.tracking_stop_button) {
            editor.putBoolean("tracking_pause", true).apply();
            getContext().stopService(new Intent(getContext(), TrackingService.class));
            if (trackingViewListener != null) {
                trackingViewListener.trackingStopped();
            }

            if (!points.isEmpty()) {
                TrackingDataHolder.setPoints(points);
                Intent intent = new Intent(getContext(), CreateScouttrackActivity.class);
                intent.putExtra("distance", distance);
                intent.putExtra("started_at", startedAt);
                intent.putExtra("ended_at", System.currentTimeMillis());
                getContext().startActivity(intent);
                savingTrack = true;
            }

            recording = false;
            startedAt = 0;
            startButton.setText("Start");
            setDistance(0);
            setSpeed(0);
            setPoints(new ArrayList<GPSPoint>());
        }
    }

    // Back from the save screen: the map shows the saved track
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && savingTrack) {
            savingTrack = false;
            if (trackingViewListener != null) {
                trackingViewListener.trackingRefresh();
            }
        }
    }

    public interface TrackingViewListener {
        void trackingStopped();

        void trackingRefresh();
    }
}
