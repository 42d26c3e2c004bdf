package com.dalbetro.scoutlook.models.weather;

import com.google.gson.annotations.SerializedName;

public class ForecastTime {

	public String civil;

	@SerializedName("pretty")
	public String pretty;

	public String hour;
	public String mday;
	public String mon;
	public String mon_abbrev;

	public String getHour() {
		if (Integer.parseInt(this.hour) > 12) {
			return String.valueOf( Integer.parseInt(this.hour) - 12 );
		}

		return this.hour;
	}

	public String getHourString() {
		Integer h = Integer.parseInt(hour);
		if (h > 12) {
			return String.valueOf( Integer.parseInt(hour) - 12 ) + "PM";
		} else	if (h == 12) {
			return hour + "PM";
		} else {
			return (h == 0 ? 12 : h) + "AM";
		}
	}
}
