package com.dalbetro.scoutlook.view.reusableviews.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.util.SLApplication;

public class MosquitoMeterView extends RelativeLayout {

    // ui element references
    private Button mGetProductButton;
    private MeterView mMeterView;

    /*******************************//***************************************//******************************/
    /******************************* Object Lifecycle  *********************************************************/
    /*******************************//***************************************//******************************/

    public MosquitoMeterView(Context context) {
        super(context);
        init(null, 0);
    }

    public MosquitoMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MosquitoMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // inflate this view
        LayoutInflater.from(getContext()).inflate(R.layout.mosquito_meter_view, this, true);

        // pull out references
        mMeterView = (MeterView)findViewById(R.id.meter_view);

        // hide view
        setVisibility(View.GONE);
    }

    /*******************************//***************************************//******************************/
    /******************************* Data SetUp  *******************************************************************/
    /*******************************//***************************************//******************************/

    public void setCurrentWeather(Current currentWeather) {
        // only show the meter when the 24 hour max temperature is at least 40
        if (currentWeather != null && currentWeather.getTemperatureMax24Hour() != null && currentWeather
                .getTemperatureMax24Hour().intValue() >= 40) {

            setVisibility(View.VISIBLE);
            // build meter
            mMeterView.setCurrentWeather(currentWeather);

            PublisherAdView adView = (PublisherAdView) findViewById(R.id.mosquito_adView);

            if (!SLApplication.getInstance().ownsAdRemoval()) {
                // Create an ad request.
                PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

                // Start loading the ad in the background.
                adView.loadAd(adRequestBuilder.build());
            } else {
                adView.setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }


}
