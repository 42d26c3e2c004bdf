package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;

public class SLCellButton extends RelativeLayout {

    public SLCellButton(Context context) {
        super(context);
        init(null, 0);
    }

    public SLCellButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SLCellButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.sl_cell_button, this);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SLCellButton, defStyle, 0);

        TextView titleTextView = (TextView) findViewById(R.id.title_textview);

        titleTextView.setText(a.getString(R.styleable.SLCellButton_slcb_title));

        a.recycle();
    }
}
