package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

public class DisplayTextDialog extends Dialog {

    private TextView closeButton;

    private ImageView backgroundImage;

    private RelativeLayout viewContainer;
    private TextView titleTextView;
    private TextView textView;
    private String title;
    private String text;
    private View view;
    private Bitmap bgImage;

    public DisplayTextDialog(Context context, String text) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.text = text;
    }

    public DisplayTextDialog(Context context, String title, String text) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.title = title;
        this.text = text;
    }

    public DisplayTextDialog(Context context, String title, String text, Bitmap bgImage) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.title = title;
        this.text = text;
        this.bgImage = bgImage;
    }

    public DisplayTextDialog(Context context, View view, Bitmap bgImage) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.view = view;
        this.bgImage = bgImage;
    }

    public DisplayTextDialog(Context context, String text, Bitmap bgImage) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.text = text;
        this.bgImage = bgImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.display_text_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Views
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        closeButton = (TextView) findViewById(R.id.close_button);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        textView = (TextView) findViewById(R.id.dialog_text);
        viewContainer = (RelativeLayout) findViewById(R.id.view_container);

        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewContainer.addView(view, params);
            viewContainer.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (text != null) {
            textView.setText(text);
        }


        if (bgImage != null) {
            backgroundImage.setImageBitmap(bgImage);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });


    }


}
