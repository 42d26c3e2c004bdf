package com.dalbetro.scoutlook.models.newweather;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.api.WeatherAPICallAdapter;
import com.dalbetro.scoutlook.models.WeatherMeta;
import com.dalbetro.scoutlook.models.weather.Solunar;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.NumberUtils;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.util.suncalc.SunCalc;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Current {

  public Double latitude;
  public Double longitude;
  private Double pressureChange;
  private Integer temperatureChange24Hour;
  private Double precip24Hour;
  private Double snow24Hour;
  private String validTimeLocal;
  private Long validTimeUtc;
  private String dayOfWeek;
  private String dayOrNight;
  private Integer iconCodeExtend;
  private Double precip1Hour;
  private String sunriseTimeLocal;
  private String sunsetTimeLocal;
  private Long sunriseTimeUtc;
  private Long sunsetTimeUtc;
  private Integer temperatureMax24Hour;
  private Integer temperatureMin24Hour;
  private Integer iconCode;
  private Double relativeHumidity;
  private Double snow1Hour;
  private Long expirationTimeUtc;
  private Integer temperature;
  private Double precip6Hour;
  private Double snow6Hour;
  private Double pressureMeanSeaLevel;
  private String cloudCoverPhrase;
  private Integer temperatureHeatIndex;
  private Integer windDirection;
  private String windDirectionCardinal;
  private Integer windGust;
  private Integer windSpeed;
  private Double visibility;
  private String wxPhraseMedium;
  private String wxPhraseShort;
  private String wxPhraseLong;
  private Double pressureAltimeter;
  private Integer temperatureDewPoint;
  private Integer temperatureFeelsLike;
  private Integer cloudCeiling;
  private Integer pressureTendencyCode;
  private String pressureTendencyTrend;
  private Integer temperatureWindChill;
  private String uvDescription;
  private Integer uvIndex;
  private Integer temperatureMaxSince7Am;

  private String moon_phase;
  private String moon_illumination;
  private String moon_position;

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public Integer getCloudCeiling() {
    return cloudCeiling;
  }

  public String getCloudCoverPhrase() {
    return cloudCoverPhrase;
  }

  public String getDayOfWeek() {
    return dayOfWeek;
  }

  public String getDayOrNight() {
    return dayOrNight;
  }

  public Long getExpirationTimeUtc() {
    return expirationTimeUtc;
  }

  public Integer getIconCode() {
    return iconCode;
  }

  public Integer getIconCodeExtend() {
    return iconCodeExtend;
  }

  public Double getPrecip1Hour() {
    return precip1Hour;
  }

  public Double getPrecip6Hour() {
    return precip6Hour;
  }

  public Double getPrecip24Hour() {
    return precip24Hour;
  }

  public Double getPressureAltimeter() {
    return pressureAltimeter;
  }

  public Double getPressureChange() {
    return pressureChange;
  }

  public Double getPressureMeanSeaLevel() {
    return pressureMeanSeaLevel;
  }

  public Integer getPressureTendencyCode() {
    return pressureTendencyCode;
  }

  public String getPressureTendencyTrend() {
    return pressureTendencyTrend;
  }

  public Double getRelativeHumidity() {
    return relativeHumidity;
  }

  public Double getSnow1Hour() {
    return snow1Hour;
  }

  public Double getSnow6Hour() {
    return snow6Hour;
  }

  public Double getSnow24Hour() {
    return snow24Hour;
  }

  public String getSunriseTimeLocal() {
    return sunriseTimeLocal;
  }

  public Long getSunriseTimeUtc() {
    return sunriseTimeUtc;
  }

  public String getSunsetTimeLocal() {
    return sunsetTimeLocal;
  }

  public Long getSunsetTimeUtc() {
    return sunsetTimeUtc;
  }

  public Integer getTemperature() {
    return temperature;
  }

  public String getTemperatureString() {
    if (temperature == null) {
      return null;
    }
    return temperature + "°";
  }

  public Integer getTemperatureChange24Hour() {
    return temperatureChange24Hour;
  }

  public Integer getTemperatureDewPoint() {
    return temperatureDewPoint;
  }

  public Integer getTemperatureFeelsLike() {
    return temperatureFeelsLike;
  }

  public String getTemperatureFeelsLikeString() {
    if (temperatureFeelsLike == null) {
      return null;
    }
    return temperatureFeelsLike + "°";
  }

  public Integer getTemperatureHeatIndex() {
    return temperatureHeatIndex;
  }

  public Integer getTemperatureMax24Hour() {
    return temperatureMax24Hour;
  }

  public String getTemperatureMax24HourString() {
    if (temperatureMax24Hour == null) {
      return null;
    }
    return temperatureMax24Hour + "°";
  }

  public Integer getTemperatureMaxSince7Am() {
    return temperatureMaxSince7Am;
  }

  public Integer getTemperatureMin24Hour() {
    return temperatureMin24Hour;
  }

  public String getTemperatureMin24HourString() {
    if (temperatureMin24Hour == null) {
      return null;
    }
    return temperatureMin24Hour + "°";
  }

  public Integer getTemperatureWindChill() {
    return temperatureWindChill;
  }

  public String getUvDescription() {
    return uvDescription;
  }

  public Integer getUvIndex() {
    return uvIndex;
  }

  public String getValidTimeLocal() {
    return validTimeLocal;
  }

  public Long getValidTimeUtc() {
    return validTimeUtc;
  }

  public Double getVisibility() {
    return visibility;
  }

  public Integer getWindDirection() {
    return windDirection;
  }

  public String getWindDirectionCardinal() {
    return windDirectionCardinal;
  }

  public Integer getWindGust() {
    return windGust;
  }

  public Integer getWindSpeed() {
    return windSpeed;
  }

  public String getWxPhraseLong() {
    return wxPhraseLong;
  }

  public String getWxPhraseMedium() {
    return wxPhraseMedium;
  }

  public String getWxPhraseShort() {
    return wxPhraseShort;
  }

  public String getMoon_illumination() {
    return moon_illumination;
  }

  public String getMoon_phase() {
    return moon_phase;
  }

  public String getMoon_position() {
    return moon_position;
  }

  public String getTimezoneOffset() {
    return DateSingleton.getInstance().timezoneFromWeatherDate(validTimeLocal);
  }

  public Double getSunElevation() {
    return (new SunCalc()).getElevation(new Date(), this.latitude, this.longitude);
  }

  public Double getSunPosition() {
    return 180 + (new SunCalc()).getAzimuth(new Date(), this.latitude, this.longitude);
  }

  public Current(WeatherMeta weatherMeta) {
    if (weatherMeta == null) {
      return;
    }
    this.latitude = weatherMeta.latitude;
    this.longitude = weatherMeta.longitude;
    this.wxPhraseMedium = weatherMeta.getSummary();
    try {
      this.temperature = Integer.parseInt(weatherMeta.getTemperature().replace("°", ""));
    } catch (NumberFormatException e) {
      this.temperature = 0;
    }
    try {
      this.temperatureMax24Hour = Integer.parseInt(weatherMeta.getTemperature_high().replace("°", ""));
    } catch (NumberFormatException e) {
      this.temperatureMax24Hour = 0;
    }
    try {
      this.temperatureMin24Hour = Integer.parseInt(weatherMeta.getTemperature_low().replace("°", ""));
    } catch (NumberFormatException e) {
      this.temperatureMin24Hour = 0;
    }
    try {
      this.precip24Hour = Double.parseDouble(weatherMeta.getRain().replace("\"", ""));
    } catch (NumberFormatException e) {
      this.precip24Hour = 0.0;
    }
    try {
      this.snow24Hour = Double.parseDouble(weatherMeta.getSnow().replace("\"", ""));
    } catch (NumberFormatException e) {
      this.snow24Hour = 0.0;
    }
    if (weatherMeta.getHumidity() != null) {
      this.relativeHumidity = weatherMeta.getHumidity().doubleValue();
    } else {
      this.relativeHumidity = new Double(0.0);
    }
    this.windDirection = weatherMeta.getWind_degrees().intValue();
    this.windDirectionCardinal = weatherMeta.getWind_direction();
    try {
      this.windGust = Integer.parseInt(String.valueOf(weatherMeta.getWind_gust_speed()).split(" ")[0]);
    } catch (NumberFormatException e) {
      this.windGust = 0;
    }
    try {
      this.windSpeed = Integer.parseInt(weatherMeta.getWind_speed().replace(" mph", ""));
    } catch (NumberFormatException e) {
      this.windSpeed = 0;
    }
    try {
      this.pressureAltimeter = Double.parseDouble(weatherMeta.getPressure().replace("\"", ""));
    } catch (NumberFormatException e) {
      this.pressureAltimeter = new Double(0.0);
    }
    try {
      this.temperatureDewPoint = Integer.parseInt(weatherMeta.getDew_point().replace("°", ""));
    } catch (NumberFormatException e) {
      this.temperatureDewPoint = 0;
    }
    try {
      this.temperatureFeelsLike = Integer.parseInt(String.valueOf(weatherMeta.getFeelsLike()).replace("°", ""));
    } catch (NumberFormatException e) {
      this.temperatureFeelsLike = 0;
    }
    this.cloudCoverPhrase = weatherMeta.getCloud_cover() + "%";

    this.moon_phase = weatherMeta.getMoonPhase();
    this.moon_illumination = weatherMeta.getMoonIllumination();
    this.moon_position = weatherMeta.getMoonPosition();

    if (weatherMeta.getUv_index() != null) {
      this.uvIndex = weatherMeta.getUv_index().intValue();
    }
  }

  public static void currentWeather(Double latitude, Double longitude, final Callback<Current> cb) {
    final double trunLat = NumberUtils.round(latitude, 3);
    final double trunLng = NumberUtils.round(longitude, 3);
    WeatherAPICallAdapter.getInstance().apiService.getCurrentWeather(trunLat + "," + trunLng, new Callback<Current>() {
      @Override
      public void success(Current weather, Response response) {
        weather.latitude = trunLat;
        weather.longitude = trunLng;
        if (cb != null) {
          cb.success(weather, response);
        }
      }

      @Override
      public void failure(RetrofitError error) {
        if (cb != null) {
          cb.failure(error);
        }
      }
    });
  }

  public static void getSolunarData(final Current currentWeather, final Callback<Solunar> cb) {
    if (currentWeather == null) {
      return;
    }
    Statics.weatherTimeZone = TimeZone.getDefault();

    Double latitude = NumberUtils.round(currentWeather.latitude, 2);
    Double longitude = NumberUtils.round(currentWeather.longitude, 2);
    Solunar existingSolunar = Solunar.existingSolunar(currentWeather.latitude, currentWeather.longitude);
    GregorianCalendar startofday = new GregorianCalendar();
    startofday.set(Calendar.HOUR_OF_DAY, 0);
    startofday.set(Calendar.MINUTE, 0);
    startofday.set(Calendar.SECOND, 0);

    GregorianCalendar endofday = new GregorianCalendar();
    endofday.set(Calendar.HOUR_OF_DAY, 23);
    endofday.set(Calendar.MINUTE, 59);
    endofday.set(Calendar.SECOND, 59);
    if (existingSolunar != null && existingSolunar.epoch > startofday.getTimeInMillis() / 1000 && existingSolunar.epoch < (endofday.getTimeInMillis() / 1000)) {
      cb.success(existingSolunar, null);
      return;
    }
    RestAdapterSingleton.getInstance().apiService.getSolunar(System.currentTimeMillis() / 1000, latitude, longitude, currentWeather.getTimezoneOffset(), new Callback<List<Solunar>>() {
      @Override
      public void success(List<Solunar> solunar, Response response) {
        ActiveAndroid.beginTransaction();
        Double roundedLatitude = NumberUtils.round(NumberUtils.round(currentWeather.latitude, 3), 2);
        Double roundedLongitude = NumberUtils.round(NumberUtils.round(currentWeather.longitude, 3), 2);
        new Delete().from(Solunar.class).where("latitude=? AND longitude=?", roundedLatitude, roundedLongitude).execute();
        for (Solunar s : solunar) {
          s.saveModel();
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
        cb.success(solunar.get(0), response);
      }

      @Override
      public void failure(RetrofitError error) {
        D.debugClass(this.getClass(), "here");
        cb.failure(error);
      }
    });
  }
}
