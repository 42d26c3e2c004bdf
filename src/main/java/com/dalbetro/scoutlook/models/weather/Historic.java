package com.dalbetro.scoutlook.models.weather;

import com.dalbetro.scoutlook.models.SLModel;

import java.util.HashMap;

public class Historic extends SLModel {

	public String icon;
	public String summary;
	public String sunrise;
	public String sunset;
	public String moon_position;
	public String pressure_trend;
	public String wind_direction;
	public String moon_phase;
	public String observed_at;

	public Double cloud_cover;
	public Double humidity;
	public Double wind_degrees;
	public Double sun_altitude;
	public Double moon_azimutn;
	public Double moon_illumination;
	public Double sun_azimuth;

	public HashMap<String, Double> snow;
	public HashMap<String, Double> rain;
	public HashMap<String, Double> temperature;
	public HashMap<String, Double> temperature_high;
	public HashMap<String, Double> temperature_low;
	public HashMap<String, Double> dew_point;
	public HashMap<String, Double> wind_speed;
	public HashMap<String, Double> pressure;

}
