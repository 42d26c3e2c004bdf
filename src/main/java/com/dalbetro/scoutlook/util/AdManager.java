package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.weather.ForecastDay;

public class AdManager {

    private PublisherInterstitialAd relaunchAd, onLaunchAd, expandableAd, onPlaceChangedAd, onScoutmarkChangedAd, onLogChangedAd;

    public static final int RELAUNCH_AD = 0;
    public static final int PLACE_CHANGED_AD = 1;
    public static final int SCOUTMARK_CHANGED_AD = 2;
    public static final int LOG_CHANGED_AD = 3;
    public static final int LAUNCH_AD = 4;
    public static final int EXPANDABLE_AD = 5;

    public AdManager(Context context) {
        onLaunchAd = new PublisherInterstitialAd(context);
        onLaunchAd.setAdUnitId(context.getString(R.string.login_interstitial));

        relaunchAd = new PublisherInterstitialAd(context);
        relaunchAd.setAdUnitId(context.getString(R.string.relaunch_interstitial));

        expandableAd = new PublisherInterstitialAd(context);
        expandableAd.setAdUnitId(context.getString(R.string.expandable_ad));

        onPlaceChangedAd = new PublisherInterstitialAd(context);
        onPlaceChangedAd.setAdUnitId(context.getString(R.string.place_on_save_interstitial));

        onScoutmarkChangedAd = new PublisherInterstitialAd(context);
        onScoutmarkChangedAd.setAdUnitId(context.getString(R.string.scoutmarks_on_save_interstitial));

        onLogChangedAd = new PublisherInterstitialAd(context);
        onLogChangedAd.setAdUnitId(context.getString(R.string.log_on_save_interstitial));
    }

    private void requestNewInterstitial(PublisherInterstitialAd ad) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        ad.loadAd(adRequest);
    }

    public void showAd(int type) {
        if (SLApplication.getAppContext().getSharedPreferences("SLPREFS_TUTORIAL", 0).getBoolean("show_ads", true) || SLApplication.getInstance().ownsAdRemoval()) {
            return;
        } else if (type == RELAUNCH_AD) {
            showOrLoad(relaunchAd);
        } else if (type == PLACE_CHANGED_AD) {
            showOrLoad(onPlaceChangedAd);
        } else if (type == SCOUTMARK_CHANGED_AD) {
            showOrLoad(onScoutmarkChangedAd);
        } else if (type == LOG_CHANGED_AD) {
            showOrLoad(onLogChangedAd);
        } else if (type == LAUNCH_AD) {
            showOrLoad(onLaunchAd);
        } else if (type == EXPANDABLE_AD) {
            showOrLoad(expandableAd);
        }

    }

    public static void setCarharttAd(PublisherAdView ad, ForecastDay day) {
        if (ad.getAdUnitId() == null) {
            String adID = "";
            if (Integer.parseInt(day.getLow().fahrenheit) <= 32 && day.conditions.toLowerCase().contains("snow")) {
                adID = "/NETWORK_CODE_PLACEHOLDER/HuntingApp_Snow_VeryCold_320x50";
            } else if (Integer.parseInt(day.getLow().fahrenheit) >= 32 && day.conditions.toLowerCase().contains("rain")) {
                adID = "/NETWORK_CODE_PLACEHOLDER/HuntingApp_RainGear_320x50";
            } else if (Integer.parseInt(day.getLow().fahrenheit) >= 32 && Integer.parseInt(day.getLow().fahrenheit) <= 60) {
                adID = "/NETWORK_CODE_PLACEHOLDER/HuntingApp_Cold_320x50";
            }
            if (!SLApplication.getInstance().ownsAdRemoval()) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                ad.setAdSizes(AdSize.BANNER);
                ad.setAdUnitId(adID);
                ad.loadAd(adRequest);
            } else {
                ad.setVisibility(View.GONE);
            }
        }
    }

    private void showOrLoad(final PublisherInterstitialAd ad) {
        if (ad.isLoaded()) {
            ad.show();
        } else {
            requestNewInterstitial(ad);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad.show();
                }
            });
        }
    }
}
