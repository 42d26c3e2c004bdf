package com.dalbetro.scoutlook.view.weather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

public class WeatherAlertActivity extends AppCompatActivity {

    private TextView titleTextView;
    private TextView messageTextView;
    private TextView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_alert);
        titleTextView = findViewById(R.id.weather_alert_title_textview);
        messageTextView = findViewById(R.id.weather_alert_message_textview);

        titleTextView.setText(getIntent().getStringExtra("title"));
        messageTextView.setText(getIntent().getStringExtra("message"));

        closeButton = findViewById(R.id.weather_alert_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadAd();
    }

    private void loadAd() {

        PublisherAdView adView =  findViewById(R.id.adView);

        if (!SLApplication.getInstance().ownsAdRemoval()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else{
            adView.setVisibility(View.GONE);
        }
    }
}
