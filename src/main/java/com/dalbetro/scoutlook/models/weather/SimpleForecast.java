package com.dalbetro.scoutlook.models.weather;

import java.util.ArrayList;

public class SimpleForecast {

    private ArrayList<ForecastDay> forecastday;

    public ArrayList<ForecastDay> getForecastday() {
        return forecastday;
    }
}
