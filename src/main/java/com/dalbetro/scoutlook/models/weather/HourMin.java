package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

@Table(name="HourMin")
public class HourMin extends SLModel {

	@Column
	public String hour;

	@Column
	public String minute;

	@Column
	public String key;

	@Column
	public Long moon_phase_id;

}
