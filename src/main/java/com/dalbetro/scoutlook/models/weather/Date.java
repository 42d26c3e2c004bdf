package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

@Table(name="Date")
public class Date extends SLModel {

	public String epoch;

	public String pretty;

	@Column
	public Integer day;

	@Column
	public String monthname;

	@Column
	public String ampm;

	@Column
	public Integer year;

	@Column
	public Integer month;

	@Column
	public String weekday;

	@Column
	public Long forecast_day_id;

	@Column
	public Integer hour;
}
