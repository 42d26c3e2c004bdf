package com.dalbetro.scoutlook.models.newweather;

import com.dalbetro.scoutlook.api.WeatherAPICallAdapter;
import com.dalbetro.scoutlook.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TideResponse {

    private List<Tide> tides;

    public List<Tide> getTides() {
        return tides;
    }

    public static void getTides(double lat, double lng, final Callback<TideResponse> callback) {
        double shortLat = NumberUtils.round(lat, 3);
        double shortLng = NumberUtils.round(lng, 3);
        Date now = new Date();
        Date future = new Date(now.getTime() + 864000000L);
        SimpleDateFormat tf = new SimpleDateFormat("yyyyMMdd");

        WeatherAPICallAdapter.getClient(true).getTides(shortLat, shortLng, tf.format(now), tf.format(future), new Callback<TideResponse>() {
            @Override
            public void success(TideResponse tideResponse, Response response) {
                if (callback != null) callback.success(tideResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) callback.failure(error);
            }
        });
    }
}
