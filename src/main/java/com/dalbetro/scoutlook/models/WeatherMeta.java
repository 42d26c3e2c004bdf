package com.dalbetro.scoutlook.models;

import com.dalbetro.scoutlook.models.weather.Alert;
import com.dalbetro.scoutlook.models.weather.CurrentObservation;
import com.dalbetro.scoutlook.models.weather.ForecastDay;
import com.dalbetro.scoutlook.models.weather.HourMin;
import com.dalbetro.scoutlook.models.weather.HourlyForecast;
import com.dalbetro.scoutlook.models.weather.MoonPhase;
import com.dalbetro.scoutlook.models.weather.Solunar;
import com.dalbetro.scoutlook.models.weather.Weather;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.NumberUtils;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.util.suncalc.SunCalc;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeatherMeta implements Serializable {
	public ImperialMetric dew_point = new ImperialMetric();
	public Long humidity;
	public String icon;
	public String pressure_trend;
	public ImperialMetric pressure = new ImperialMetric();
	public ImperialMetric rain = new ImperialMetric();
	public ImperialMetric snow = new ImperialMetric();
	public ImperialMetric temperature = new ImperialMetric();
	public ImperialMetric temperature_high = new ImperialMetric();
	public ImperialMetric temperature_low = new ImperialMetric();
	public ImperialMetric wind_speed = new ImperialMetric();
	public ImperialMetric wind_speed_gusts = new ImperialMetric();
	public ImperialMetric feelslike = new ImperialMetric();
	public String 	observed_at;
	public String wind_direction;
	public Long uv_index;
	public String summary;
	public Long wind_degrees;
	public Long moon_azimuth;
	public String moon_phase;
	public String moon_position;
	public Long moon_illumination;
	public Long sun_altitude;
	public Long sun_azimuth;
	public String sunrise;
	public String sunset;
	public Long cloud_cover;

	public Solunar solunar;

	public static String degree = "°";

    public String local_tz_long;
    public String local_tz_offset;
    public Double latitude;
    public Double longitude;
    public String locationString;

	public WeatherMeta (CurrentObservation currentObs){

		if (currentObs!=null) {
			this.observed_at = DateSingleton.getInstance()
					.getLongTimeFormatter().format(new Date(currentObs.local_epoch_int * 1000));
			this.local_tz_long = currentObs.local_tz_long;
			this.local_tz_offset = currentObs.local_tz_offset;
			this.latitude = currentObs.latitude;
			this.longitude = currentObs.longitude;

            if (currentObs.getDisplay_location() != null){
                this.locationString = currentObs.getDisplay_location().full + " | " + currentObs.getDisplay_location().country;
            }
			else {
                this.locationString = "--";
            }

			try {
				this.humidity = Long.parseLong(currentObs.relative_humidity.replace("%", ""));
			} catch (NumberFormatException nfe) {
			}

			this.icon = currentObs.icon;
			this.pressure_trend = currentObs.pressure_trend;
			if (currentObs.pressure_in.length() > 0) this.pressure.imperial = Float.parseFloat(currentObs.pressure_in);
			if (currentObs.pressure_mb != null && currentObs.pressure_mb.length() > 0) this.pressure.metric = Float.parseFloat(currentObs.pressure_mb);
			this.summary = currentObs.weather;

			this.uv_index = currentObs.getUV();

			this.wind_degrees = currentObs.wind_degrees.longValue();
			this.wind_direction = currentObs.wind_dir;
			this.wind_speed.imperial = currentObs.wind_mph;
			this.wind_speed.metric = currentObs.wind_kph;
			if (currentObs.wind_gust_mph.length() > 0) this.wind_speed_gusts.imperial = Float.parseFloat(currentObs.wind_gust_mph);
			if (currentObs.wind_gust_kph != null && currentObs.wind_gust_kph.length() > 0) this.wind_speed_gusts.metric = Float.parseFloat(currentObs.wind_gust_kph);

			this.temperature.imperial = currentObs.temp_f;
			this.temperature.metric = currentObs.temp_c;

			if (currentObs.precip_today_in.length() > 0) this.rain.imperial = Float.parseFloat(currentObs.precip_today_in);

			try {
				if (currentObs.precip_today_metric != null) this.rain.metric = Float.parseFloat(currentObs.precip_today_metric);
			} catch (NumberFormatException nfe) {
			}

			this.dew_point.imperial = currentObs.dewpoint_f;
			this.dew_point.metric = currentObs.dewpoint_c;

			if (currentObs.feelslike_f.length() > 0) this.feelslike.imperial = Float.parseFloat(currentObs.feelslike_f);

			if (currentObs.feelslike_c != null && currentObs.feelslike_c.length() > 0) this.feelslike.metric = Float.parseFloat(currentObs.feelslike_c);


			ForecastDay forecastDay = ForecastDay.getCachedForecast(this.latitude, this.longitude);

			if (forecastDay != null) {
				List<HourlyForecast> lHourlyForecast = forecastDay.getHourlyForecasts();

				if (lHourlyForecast != null && lHourlyForecast.size() > 0 && lHourlyForecast.get(0).sky != null && lHourlyForecast.get(0).sky.length() > 0) {
					this.cloud_cover = Long.parseLong(lHourlyForecast.get(0).sky);
				}

				this.snow.imperial = forecastDay.getSnow_allday().getIn().floatValue();
				this.snow.metric = forecastDay.getSnow_allday().getCm().floatValue();

				if (forecastDay.getHigh().fahrenheit.length() > 0)
					this.temperature_high.imperial = Float.parseFloat(forecastDay.getHigh().fahrenheit);

				if (forecastDay.getHigh().celsius.length() > 0)
					this.temperature_high.metric = Float.parseFloat(forecastDay.getHigh().celsius);


				if (forecastDay.getLow().fahrenheit.length() > 0)
					this.temperature_low.imperial = Float.parseFloat(forecastDay.getLow().fahrenheit);

				if (forecastDay.getLow().celsius.length() > 0)
					this.temperature_low.metric = Float.parseFloat(forecastDay.getLow().celsius);

			}


			MoonPhase moon = MoonPhase.cachedMoonPhase(this.latitude, this.longitude);
			if (moon!=null) {
				this.moon_illumination = Long.parseLong(moon.percentIlluminated);
				this.moon_phase = moon.phaseofMoon;

				HourMin sunrise = moon.getSunrise();

				this.sunrise = sunrise.hour + ":" + sunrise.minute + " AM";

				HourMin sunset = moon.getSunset();
				this.sunset = (Integer.parseInt(sunset.hour) - 12) + ":" + sunset.minute + " PM";
			}

			this.sun_altitude = this.getSunElevation().longValue();

			this.sun_azimuth = this.getSunPosition().longValue();

			this.moon_azimuth = this.getMoonAzimuth();

			this.moon_position = this.getMoonPosition();

		}

	}


	class ImperialMetric implements Serializable{
		public Float imperial;
		public Float metric;
	}


	public Double getLatitude() {
		return latitude;
	}


	public Double getLongitude() {
		return longitude;
	}


	public String getLocationString() {
		return locationString;
	}


	public String getLocal_tz_long() {
		return local_tz_long;
	}


	public String getLocal_tz_offset() {
		return local_tz_offset;
	}


	public Long getCloud_cover() {
		return cloud_cover;
	}


	public Long getHumidity() {
		return humidity;
	}


	public String getIcon() {
		return icon;
	}


	public String getPressure_trend() {
		if (pressure_trend == null) return "0";
		return pressure_trend;
	}


	public String getSummary() {
		return summary;
	}


	public Long getSun_altitude() {
		return sun_altitude;
	}


	public Long getSun_azimuth() {
		return sun_azimuth;
	}


	public String getSunrise() {
		return sunrise;
	}


	public String getSunset() {
		return sunset;
	}


	public Long getMoon_illumination() {
		return moon_illumination;
	}


	public Long getMoon_azimuth() {
		return moon_azimuth;
	}


	public String getMoon_phase() {
		return moon_phase;
	}


	public String getMoon_position() {
		return moon_position;
	}


	public String getWind_direction() {
		if ((this.wind_direction == null || this.wind_direction.length()==0) && this.getWind_degrees()!=null){
			if (this.getWind_degrees()> 30 && this.getWind_degrees()<60){
				return "NE";
			}
			if (this.getWind_degrees()> 60 && this.getWind_degrees()<120){
				return "E";
			}
			if (this.getWind_degrees()> 120 && this.getWind_degrees()<150){
				return "SE";
			}
			if (this.getWind_degrees()> 150 && this.getWind_degrees()<210){
				return "S";
			}
			if (this.getWind_degrees()> 210 && this.getWind_degrees()<240){
				return "SW";
			}
			if (this.getWind_degrees()> 240 && this.getWind_degrees()<300){
				return "W";
			}
			if (this.getWind_degrees()> 300 && this.getWind_degrees()<330){
				return "NW";
			}
			if (this.getWind_degrees()> 330 || this.getWind_degrees()<30){
				return "N";
			}
		}
		return wind_direction;
	}


	public Long getWind_degrees() {
		if (wind_degrees != null) return wind_degrees;
		return new Long(0);
	}


	public Long getUv_index() {
		return uv_index;
	}


	public String getDew_point() {
		if (dew_point == null) return "--";
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return dew_point.imperial.intValue() + degree;
		} else {
			return dew_point.metric.intValue() + degree;
		}
	}


	public String getPressure() {
		if (pressure == null) return "--";
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return pressure.imperial + "\"";
		} else {
			return pressure.metric + "mb";
		}
	}

	public String getImperialRain() {
		if (rain != null && rain.imperial!=null) return rain.imperial.toString();
		return "0.00";
	}

	public String getRain() {
		if (rain != null && rain.imperial!=null){
			if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
				return rain.imperial + "\"";
			} else {
				return rain.metric + "mm";
			}
		}
		return "--";
	}

	public String getSnow() {
		if (snow != null && snow.imperial!=null){
			if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
				return snow.imperial + "\"";
			} else {
				return snow.metric + "cm";
			}
		}
		return "--";
	}

	public float getImperialTemperature() {
		if (temperature != null && temperature.imperial!=null) return temperature.imperial;
		return 0;
	}

	public String getTemperature() {
		if (temperature == null || temperature.imperial==null||temperature.metric==null) return "--";
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return temperature.imperial.intValue() + degree;
		} else {
			return temperature.metric.intValue() + degree;
		}
	}

	public float getImperialHighTemperature() {
		if (temperature_high != null && temperature_high.imperial!=null) return temperature_high.imperial;
		return 0;
	}

	public String getTemperature_high() {
		if (temperature_high == null || temperature_high.imperial==null||temperature_high.metric==null) return "--";
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return temperature_high.imperial.intValue() + degree;
		} else {
			return temperature_high.metric.intValue() + degree;
		}
	}

	public String getTemperature_low() {
		if (temperature_low == null || temperature_low.imperial==null||temperature_low.metric==null) return "--";
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return temperature_low.imperial.intValue() + degree;
		} else {
			return temperature_low.metric.intValue() + degree;
		}
	}

	public String getWind_speed() {
		if (wind_speed == null) return "--";
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return wind_speed.imperial.intValue() + " mph";
		} else {
			return wind_speed.metric.intValue() + " kph";
		}
	}

	public String getWind_gust_speed() {
		if (wind_speed_gusts == null || wind_speed_gusts.imperial==null||wind_speed_gusts.metric==null) return null;
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return wind_speed_gusts.imperial.intValue() + " mph";
		} else {
			return wind_speed_gusts.metric.intValue() + " kph";
		}
	}

	public String getFeelsLike() {
		if (feelslike == null || feelslike.imperial==null||feelslike.metric==null) return null;
		if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL){
			return feelslike.imperial.intValue() + degree;
		} else {
			return feelslike.metric.intValue() + degree;
		}
	}

	public String getMoonIllumination() {
		return moon_illumination + "%";
	}

	public String getMoonPhase() {
		return this.moon_phase;
	}

	public Long getMoonAzimuth() {
		SunCalc moon = new SunCalc();
		return moon.getMoonPosition(new Date(), this.latitude, this.longitude).longValue();
	}


	public Solunar getSolunar() {
		return solunar;
	}

	public void setSolunar(Solunar solunar) {
		this.solunar = solunar;
		if (this.moon_position!=null) {
			return;
		}

		// Rising and setting each cover two hours either side of the moonrise / moonset time.
		Date now = new Date();

		if (solunar.moon_rise !=null && solunar.moon_set !=null) {
			Date rise = DateSingleton.getInstance().APIFormatToUTCDate(solunar.moon_rise);
			Date set = DateSingleton.getInstance().APIFormatToUTCDate(solunar.moon_set);

			Date MorningDuskStart  = new Date(rise.getTime()-2*60*60*1000);
			Date MorningDawnEnd = new Date(rise.getTime()+2*60*60*1000);

			Date EveningDuskStart  = new Date(set.getTime()-2*60*60*1000);
			Date EveningDawnEnd = new Date(set.getTime()+2*60*60*1000);

			if (now.after(MorningDuskStart) && now.before(MorningDawnEnd)){
				this.moon_position = "Rising";
			} else if (now.after(EveningDuskStart) && now.before(EveningDawnEnd)){
				this.moon_position = "Setting";
			} else if (now.after(MorningDawnEnd) && now.before(EveningDuskStart)){
				this.moon_position = "Overhead";
			} else if (now.after(EveningDawnEnd) && now.before(MorningDuskStart)){
				this.moon_position = "Underfoot";

			} else if (now.after(MorningDawnEnd) && now.after(EveningDawnEnd) && rise.after(set)){
				this.moon_position = "Overhead";
			} else if (now.after(MorningDawnEnd) && now.after(EveningDawnEnd) && set.after(rise)){
				this.moon_position = "Underfoot";


			} else if (now.before(MorningDuskStart) && now.before(EveningDuskStart) && set.before(rise)){
				this.moon_position = "Overhead";
			} else if (now.before(MorningDuskStart) && now.before(EveningDuskStart) && rise.before(set)){
				this.moon_position = "Underfoot";
			}
		}

		else if (solunar.moon_set == null){ // No set?
			Date rise = DateSingleton.getInstance().APIFormatToUTCDate(solunar.moon_rise);

			if (rise !=null) {

				Date MorningDuskStart = new Date(rise.getTime() - 2 * 60 * 60 * 1000);
				Date MorningDawnEnd = new Date(rise.getTime() + 2 * 60 * 60 * 1000);

				if (now.after(MorningDuskStart) && now.before(MorningDawnEnd)) {
					this.moon_position = "Rising";
				} else if (now.before(MorningDuskStart)) {
					this.moon_position = "Underfoot";
				} else {
					this.moon_position = "Overhead";
				}
			}

			else {
				this.moon_position = "Setting";
			}
		}

		else if (solunar.moon_rise == null){
			Date set = DateSingleton.getInstance().APIFormatToUTCDate(solunar.moon_set);

			Date MorningDuskStart  = new Date(set.getTime()-2*60*60*1000);
			Date MorningDawnEnd = new Date(set.getTime()+2*60*60*1000);

			if (now.after(MorningDuskStart) && now.before(MorningDawnEnd)){
				this.moon_position = "Setting";
			} else if (now.before(MorningDuskStart)){
				this.moon_position = "Overhead";
			} else {
				this.moon_position = "Underfoot";
			}
		}
	}

	public String getMoonPosition() {
		return this.moon_position;
	}

	public Double getSunElevation() {
		if (sun_altitude == null) {
			SunCalc sun = new SunCalc();
			return sun.getElevation(new Date(), this.latitude, this.longitude);
		}
		return sun_altitude.doubleValue();
	}

	public Double getSunPosition() {
			if (sun_azimuth == null) {
				SunCalc sun = new SunCalc();
				return 180 + sun.getAzimuth(new Date(), this.latitude, this.longitude);
			}
			return sun_azimuth.doubleValue();
	}

	public List<Alert> alerts;

	public List<Alert> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<Alert> alerts) {
		this.alerts = alerts;
	}

	public static void weather(Double lat, Double lng, final Callback<WeatherMeta> callback) {
		final double trunLat = NumberUtils.round(lat, 3);
		final double trunLng = NumberUtils.round(lng, 3);
		Weather.getWeather(trunLat, trunLng, new Callback<CurrentObservation>() {
			@Override
			public void success(CurrentObservation currentObs, Response response) {
				WeatherMeta weather = new WeatherMeta(currentObs);
				weather.latitude = trunLat;
				weather.longitude = trunLng;
				callback.success(weather, response);
			}

			@Override
			public void failure(RetrofitError error) {
				callback.failure(error);
			}
		});
	}

}
