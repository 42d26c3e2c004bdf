package com.dalbetro.scoutlook.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.dalbetro.scoutlook.models.weather.Weather;
import com.dalbetro.scoutlook.util.NumberUtils;

public class WeatherRequest {
    final private String weatherURL = "http://api.wunderground.com/api/YOUR_WUNDERGROUND_API_KEY";
    private RequestQueue requestQueue;
    private Context context;
    private RequestListener mListener;

    public WeatherRequest(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
    }

    public void getWeather(Double latitude, Double longitude) {
        String requestPath = "/conditions/forecast/astronomy/forecast10day/hourly10day/q/" + NumberUtils.round(latitude,3) + "," + NumberUtils.round(longitude,3)  + ".json";
        if (requestQueue.getCache().get(requestPath) != null) {String inCacheString = new String(requestQueue.getCache().get(requestPath).data);}
    }

    public interface RequestListener {
        void weatherRetrieved(Weather weather);
    }

    public void setOnNetworkResponseListener(RequestListener listener) {
        mListener = listener;
    }
}
