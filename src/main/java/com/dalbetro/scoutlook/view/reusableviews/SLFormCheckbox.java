package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;

public class SLFormCheckbox extends RelativeLayout {

    private String title;
    private android.widget.TextView titleTextView;
    private CheckBox checkBox;
    private View divider;
    private TextView infoButton;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public SLFormCheckbox(Context context) {
        super(context);
        init(null, 0);
    }

    public SLFormCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SLFormCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.slform_checkbox, this);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SLFormCheckbox, defStyle, 0);

        title = a.getString(
                R.styleable.SLFormCheckbox_slfc_title);

        titleTextView = (android.widget.TextView) findViewById(R.id.title_textview);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        divider = findViewById(R.id.divider);
        infoButton = (TextView) findViewById(R.id.info_button);

        checkBox.setChecked(a.getBoolean(R.styleable.SLFormCheckbox_slfc_checked, false));

        if (a.getBoolean(R.styleable.SLFormCheckbox_slfc_show_divider, true)) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(INVISIBLE);
        }

        if (a.getBoolean(R.styleable.SLFormCheckbox_slfc_show_info_button, false)) {
            infoButton.setVisibility(View.VISIBLE);
        } else {
            infoButton.setVisibility(View.GONE);
        }

        a.recycle();

        titleTextView.setText(title);
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

    public void setEditable(boolean editable) {
        checkBox.setEnabled(editable);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnInfoButtonClickedListener(View.OnClickListener onInfoButtonClickedListener) {
        infoButton.setOnClickListener(onInfoButtonClickedListener);
    }

    public void hideInfoButton(boolean hide) {
        if (hide) {
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
