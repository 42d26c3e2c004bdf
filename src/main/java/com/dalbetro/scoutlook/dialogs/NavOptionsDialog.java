package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

public class NavOptionsDialog extends Dialog implements View.OnClickListener {

    private ImageButton closeButton;
    private TextView weatherButton;
    private TextView mapButton;
    private TextView profileButton;
    private TextView blogButton;
    private Bitmap bgImage;

    private NavOptionsDialogListener navOptionsDialogListener;

    public NavOptionsDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.nav_options_dialog);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        closeButton = (ImageButton) findViewById(R.id.close_button);
        weatherButton = (TextView) findViewById(R.id.weather_button);
        mapButton = (TextView) findViewById(R.id.map_button);
        profileButton = (TextView) findViewById(R.id.profile_button);
        blogButton = (TextView) findViewById(R.id.blog_button);

        closeButton.setOnClickListener(this);
        weatherButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        blogButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.close_button) {
            // no-op
        } else if (i == R.id.weather_button) {
            navOptionsDialogListener.weatherSelected();
        } else if (i == R.id.map_button) {
            navOptionsDialogListener.mapSelected();
        } else if (i == R.id.profile_button) {
            navOptionsDialogListener.profileSelected();
        } else if (i == R.id.blog_button) {
            navOptionsDialogListener.blogSelected();
        }
        dismiss();
    }

    public void setNavOptionsDialogListener(NavOptionsDialogListener navOptionsDialogListener) {
        this.navOptionsDialogListener = navOptionsDialogListener;
    }

    public interface NavOptionsDialogListener {
        public void weatherSelected();

        public void mapSelected();

        public void profileSelected();

        public void blogSelected();
    }

}
