package com.dalbetro.scoutlook.api;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.SLApplication;

import retrofit.Endpoint;

public class WeatherEndpoint implements Endpoint {
    private final String BASE_URL = SLApplication.getAppContext().getString(R.string.weather_api_url) + "/";
    private String mRegion;
    private String url;
    private boolean isV1;

    public WeatherEndpoint(boolean isV1) {
        this.isV1 = isV1;
        setIsV1(isV1);


    }

    @Override
    public String getUrl() {
        if (url == null) {
            throw new IllegalStateException("Illegal URL.");
        }
        return url;
    }

    @Override
    public String getName() {
        return isV1 ? "V1" : "V3";
    }

    public void setIsV1(boolean isV1) {
        this.isV1 = isV1;
        if (isV1) {
            url = BASE_URL + "v1";
        } else {
            url = BASE_URL + "v3";
        }
    }
}
