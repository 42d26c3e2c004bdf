package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;

/**
 * Shows a scent cone that rotates to show the direction of the winds.
 */

public class WindDirView extends RelativeLayout {
    private TextView windSpeedTextView;
    private TextView windDirTextView;
    private ImageView windDegreesImageView;
    private Long previousWindDegrees = 0L;

    public WindDirView(Context context) {
        super(context);
        init(null, 0);
    }

    public WindDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WindDirView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Set up the initial state of views and attributes of the object.
     *
     * @param attrs    The attributes in the XML tag.
     * @param defStyle The default style to apply to the custom view.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.wind_dir_view, this);

        windDirTextView = (TextView) findViewById(R.id.wind_dir_textview);
        windSpeedTextView = (TextView) findViewById(R.id.wind_speed_textview);
        windDegreesImageView = (ImageView) findViewById(R.id.scent_cone);
    }

    /**
     * Show the wind speed on this view.
     */
    public void setWindSpeed(String windSpeed) {
        windSpeedTextView.setText(windSpeed);
    }

    /**
     * Show the wind direction on this view.
     */
    public void setWindDirection(String windDir) {
        windDirTextView.setText(windDir);
    }

    /**
     * Animate the rotation of the Scent Cone from the previous wind degrees to the given ones.
     */
    public void setWindDegrees(final Long windDegrees) {
        windDegreesImageView.post(new Runnable() {
            @Override
            public void run() {
                if (windDegrees != null) {
                    RotateAnimation rotate = new RotateAnimation(previousWindDegrees,
                            windDegrees,
                            windDegreesImageView.getMeasuredWidth() / 2,
                            windDegreesImageView.getMeasuredHeight() / 2);
                    rotate.setDuration(300);
                    rotate.setFillAfter(true);
                    windDegreesImageView.startAnimation(rotate);
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            previousWindDegrees = windDegrees;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        });
    }
}
