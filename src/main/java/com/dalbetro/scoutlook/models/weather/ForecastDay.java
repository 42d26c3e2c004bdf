package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.NumberUtils;
import com.dalbetro.scoutlook.util.Statics;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@Table(name = "ForecastDay")
public class ForecastDay extends SLModel {

	private static String degree = "°";

	@Column(name = "conditions")
	public String conditions;

	@Column(name = "avehumidity")
	public Double avehumidity;

	@Column(name = "fcttext")
	public String fcttext;

	@Column(name = "fcttext_metric")
	public String fcttext_metric;

	@Column(name = "hourly_forecast_string")
	public String hourly_forecast_string;

	@Column(name = "hourly_forecast_string_full")
	public String hourly_forecast_string_full;

	@Column(name = "maxhumidity")
	public Double maxhumidity;

	@Column(name = "pop")
	public String pop;

	@Column(name = "minhumidity")
	public Double minhumidity;

	@Column(name = "icon")
	public String icon;

	@Column(name = "mday")
	public Long mday;

	@Column(name = "icon_url")
	public String icon_url;

	@Column(name = "period")
	public Long period;

	@Column(name = "latitude")
	public Double latitude;

	@Column(name = "longitude")
	public Double longitude;

	@Column(name = "updated")
	public Long updated;

	@Column(name = "title")
	public String title;

	private Date date;

	public FahCel high;
	public FahCel low;
	public InCm snow_allday;
	private InCm snow_day;
	private InCm snow_night;
	private Wind maxwind;
	private Wind avewind;

	private List<HourlyForecast> hourlyForecasts;
	private List<HourlyForecast> fullHourlyForecasts;


	public static void clearOldForecasts () {
		new Delete().from(ForecastDay.class).execute();
	}


	public static List<ForecastDay> getCachedForecasts(double latitude, double longitude) {

		latitude = NumberUtils.round(latitude,3);
		longitude = NumberUtils.round(longitude,3);

		Long updatedTooOld = System.currentTimeMillis()/1000 - 3600;

		ActiveAndroid.beginTransaction();

		List<ForecastDay> forecastDays = new Select()
				.from(ForecastDay.class)
				.where("updated > ? AND latitude = ? AND longitude = ?", updatedTooOld, latitude, longitude)
				.execute();

		// Load the hourly forecasts now so later calls use the cached list.
		for (ForecastDay forecastDay : forecastDays) {
			forecastDay.getHourlyForecasts();
		}

		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();

		return forecastDays;
	}


	public static ForecastDay getCachedForecast(double latitude, double longitude) {

		latitude = NumberUtils.round(latitude,3);
		longitude = NumberUtils.round(longitude,3);

		Long updatedTooOld = System.currentTimeMillis()/1000 - 3600;

		ForecastDay forecastDay = new Select()
				.from(ForecastDay.class)
				.where("updated > ? AND latitude = ? AND longitude = ?", updatedTooOld, latitude, longitude)
				.executeSingle();

		return forecastDay;
	}


	public List<HourlyForecast> getHourlyForecasts () {

		double roundedLatitude = NumberUtils.round(latitude,3);
		double roundedLongitude = NumberUtils.round(longitude,3);

		if (this.hourlyForecasts == null) {

			this.hourlyForecasts = new Select()
					.from(HourlyForecast.class)
					.where("mday = ? AND latitude = ? AND longitude = ?", this.mday, roundedLatitude, roundedLongitude)
					.orderBy("hour")
					.execute();

			if (this.hourlyForecasts == null || this.hourlyForecasts.size() == 0 ) {

				GregorianCalendar calendar = new GregorianCalendar();
				calendar.set(Calendar.DAY_OF_MONTH, (int) (this.mday+1));
				int nextDay = calendar.get(Calendar.DAY_OF_MONTH);

				this.hourlyForecasts = new Select()
						.from(HourlyForecast.class)
						.where("mday = ? AND latitude = ? AND longitude = ?", nextDay, roundedLatitude, roundedLongitude)
						.orderBy("hour")
						.execute();
			}
		}
		return this.hourlyForecasts;
	}


	public void setHourlyForecasts (List<HourlyForecast> hourlyForecasts) {
		this.hourlyForecasts = hourlyForecasts;
	}


	public Date getDate () {
		if (this.date == null)
			this.date = new Select()
					.from(Date.class)
					.where("forecast_day_id=?", this.getId())
					.executeSingle();

		return this.date;
	}


	public FahCel getHigh() {
		if (this.high == null)
			this.high = new Select()
					.from(FahCel.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "high")
					.executeSingle();
		return this.high;
	}


	public FahCel getLow() {
		if (this.low == null)
			this.low = new Select()
					.from(FahCel.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "low")
					.executeSingle();
		return this.low;
	}


	public String getHighString() {
		if (this.high == null)
			this.high = new Select()
					.from(FahCel.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "high")
					.executeSingle();
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL)
			return this.high.fahrenheit + degree;
		else
			return this.high.celsius + degree;
	}


	public String getLowString() {
		if (this.low == null)
			this.low = new Select()
					.from(FahCel.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "low")
					.executeSingle();
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL)
			return this.low.fahrenheit + degree;
		else
			return this.low.celsius + degree;
	}


	public InCm getSnow_allday() {
		if (this.snow_allday == null)
			this.snow_allday = new Select()
					.from(InCm.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "snow_allday")
					.executeSingle();
		if (this.snow_allday == null)
			return new InCm();
		return this.snow_allday;
	}


	@Override
	public Long saveModel() {
		this.updated = System.currentTimeMillis()/1000;

		if (hourlyForecasts != null) {
			this.hourly_forecast_string = new Gson().toJson(this.hourlyForecasts);
		}

		this.mday = this.date.day.longValue();

		super.save();

		this.date.forecast_day_id = this.getId();
		this.date.saveModel();

		this.high.forecast_day_id = this.getId();
		this.high.key = "high";
		this.high.saveModel();

		this.low.forecast_day_id = this.getId();
		this.low.key = "low";
		this.low.saveModel();

		this.snow_allday.forecast_day_id = this.getId();
		this.snow_allday.key = "snow_allday";
		this.snow_allday.saveModel();

		this.snow_day.forecast_day_id = this.getId();
		this.snow_day.key = "snow_day";
		this.snow_day.saveModel();

		this.snow_night.forecast_day_id = this.getId();
		this.snow_night.key = "snow_night";
		this.snow_night.saveModel();

		this.maxwind.forecast_day_id = this.getId();
		this.maxwind.key = "maxwind";
		this.maxwind.saveModel();

		this.avewind.forecast_day_id = this.getId();
		this.avewind.key = "avewind";
		this.avewind.saveModel();

		return getId();
	}

	public String getSnow_day() {
		if (this.snow_day == null)
			this.snow_day = new Select()
					.from(InCm.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "snow_day")
					.executeSingle();
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL)
			return this.snow_day.in + "\"";
		else
			return this.snow_day.cm + "cm";
	}

	public String getSnow_night() {
		if (this.snow_night == null)
			this.snow_night = new Select()
					.from(InCm.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "snow_night")
					.executeSingle();
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL)
			return this.snow_night.in + "\"";
		else
			return this.snow_night.cm + "cm";
	}

	public String getMaxwind() {
		if (this.maxwind == null)
			this.maxwind = new Select()
					.from(Wind.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "maxwind")
					.executeSingle();
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL)
			return this.maxwind.mph + "mph";
		else
			return this.maxwind.kph + "kph";

	}

	public String getAvewind() {
		if (this.avewind == null)
			this.avewind = new Select()
					.from(Wind.class)
					.where("forecast_day_id=? AND key=?", this.getId(), "avewind")
					.executeSingle();
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL)
			return this.avewind.mph + "mph";
		else
			return this.avewind.kph + "kph";
	}
}
