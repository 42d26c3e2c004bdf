package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbetro.scoutlook.R;

public class RoundedImageButton extends LinearLayout {

    private String title;
    private Drawable icon;
    private TextView titleTextView;
    private ImageButton imageButton;
    private RoundedImageButtonListener roundedImageButtonListener;

    public RoundedImageButton(Context context) {
        super(context);
        init(null, 0);
    }

    public RoundedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.rounded_image_button, this);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RoundedImageButton, defStyle, 0);

        title = a.getString(R.styleable.RoundedImageButton_rib_title);
        icon = a.getDrawable(R.styleable.RoundedImageButton_rib_image);

        titleTextView = (TextView) findViewById(R.id.title_textview);
        imageButton = (ImageButton) findViewById(R.id.image_button);
        imageButton.setTag(title);

        a.recycle();

        titleTextView.setText(title);
        imageButton.setImageDrawable(icon);

        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButton.setSelected(!imageButton.isSelected());
                if (imageButton.isSelected() && roundedImageButtonListener != null) {
                    roundedImageButtonListener.buttonWasPressed(RoundedImageButton.this);
                }
            }
        });
    }

    @Override
    public boolean isSelected() {
        return imageButton.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        imageButton.setSelected(selected);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        imageButton.setImageDrawable(icon);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }

    public void setRoundedImageButtonListener(RoundedImageButtonListener roundedImageButtonListener) {
        this.roundedImageButtonListener = roundedImageButtonListener;
    }

    public interface RoundedImageButtonListener {
        public void buttonWasPressed(RoundedImageButton sender);
    }
}
