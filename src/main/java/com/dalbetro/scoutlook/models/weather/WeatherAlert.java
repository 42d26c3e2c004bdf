package com.dalbetro.scoutlook.models.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherAlert implements Serializable {
    public ArrayList<Alert> alerts;

}
