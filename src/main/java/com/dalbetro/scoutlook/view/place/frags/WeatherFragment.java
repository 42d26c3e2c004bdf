package com.dalbetro.scoutlook.view.place.frags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.newweather.TideResponse;
import com.dalbetro.scoutlook.models.weather.Weather;
import com.dalbetro.scoutlook.view.weather.WeatherCurrentFragment;
import com.dalbetro.scoutlook.view.weather.WeatherForecastFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeatherFragment extends Fragment {

    // RadioGroup
    private RadioGroup radioGroup;
    private RadioButton currentButton, forecastButton;
    private WeatherCurrentFragment weatherCurrentFragment;
    private WeatherForecastFragment weatherForecastFragment;

    private WeatherCurrentFragment.WeatherCurrentFragmentInterface weatherCurrentFragmentInterface;

    private Current current;
    private Forecast hourlyForecast, dailyForecast;

    private String pushNotificationType;

    private double latitude, longitude;

    public static WeatherFragment newInstance(double latitude, double longitude) {
        WeatherFragment fragment = new WeatherFragment();
        fragment.latitude = latitude;
        fragment.longitude = longitude;
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        fragment.setArguments(args);
        return fragment;
    }

    public static WeatherFragment newInstance(double latitude, double longitude, String pushNotificationType) {
        WeatherFragment fragment = new WeatherFragment();
        fragment.latitude = latitude;
        fragment.longitude = longitude;
        fragment.pushNotificationType = pushNotificationType;
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        args.putString("type", pushNotificationType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if ( getArguments() != null ) {
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
            pushNotificationType = getArguments().getString("type");
        }
        weatherCurrentFragment = WeatherCurrentFragment.newInstance(latitude, longitude, pushNotificationType);
        weatherForecastFragment = WeatherForecastFragment.newInstance(latitude ,longitude);

        weatherCurrentFragmentInterface = new WeatherCurrentFragment.WeatherCurrentFragmentInterface() {
            @Override
            public void solunarUpdated() {
                weatherForecastFragment.solunarUpdated();
            }
        };
        weatherCurrentFragment.setWeatherCurrentFragmentInterface(weatherCurrentFragmentInterface);

        if ( latitude != 0.0 && longitude != 0.0 ) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.details_container,weatherCurrentFragment)
                    .commit();
        }

        radioGroup = ButterKnife.findById(view, R.id.weather_segment_container);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( i == R.id.current_button ) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.details_container,weatherCurrentFragment)
                            .commit();
                } else if ( i == R.id.forecast_button ) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.details_container,weatherForecastFragment)
                            .commit();
                }
            }
        });

        // Check if push notification type was provided and set the selected radio button accordingly
        if ( pushNotificationType != null && pushNotificationType.equals("107") ) {
            radioGroup.check(R.id.forecast_button);
        }

        loadWeather();
    }

    private void loadWeather() {
        // Load current weather
        Current.currentWeather(this.latitude, this.longitude, new Callback<Current>() {
            @Override
            public void success(Current current, Response response) {
                weatherCurrentFragment.setCurrentWeather(current);
            }

            @Override
            public void failure(RetrofitError error) {}
        });

        // Load Hourly forecast
        Weather.getHourlyForecast(this.latitude, this.longitude, new Callback<Forecast>() {
            @Override
            public void success(Forecast forecast, Response response) {
                weatherCurrentFragment.setHourlyForecasts(forecast);
                weatherForecastFragment.setHourlyForecast(forecast);
            }

            @Override
            public void failure(RetrofitError error) {}
        });

        // Load Daily forecast
        Weather.getDailyForecast(this.latitude, this.longitude, new Callback<Forecast>() {
            @Override
            public void success(Forecast forecast, Response response) {

                // Notify that solunar data was updated if the interface exists
                if ( weatherCurrentFragmentInterface != null ) {
                    weatherCurrentFragmentInterface.solunarUpdated();
                }

                weatherCurrentFragment.setDailyForecasts(forecast);
                weatherForecastFragment.setDailyForecast(forecast);
            }

            @Override
            public void failure(RetrofitError error) {}
        });

        // Load tides
        TideResponse.getTides(this.latitude, this.longitude, new Callback<TideResponse>() {
            @Override
            public void success(TideResponse tideResponse, Response response) {
                weatherCurrentFragment.setTides(tideResponse.getTides());
                weatherForecastFragment.setTides(tideResponse.getTides());
            }

            @Override
            public void failure(RetrofitError error) {}
        });
    }
}
