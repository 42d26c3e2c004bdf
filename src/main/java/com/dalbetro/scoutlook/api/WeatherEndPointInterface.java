package com.dalbetro.scoutlook.api;

import com.dalbetro.scoutlook.models.newweather.AlertDetail;
import com.dalbetro.scoutlook.models.newweather.AlertResponse;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.newweather.TideResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface WeatherEndPointInterface {
    @GET("/wx/forecast/hourly/15day?format=json&units=e&language=en-US&apiKey=YOUR_WEATHER_API_KEY")
    void get15DayHourlyForcast(@Query("geocode") String geocode, Callback<Forecast> forecast);

    @GET("/wx/observations/current?format=json&units=e&language=en-US&apiKey=YOUR_WEATHER_API_KEY")
    void getCurrentWeather(@Query("geocode") String geocode, Callback<Current> current);

    @GET("/wx/forecast/daily/15day?format=json&units=e&language=en-US&apiKey=YOUR_WEATHER_API_KEY")
    void get15DayDailyForcast(@Query("geocode") String geocode, Callback<Forecast> forecast);

    @GET("/geocode/{lat}/{lng}/forecast/tides.json?units=e&apiKey=YOUR_WEATHER_API_KEY")
    void getTides(@Path("lat") Double latitude, @Path("lng") Double longitude, @Query("startDate") String startDate, @Query("endDate") String endDate, Callback<TideResponse> callback);

    @GET("/alerts/detail?format=json&language=en-US&apiKey=YOUR_WEATHER_API_KEY")
    void getAlertDetail(@Query("alertId") String alertId, Callback<AlertDetail> alertDetail);

    @GET("/alerts/headlines?format=json&language=en-US&apiKey=YOUR_WEATHER_API_KEY")
    void getAlertHeadlines(@Query(value = "geocode", encodeValue = false) String geocode, Callback<AlertResponse> data);
}
