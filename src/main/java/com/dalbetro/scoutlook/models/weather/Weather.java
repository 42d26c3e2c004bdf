package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.MapAPIAdapterSingleton;
import com.dalbetro.scoutlook.api.WeatherAPICallAdapter;
import com.dalbetro.scoutlook.models.map.TileLayerCallback;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.NumberUtils;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.Statics;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Represents the entire weather object.
 */
public class Weather {
    //Current Conditions
    private CurrentObservation current_observation;

    //Hourly Forecast
    @SerializedName("hourly_forecast")
    private ArrayList<HourlyForecast> hourly_forecasts;
    private ExtendedForecast forecast;

    private MoonPhase moon_phase;

    private TideWunderground tide;

    private ArrayList<Alert> alerts;

    private Response response;

    public enum WeatherLayer {
            RADAR,
            CLOUDS,
            TEMPERATURE
    }

    public static void getHourlyForecast(final double latitude,final double longitude, final Callback<Forecast> forecastCallback) {
        double newLatitude = NumberUtils.round(latitude, 3);
        double newLongitude = NumberUtils.round(longitude, 3);

        WeatherAPICallAdapter.getInstance().apiService.get15DayHourlyForcast(newLatitude + "," + newLongitude, new Callback<Forecast>() {
            @Override
            public void success(Forecast forecast, retrofit.client.Response response) {
                D.debugClass(getClass(), "here");
                forecastCallback.success(forecast, response);
            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(getClass(), "there");
                forecastCallback.failure(error);
            }
        });
    }

    public static void getDailyForecast(final double latitude,final double longitude, final Callback<Forecast> forecastCallback) {
        double newLatitude = NumberUtils.round(latitude, 3);
        double newLongitude = NumberUtils.round(longitude, 3);

        WeatherAPICallAdapter.getInstance().apiService.get15DayDailyForcast(newLatitude + "," + newLongitude, new Callback<Forecast>() {
            @Override
            public void success(Forecast forecast, retrofit.client.Response response) {
                D.debugClass(getClass(), "here");
                forecastCallback.success(forecast, response);
            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(getClass(), "there");
                forecastCallback.failure(error);
            }
        });
    }

    public static void getWeather(double latitude, double longitude, final Callback<CurrentObservation> currentObservationCallback){

        NumberUtils.round(latitude, 3);
        NumberUtils.round(longitude, 3);

        final CurrentObservation currentObservation = CurrentObservation.cachedObservation(latitude, longitude);

        ForecastDay forecastDay = ForecastDay.getCachedForecast(latitude, longitude);
        if(currentObservation != null && forecastDay != null){
            currentObservationCallback.success(currentObservation, null);
        }else{
            if(!Statics.hasInternetConnection(SLApplication.getAppContext())){
                currentObservationCallback.failure(null);
                return;
            }
            Current.currentWeather(latitude, longitude, new Callback<Current>() {
                @Override
                public void success(Current current, retrofit.client.Response response) {
                    currentObservationCallback.success(new CurrentObservation(current), response);
                }

                @Override
                public void failure(RetrofitError error) {
                    currentObservationCallback.failure(error);
                }
            });
        }
    }

    private static boolean checkTileExists(int x, int y, int zoom) {
        int minZoom = 1;
        int maxZoom = 20;

        if (zoom < minZoom || zoom > maxZoom){
            return false;
        }
        return true;
    }

    public static void tilesFor(final WeatherLayer weatherLayer, final TileLayerCallback tileLayerCallback) {
        MapAPIAdapterSingleton.getInstance().apiService.getMapLayerTimes(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, retrofit.client.Response response) {
                final String wdtWeatherLayer;

                switch (weatherLayer){
                    case RADAR:
                        wdtWeatherLayer = "nacompradarcontours";
                        break;
                    case CLOUDS:
                        wdtWeatherLayer = "globalirgrid";
                        break;
                    case TEMPERATURE:
                        wdtWeatherLayer = "gfstempcontours";
                        break;
                    default:
                        wdtWeatherLayer = "nacompradarcontours";
                        break;
                }

                JsonArray dateArray = jsonObject.getAsJsonArray(wdtWeatherLayer);
                SimpleDateFormat frameFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                frameFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");

                List<TileProvider> tileProviderList = new ArrayList<TileProvider>();
                List<String> stringList = new ArrayList<>();

                for(int i = 0; i < dateArray.size(); i++) {
                    final String frame = dateArray.get(i).getAsString();
                    Date date = null;
                    try {
                        date = frameFormat.parse(frame);
                        stringList.add(sdf.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

            tileProviderList.add(new UrlTileProvider(256, 256) {
                @Override
                        public URL getTileUrl(int x, int y, int zoom) {

                    String s = String.format(SLApplication.getAppContext().getString(R.string.wdt_url) + "/swarmweb/tile/" + wdtWeatherLayer + "/" + frame + "/%d/%d/%d.png", zoom, x, y);

                    if (!checkTileExists(x, y, zoom)) {
                        return null;
                    }

                    try {
                        return new URL(s);
                    } catch (MalformedURLException e) {
                        throw new AssertionError(e);
                    }
                }
            });
        }

                tileLayerCallback.tileSource(tileProviderList, stringList);
            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(getClass(), "error!");
            }
        });
    }

    public CurrentObservation getCurrent_observation() {
        return current_observation;
    }

    public MoonPhase getMoon_phase() {
        return moon_phase;
    }

    public ArrayList<HourlyForecast> getHourly_forecasts() {
        return hourly_forecasts;
    }

    public ArrayList<ForecastDay> get10DayForcasts() {
        return forecast.getForecastday();
    }

    public ExtendedForecast getExtendedForecast() { return forecast; }

    public ArrayList<Location> getLocations() {
        return  response.getResults();
    }

    public Weather(Current current){
        this.current_observation = new CurrentObservation(current);
    }

    public void save(double latitude, double longitude){
        ActiveAndroid.beginTransaction();

        //Clear Tables
        new Delete().from(CurrentObservation.class).where("latitude=? AND longitude=?", latitude, longitude).execute();
        new Delete().from(ForecastDay.class).where("latitude=? AND longitude=?", latitude, longitude).execute();
        new Delete().from(HourlyForecast.class).where("latitude=? AND longitude=?", latitude, longitude).execute();
        new Delete().from(MoonPhase.class).where("latitude=? AND longitude=?", latitude, longitude).execute();
        new Delete().from(Tide.class).where("latitude=? AND longitude=?", latitude, longitude).execute();

        //Save Current Observation
        if (getCurrent_observation() != null) {
            getCurrent_observation().latitude = latitude;
            getCurrent_observation().longitude = longitude;
            getCurrent_observation().saveModel();
        }

        //Save Forecasts
        if(forecast != null){
            for (int i=0;i<forecast.getForecastday().size();i++) {
                ForecastDay forecastDay = forecast.getForecastday().get(i);
                forecastDay.latitude = latitude;
                forecastDay.longitude = longitude;
                forecastDay.saveModel();
            }
        }

        if (hourly_forecasts != null) {
            for (HourlyForecast hourlyForecast : hourly_forecasts) {
                hourlyForecast.latitude = latitude;
                hourlyForecast.longitude = longitude;
                hourlyForecast.saveModel();
            }
        }

        if (moon_phase != null) {
            moon_phase.latitude = latitude;
            moon_phase.longitude = longitude;
            moon_phase.saveModel();
        }

        if (tide != null && tide.getTideSummary() != null && tide.getTideSummary().size() > 0) {
            for (int index = 0; index < tide.getTideSummary().size(); index++) {
                Tide newTideSummary = new Tide();
                newTideSummary.latitude = latitude;
                newTideSummary.longitude = longitude;
                newTideSummary.year = tide.getTideSummary().get(index).getYear();
                newTideSummary.month = tide.getTideSummary().get(index).getMon();
                newTideSummary.day = tide.getTideSummary().get(index).getDay();
                newTideSummary.hour = tide.getTideSummary().get(index).getHour();
                newTideSummary.minute = tide.getTideSummary().get(index).getMin();
                newTideSummary.height = tide.getTideSummary().get(index).getHeight();
                newTideSummary.type = tide.getTideSummary().get(index).getType();
                newTideSummary.saveModel();
            }
        }

        if (alerts != null && alerts.size() > 0) {
            for (int index = 0; index < alerts.size(); index++) {
                alerts.get(index).latitude = latitude;
                alerts.get(index).longitude = longitude;

                alerts.get(index).saveModel();
            }
        }

        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }
}
