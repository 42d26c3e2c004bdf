package com.dalbetro.scoutlook.models.weather;

import java.util.ArrayList;

public class ExtendedForecast {

	private SimpleForecast simpleforecast;

	public ArrayList<ForecastDay> getForecastday () {
		return simpleforecast.getForecastday();
	}
}
