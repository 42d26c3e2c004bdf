/*
 * Eight direction buttons, N through NW in 45-degree steps, start stacked at the centre of the
 * frame; performRotations moves them onto a ring once the view has a size. Tapping a button
 * toggles its selected state and colours. setPerfectWindDirections and getPerfectWindDirections
 * convert that state to and from lists of DIRECTIONS labels, and onDraw adds a circle inside the
 * ring of buttons.
 */
package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbetro.scoutlook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows and picks the perfect wind directions of a place.
 */
public class PerfectWindView extends FrameLayout {
    /**
     * Index i stands for the bearing i*45 degrees; it is used both to place the buttons and to
     * match labels.
     */
    public static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private TextView[] directionButtons = new TextView[DIRECTIONS.length];
    private Paint circlePaint;

    public PerfectWindView(Context context) {
        super(context);
        init();
    }

    public PerfectWindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerfectWindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Needed so the FrameLayout calls onDraw and the circle gets drawn.
        setWillNotDraw(false);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(getResources().getColor(R.color.hint_light));

        // 40 dp in pixels; at density 2 each button is 80 px square.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DIRECTIONS.length; i++) {
            TextView button = new TextView(getContext());
            button.setText(DIRECTIONS[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(getResources().getColor(R.color.brown));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles against the current state, so a second tap clears the choice.
                    selectDirection((TextView) v, !v.isSelected());
                }
            });
            addView(button, new LayoutParams(size, size, Gravity.CENTER));
            directionButtons[i] = button;
        }
        setEditable(true);
    }

    private void selectDirection(TextView button, boolean selected) {
        button.setSelected(selected);
        button.setTextColor(getResources().getColor(selected ? R.color.white : R.color.brown));
        // 0 is a fully transparent colour, which clears the highlight.
        button.setBackgroundColor(selected ? getResources().getColor(R.color.primary) : 0);
    }

    public void setEditable(boolean editable) {
        for (TextView button : directionButtons) {
            button.setClickable(editable);
        }
    }

    /**
     * Places the direction buttons around the compass, each turned to its own bearing.
     */
    public void performRotations() {
        // Posted so it runs after layout, when getWidth and getHeight are no longer zero.
        post(new Runnable() {
            @Override
            public void run() {
                // Each button's centre sits half a button inside the edge. In a 200 px square with
                // 80 px buttons the radius is 100 - 40 = 60, so E (i = 2, 90 degrees) moves 60 px
                // right and N moves 60 px up.
                float radius = Math.min(getWidth(), getHeight()) / 2f - directionButtons[0].getLayoutParams().width / 2f;
                for (int i = 0; i < directionButtons.length; i++) {
                    double angle = Math.toRadians(i * 45);
                    directionButtons[i].setTranslationX((float) (radius * Math.sin(angle)));
                    directionButtons[i].setTranslationY((float) (-radius * Math.cos(angle)));
                    directionButtons[i].setRotation(i * 45);
                }
            }
        });
    }

    public void setPerfectWindDirections(List<String> directions) {
        for (int i = 0; i < DIRECTIONS.length; i++) {
            // A null list clears every button, and labels that are not in DIRECTIONS are ignored.
            selectDirection(directionButtons[i], directions != null && directions.contains(DIRECTIONS[i]));
        }
    }

    public ArrayList<String> getPerfectWindDirections() {
        ArrayList<String> directions = new ArrayList<>();
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (directionButtons[i].isSelected()) {
                directions.add(DIRECTIONS[i]);
            }
        }
        return directions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracts a full button width, so in the 200 px example the circle's radius is 100 - 80
        // = 20 px.
        float radius = Math.min(getWidth(), getHeight()) / 2f - directionButtons[0].getLayoutParams().width;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
    }
}
