package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;

/**
 * This draws a View that shows the Scent Cone in a rotated angle.
 */

public class ScentConeView extends FrameLayout {
    private ImageView scentconeImageView;
    private ImageView markerImageView;
    private TextView logoTextView;
    private TextView windDirTextView;
    private TextView windSpeedTextView;
    private Drawable scentCone;
    private Drawable setZone;
    private Drawable driftPoint;
    private String scentConeString = "ScentCone\u00AE";
    private String setZoneString = "SetZone\u00AE";
    private String driftPointString = "DriftPoint\u00AE";

    public ScentConeView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScentConeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScentConeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.scent_cone_view, this);

        scentconeImageView = (ImageView) findViewById(R.id.scent_cone_imageview);
        markerImageView = (ImageView) findViewById(R.id.marker_imageview);
        logoTextView = (TextView) findViewById(R.id.logo);
        windDirTextView = (TextView) findViewById(R.id.wind_dir_textview);
        windSpeedTextView = (TextView) findViewById(R.id.wind_speed_textview);

        scentCone = ContextCompat.getDrawable(getContext(), R.mipmap.map_scentcone);
        setZone = ContextCompat.getDrawable(getContext(), R.mipmap.map_setzone);
        driftPoint = ContextCompat.getDrawable(getContext(), R.mipmap.map_driftpoint);

        setImages();
    }

    public void noScentCone() {
        scentconeImageView.setImageDrawable(null);
        markerImageView.setImageDrawable(null);
        logoTextView.setText("");
        logoTextView.setVisibility(GONE);
        windDirTextView.setVisibility(GONE);
        windSpeedTextView.setVisibility(GONE);
    }

    /**
     * Show this ScentCone using the inputted rotation, turned by 180 degrees.
     */
    public void setScentConeRotation(float rotation) {
        scentconeImageView.setRotation(rotation + 180);
        setImages();
    }

    private void setImages() {
        logoTextView.setVisibility(VISIBLE);
        if (getContext().getString(R.string.app_type).equals("fishing")) {
            scentconeImageView.setImageDrawable(driftPoint);
            logoTextView.setText(driftPointString);
        } else {
            logoTextView.setText(GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL ? setZoneString : scentConeString);
            scentconeImageView.setImageDrawable(GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL ? setZone : scentCone);
        }
    }

    public void setWindDir(String windDirectionText) {
        windDirTextView.setText(windDirectionText);
        windDirTextView.setVisibility(VISIBLE);
    }

    public void setWindSpeed(String windSpeedText) {
        windSpeedTextView.setText(windSpeedText);
        windSpeedTextView.setVisibility(VISIBLE);
    }

    public void setMarkerImage(Drawable markerImage) {
        markerImageView.setImageDrawable(markerImage);
    }
}
