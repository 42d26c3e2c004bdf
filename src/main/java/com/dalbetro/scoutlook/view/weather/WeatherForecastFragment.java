package com.dalbetro.scoutlook.view.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.newweather.Tide;
import com.dalbetro.scoutlook.models.weather.Solunar;
import com.dalbetro.scoutlook.util.D;

import java.util.List;

public class WeatherForecastFragment extends Fragment {
    private RecyclerView recyclerView;
    private WeatherForecastAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Forecast dailyForecast;
    private Forecast hourlyForecast;
    private List<Tide> tides;
    private Double latitude;
    private Double longitude;

    public static WeatherForecastFragment newInstance(double lat, double lng) {
        WeatherForecastFragment fragment = new WeatherForecastFragment();
        Bundle args = new Bundle();
        args.putDouble("latitude", lat);
        args.putDouble("longitude", lng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_forecast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        D.logEvent(D.Category.WEATHER, D.Action.FORECAST_VIEWED, 0L);
        loadAdapter();
    }

    public void setDailyForecast(Forecast dailyForecast) {
        this.dailyForecast = dailyForecast;
        if (mAdapter != null) {
            mAdapter.setDailyForecast(dailyForecast);
        }
    }

    public void setHourlyForecast(Forecast hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
        if (mAdapter != null) {
            mAdapter.setHourlyForecast(hourlyForecast);
        }
    }

    public void setTides(List<Tide> tides) {
        this.tides = tides;
        if (mAdapter != null) {
            mAdapter.setTides(tides);
        }
    }

    private void loadAdapter() {
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getView().getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        if (latitude != null && longitude != null) {
            mAdapter = new WeatherForecastAdapter(getView().getContext(), dailyForecast, hourlyForecast, Solunar.cachedSolunars(System.currentTimeMillis()/1000, latitude, longitude), tides);
            recyclerView.setAdapter(mAdapter);
        }
    }

    public void solunarUpdated() {
        if (getActivity() != null && mAdapter != null) {
            mAdapter.setSolunarList(Solunar.cachedSolunars(System.currentTimeMillis()/1000, latitude, longitude));
            mAdapter.notifyDataSetChanged();
        }
    }
}
