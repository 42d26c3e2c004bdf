package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.util.NumberUtils;

@Table(name ="CurrentObservation")
public class CurrentObservation extends SLModel {

	private static String degree = "°";

	@Column
	public String weather;

	@Column
	public String local_tz_offset;

	@Column
	public String precip_1hr_in;

	@Column
	public String solarradiation;

	@Column
	public Float temp_f;

	@Column
	public String UV;

	@Column
	public String windchill_string;

	@Column
	public String wind_gust_kph;

	@Column
	public Float wind_kph;

	@Column
	public String pressure_mb;

	@Column(name="local_epoch")
	public String local_epoch;

	@Column
	public String relative_humidity;

	@Column
	public String wind_string;

	@Column
	public String dewpoint_string;

	@Column
	public Float wind_degrees;

	@Column
	public String precip_today_string;

	@Column
	public String wind_dir;

	@Column
	public String wind_gust_mph;

	@Column(name="wind_mmp")
	public Float wind_mph;

	@Column
	public String precip_1hr_string;

	@Column
	public Float dewpoint_f;

	@Column
	public String feelslike_c;

	@Column
	public Float temp_c;

	@Column
	public String visibility_km;

	@Column
	public String precip_1hr_metric;

	@Column
	public String heat_index_f;

	@Column
	public String pressure_trend;

	@Column
	public String feelslike_f;

	@Column
	public String windchill_c;

	@Column
	public Float dewpoint_c;

	@Column
	public String heat_index_string;

	@Column(name="local_tz_long")
	public String local_tz_long;

	@Column
	public String heat_index_c;

	@Column
	public String pressure_in;

	@Column
	public String precip_today_in;

	@Column
	public String visibility_mi;

	@Column
	public String feelslike_string;

	@Column
	public String windchill_f;

	@Column
	public String icon;

	@Column
	public String precip_today_metric;

	@Column(name = "latitude")
	public Double latitude;

	@Column(name = "longitude")
	public Double longitude;

	public String icon_url;
	public Location display_location;
	public Location observation_location;

	@Column(name = "local_epoch_int")
	public Long local_epoch_int;

	public CurrentObservation() {
	}

	public CurrentObservation (Current current) {
		this.latitude = current.latitude;
		this.longitude = current.longitude;
		this.weather = current.getWxPhraseLong();
		this.temp_f = current.getTemperature().floatValue();
		this.relative_humidity = String.valueOf(current.getRelativeHumidity().longValue());
		this.wind_degrees = current.getWindDirection().floatValue();
		this.wind_dir = current.getWindDirectionCardinal();
		this.wind_gust_mph = current.getWindGust() != null ? String.valueOf(current.getWindGust()) : "";
		this.wind_mph = current.getWindSpeed().floatValue();
		this.pressure_in = String.valueOf(current.getPressureAltimeter());
		this.dewpoint_f = current.getTemperatureDewPoint().floatValue();
		this.feelslike_f = current.getTemperatureFeelsLike() != null ? String.valueOf(current.getTemperatureFeelsLike()) : "";
		this.precip_today_in = String.valueOf(current.getPrecip24Hour());
		this.local_epoch_int = current.getValidTimeUtc();
	}

	public static CurrentObservation cachedObservation(double latitude, double longitude) {

		latitude = NumberUtils.round(latitude,3);
		longitude = NumberUtils.round(longitude,3);

		Long localEpochIntTooOld = System.currentTimeMillis()/1000 - 900;

		CurrentObservation currentObservation = new Select()
				.from(CurrentObservation.class)
				.where("local_epoch_int > ? AND latitude = ? AND longitude = ?", localEpochIntTooOld, latitude, longitude)
				.executeSingle();

		return currentObservation;
	}

	@Override
	public Long saveModel() {
		this.local_epoch_int = Long.parseLong(this.local_epoch);
		if (this.icon_url.contains("nt_"+this.icon)) {
			this.icon = "nt_"+this.icon;
		}

		super.save();

		this.display_location.observation_id = this.getId();
		this.display_location.saveModel();

		return getId();
	}

	public Location getDisplay_location() {
		if (display_location == null)
			display_location = new Select().from(Location.class).where("observation_id=?", getId()).executeSingle();
		return display_location;
	}

	public Long getUV () {
		if (UV == null) return 0L;
		try {
			return ((Float) Float.parseFloat(UV)).longValue();
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
