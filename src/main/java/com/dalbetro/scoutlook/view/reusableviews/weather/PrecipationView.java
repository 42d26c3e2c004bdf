package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Forecast;

public class PrecipationView extends RelativeLayout {
    private TextView timeTextView;
    private TextView percentageTextView;
    private View aquaSpacer;
    private View topSpacer;

    public PrecipationView(Context context) {
        super(context);
        init(null, 0);
    }

    public PrecipationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PrecipationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        LayoutInflater.from(getContext()).inflate(R.layout.precipation_view, this);

        timeTextView = (TextView) findViewById(R.id.time_textview);
        topSpacer = findViewById(R.id.top_spacer);
        aquaSpacer = findViewById(R.id.aqua_spacer);
        percentageTextView = (TextView) findViewById(R.id.percentage_textview);

    }

    public void setTime(String timeText)
    {
        timeTextView.setText(timeText);
    }

    public void setPercentageText(String percentageText)
    {
        percentageTextView.setText(percentageText);
    }

    public void setPercentage(int percentage)
    {
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topSpacer.getLayoutParams();
        topParams.weight = 100 - percentage;
        topSpacer.setLayoutParams(topParams);

        LinearLayout.LayoutParams aquaParams = (LinearLayout.LayoutParams) aquaSpacer.getLayoutParams();
        aquaParams.weight = percentage;
        aquaSpacer.setLayoutParams(aquaParams);

        Animation expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.expand_up);
        aquaSpacer.startAnimation(expandAnimation);
    }

    public void setPrecipData(Forecast forecast, int index) {
        setTime(forecast.getHourString(index));
        setPercentage(forecast.getPrecipChance().get(index));
        setPercentageText(String.valueOf(forecast.getPrecipChance().get(index)) + "%");
    }
}
