package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

@Table(name="FahCel")
public class FahCel extends SLModel{

	@Column
	public String fahrenheit;

	@Column
	public String celsius;

	@Column
	public String key;

	@Column
	public Long forecast_day_id;
}
