package com.dalbetro.scoutlook.view.weather;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.newweather.Tide;
import com.dalbetro.scoutlook.models.weather.ForecastDay;
import com.dalbetro.scoutlook.models.weather.Solunar;
import com.dalbetro.scoutlook.models.weather.Weather;
import com.dalbetro.scoutlook.util.AdManager;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.reusableviews.ScentConeView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.reusableviews.weather.MoonView;
import com.dalbetro.scoutlook.view.reusableviews.weather.MosquitoMeterView;
import com.dalbetro.scoutlook.view.reusableviews.weather.PrecipationView;
import com.dalbetro.scoutlook.view.reusableviews.weather.SolunarView;
import com.dalbetro.scoutlook.view.reusableviews.weather.SunView;
import com.dalbetro.scoutlook.view.reusableviews.weather.TideView;
import com.dalbetro.scoutlook.view.reusableviews.weather.WeatherPopupView;

import java.util.GregorianCalendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeatherCurrentFragment extends Fragment implements OnMapReadyCallback {
    private WeatherPopupView weatherView;
    private ScentConeView scentConeView;

    private SolunarView solunarView;
    private SunView sunView;
    private MoonView moonView;
    private TideView tideView;

    private TextView rainfallTextView;
    private TextView snowfallTextView;
    private TextView pressureTrendTextView;
    private TextView feelsLikeTextView;
    private TextView pressureTextView;
    private TextView humidityTextView;
    private TextView dewTextView;
    private TextView cloudTextView;
    private TextView gustsTextView;
    private TextView rainForecastLabel;
    private TextView snowForecastLabel;

    private PrecipationView hour1PrecipView;
    private PrecipationView hour2PrecipView;
    private PrecipationView hour3PrecipView;
    private PrecipationView hour4PrecipView;
    private PrecipationView hour5PrecipView;
    private LinearLayout precipContainer;

    private GoogleMap map;
    private MapFragment mapFragment;

    private MosquitoMeterView mMosquitoMeterView;


    public interface WeatherCurrentFragmentInterface{
        public void solunarUpdated();
    }

    private WeatherCurrentFragmentInterface weatherCurrentFragmentInterface;

    private Current currentWeather;
    private Weather weather;
    private Double latitude;
    private Double longitude;
    private Forecast hourlyForecasts;

    private Forecast dailyForecasts;
    private List<Tide> tides;
    private String pushNotificationType;
    private boolean showSolunar = true;

    private AdManager adManager;
    private LinearLayout carharttAdView;

    private static View view;

    public static WeatherCurrentFragment newInstance(Current currentWeather, double latitiude, double longitude, boolean showSolunar){
        WeatherCurrentFragment fragment = new WeatherCurrentFragment();
        fragment.currentWeather = currentWeather;
        fragment.latitude = latitiude;
        fragment.longitude = longitude;
        fragment.showSolunar = showSolunar;
        return fragment;
    }

    public static WeatherCurrentFragment newInstance(Current currentWeather, double latitiude, double longitude){
        WeatherCurrentFragment fragment = new WeatherCurrentFragment();
        fragment.currentWeather = currentWeather;
        fragment.latitude = latitiude;
        fragment.longitude = longitude;
        return fragment;
    }

    public static WeatherCurrentFragment newInstance(double latitiude, double longitude, String pushType){
        WeatherCurrentFragment fragment = new WeatherCurrentFragment();
        fragment.latitude = latitiude;
        fragment.longitude = longitude;
        fragment.pushNotificationType = pushType;
        return fragment;
    }

    public static WeatherCurrentFragment newInstance(WeatherCurrentFragmentInterface weatherCurrentFragmentInterface, double latitiude, double longitude){
        WeatherCurrentFragment fragment = new WeatherCurrentFragment();
        fragment.weatherCurrentFragmentInterface = weatherCurrentFragmentInterface;
        fragment.latitude = latitiude;
        fragment.longitude = longitude;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if(view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.fragment_weather_current, container, false);
        } catch (InflateException e) {/* map is already there, just return view as it is */}

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        D.logEvent(D.Category.WEATHER, D.Action.CURRENT_VIEWED, new Long(0));
        setupUI();

        adManager = new AdManager(getContext());
        PublisherAdView adView =  getView().findViewById(R.id.adView);
        PublisherAdView ramAdView = getView().findViewById(R.id.ram_adView);
        if (!SLApplication.getInstance().ownsAdRemoval()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);

            ramAdView.loadAd(new PublisherAdRequest.Builder().build());

            getView().findViewById(R.id.adClickView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adManager.showAd(AdManager.EXPANDABLE_AD);
                }
            });

        }else{
            adView.setVisibility(View.GONE);
            ramAdView.setVisibility(View.GONE);
            getView().findViewById(R.id.adClickView).setVisibility(View.GONE);
        }
    }

    private void setupUI(){
        weatherView = (WeatherPopupView) getActivity().findViewById(R.id.weather_view);
        scentConeView = (ScentConeView) getActivity().findViewById(R.id.scent_cone_view);
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        solunarView = (SolunarView) getActivity().findViewById(R.id.solunar_view);
        tideView = (TideView) getActivity().findViewById(R.id.tide_view);
        sunView = (SunView) getActivity().findViewById(R.id.astronomy_view);
        moonView = (MoonView) getActivity().findViewById(R.id.moon_view);
        mMosquitoMeterView = (MosquitoMeterView) getActivity().findViewById(R.id.mosquito_view);

        rainfallTextView = (TextView) getActivity().findViewById(R.id.rainfall);
        snowfallTextView = (TextView) getActivity().findViewById(R.id.snowfall);
        pressureTrendTextView = (TextView) getActivity().findViewById(R.id.pressure_trend);
        feelsLikeTextView = (TextView) getActivity().findViewById(R.id.feelslike);
        pressureTextView = (TextView) getActivity().findViewById(R.id.pressure);
        humidityTextView = (TextView) getActivity().findViewById(R.id.humidity);
        dewTextView = (TextView) getActivity().findViewById(R.id.dew);
        cloudTextView = (TextView) getActivity().findViewById(R.id.cloud);
        gustsTextView = (TextView) getActivity().findViewById(R.id.gusts);
        rainForecastLabel = (TextView) getActivity().findViewById(R.id.rain_forecast_label);
        snowForecastLabel = (TextView) getActivity().findViewById(R.id.snow_forecast_label);

        hour1PrecipView = (PrecipationView) getActivity().findViewById(R.id.hour_1_precip_view);
        hour2PrecipView = (PrecipationView) getActivity().findViewById(R.id.hour_2_precip_view);
        hour3PrecipView = (PrecipationView) getActivity().findViewById(R.id.hour_3_precip_view);
        hour4PrecipView = (PrecipationView) getActivity().findViewById(R.id.hour_4_precip_view);
        hour5PrecipView = (PrecipationView) getActivity().findViewById(R.id.hour_5_precip_view);
        precipContainer = (LinearLayout) getActivity().findViewById(R.id.hourly_precip_container);

        if (showSolunar) {
            getActivity().findViewById(R.id.solunar_container).setVisibility(View.VISIBLE);
        }else{
            getActivity().findViewById(R.id.solunar_container).setVisibility(View.GONE);
        }
        updateWeatherFields();
    }

    public void setCurrentWeather(Current currentWeather){
        this.currentWeather = currentWeather;
        updateWeatherFields();
    }

    public void setHourlyForecasts(Forecast hourlyForecasts){
        this.hourlyForecasts = hourlyForecasts;
        updateWeatherFields();
    }

    public void setDailyForecasts(Forecast dailyForecasts){
        this.dailyForecasts = dailyForecasts;
        if (this.dailyForecasts != null) moonView.setForecast(this.dailyForecasts);
    }

    private void updateWeatherFields() {
        weatherView.setCurrentWeather(currentWeather);
        if (currentWeather != null) {
            if (hourlyForecasts != null && hourlyForecasts.getTemperature().size() > 0) {
                scentConeView.setScentConeRotation(hourlyForecasts.getWindDirection().get(0));
                scentConeView.setWindSpeed(String.valueOf(hourlyForecasts.getWindSpeed().get(0)) + " mph");
                scentConeView.setWindDir(hourlyForecasts.getWindDirectionCardinal().get(0));
            } else {
                scentConeView.setScentConeRotation(currentWeather.getWindDirection());
                scentConeView.setWindSpeed(currentWeather.getWindSpeed() + "mph");
                scentConeView.setWindDir(currentWeather.getWindDirectionCardinal());
            }
            if (currentWeather.getMoon_phase() != null) {
                moonView.setCurrent(currentWeather);
            }
            if (map != null){
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 19));
            }
            sunView.setCurrentWeather(currentWeather);
            sunView.setUV(currentWeather.getUvIndex() + "/12");
            setPrecipData();
            Current.getSolunarData(currentWeather, new Callback<Solunar>() {
                @Override
                public void success(Solunar solunar, Response response) {
                    solunarView.setSolunar(solunar, Statics.weatherTimeZone);
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            mMosquitoMeterView.setCurrentWeather(currentWeather);
            GregorianCalendar gc = new GregorianCalendar();
            if (Statics.weatherTimeZone != null){
                gc.setTimeZone(Statics.weatherTimeZone);
            }
        }


        //Forecasts
        if (latitude != null && longitude != null) {
            List<ForecastDay> forecasts = ForecastDay.getCachedForecasts(latitude, longitude);
            if (forecasts.size() > 7 && carharttAdView == null && getView() != null) {
                ForecastDay forecast = forecasts.get(6);
                carharttAdView = (LinearLayout) getView().findViewById(R.id.carhartt_adView);
                PublisherAdView nativeView  = new PublisherAdView(getContext());
                AdManager.setCarharttAd(nativeView, forecast);
                if (nativeView.getAdUnitId() != null) {
                    carharttAdView.addView(nativeView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }


        //go to specific areas after opening from notification
        if (pushNotificationType != null && pushNotificationType.equals("110")) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView) getView()).fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 300);
        }

        //solunar
        if (pushNotificationType != null && pushNotificationType.equals("117") && showSolunar) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int y = 0;
                    View solunarContainer = getActivity().findViewById(R.id.solunar_container);
                    y = (int) solunarContainer.getY();
                    ((ScrollView) getView()).scrollTo(0, y);
                }
            }, 300);
        }

        if (pushNotificationType != null && pushNotificationType.equals("120")) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int y = 0;
                    y = (int) mMosquitoMeterView.getY();
                    ((ScrollView) getView()).scrollTo(0, y);
                }
            }, 300);
        }
    }

    public void setTides(List<Tide> tides){
        this.tides = tides;
        if (this.tides != null && this.tides.size() > 0){
            boolean hasData = tideView.setInfo(tides);

            if (getActivity() != null && getActivity().findViewById(R.id.tide_container) != null){
                if (!hasData){
                    getActivity().findViewById(R.id.tide_container).setVisibility(View.GONE);
                }else{
                    getActivity().findViewById(R.id.tide_container).setVisibility(View.VISIBLE);
                }
            }
        }else if (getActivity() != null){
            getActivity().findViewById(R.id.tide_container).setVisibility(View.GONE);
        }
    }

    private void setPrecipData(){
        rainfallTextView.setText(currentWeather.getPrecip24Hour() + " in");
        snowfallTextView.setText(currentWeather.getSnow24Hour() + " in");

        if (getActivity() != null && currentWeather.getPressureTendencyCode() != null) {
            if (currentWeather.getPressureTendencyCode() == 1) {
                pressureTrendTextView.setText(getString(R.string.arrow_up));
            }
            if (currentWeather.getPressureTendencyCode() == 0) {
                pressureTrendTextView.setText(getString(R.string.arrow_right));
            }
            if (currentWeather.getPressureTendencyCode() == 2) {
                pressureTrendTextView.setText(getString(R.string.arrow_down));
            }
        }

        if (currentWeather.getTemperatureFeelsLike() == null) {
            ((View) feelsLikeTextView.getParent()).setVisibility(View.GONE);
        }else {
            feelsLikeTextView.setText(currentWeather.getTemperatureFeelsLike() + "°");
        }

        pressureTextView.setText(currentWeather.getPressureAltimeter() + "\"");
        humidityTextView.setText(currentWeather.getRelativeHumidity() + "%");
        dewTextView.setText("" + currentWeather.getTemperatureDewPoint());
        cloudTextView.setText(currentWeather.getCloudCoverPhrase());
        if (currentWeather.getWindGust() == null) {
            ((View) gustsTextView.getParent()).setVisibility(View.GONE);
            gustsTextView.setVisibility(View.GONE);
        }else {
            gustsTextView.setText(currentWeather.getWindGust() + " mph");
        }

        if (hourlyForecasts != null && hourlyForecasts.getTemperature().size() > 4){
            precipContainer.setVisibility(View.VISIBLE);
            rainForecastLabel.setText("Today's Rain Forecast");
            snowForecastLabel.setText("Today's Snow Forecast");

            hour1PrecipView.setPrecipData(hourlyForecasts, 0);
            hour2PrecipView.setPrecipData(hourlyForecasts, 1);
            hour3PrecipView.setPrecipData(hourlyForecasts, 2);
            hour4PrecipView.setPrecipData(hourlyForecasts, 3);
            hour5PrecipView.setPrecipData(hourlyForecasts, 4);
        }else{
            rainForecastLabel.setText("Total Rain Forecast");
            snowForecastLabel.setText("Total Snow Forecast");
            precipContainer.setVisibility(View.GONE);
        }
    }

    public void setWeatherCurrentFragmentInterface(WeatherCurrentFragmentInterface weatherCurrentFragmentInterface){
        this.weatherCurrentFragmentInterface = weatherCurrentFragmentInterface;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        if (getActivity() == null) return;
        MapsInitializer.initialize(getActivity());
        this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        if (getContext().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
        }
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setRotateGesturesEnabled(false);
        this.map.getUiSettings().setTiltGesturesEnabled(false);
        this.map.getUiSettings().setIndoorLevelPickerEnabled(false);
        this.map.getUiSettings().setAllGesturesEnabled(false);
        if (latitude != null && longitude != null) {
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 19));
        }

    }
}
