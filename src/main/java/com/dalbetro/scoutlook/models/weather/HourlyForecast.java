package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.NumberUtils;
import com.dalbetro.scoutlook.util.Statics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

@Table(name = "HourlyForecast")
public class HourlyForecast extends SLModel {

    private static String degree = "\u00b0";
    public String icon_url;

    private boolean isNextMonth;

    @Column(name = "updated")
    public Long updated;

    @Column(name = "latitude")
    public Double latitude;

    @Column(name = "longitude")
    public Double longitude;

    @Column(name = "temp_string")
    public String temp_string;

    @Column(name = "dewpoint_string")
    public String dewpoint_string;

    @Column(name = "wspd_string")
    public String wspd_string;

    @Column(name = "mslp_string")
    public String mslp_string;

    @Column(name = "wdir_string")
    public String wdir_string;

    @SerializedName("FCTTIME")
    private ForecastTime forecastTime;

    @Column(name = "mday")
    public Long mday;

    @Column(name = "hour")
    public Long hour;
    private int minute = 0;

    private EnglishMetric temp;
    private EnglishMetric dewpoint;
    private EnglishMetric wspd;
    private EnglishMetric mslp;
    private WindDir wdir;

    @Column(name = "sky")
    public String sky;

    @Column(name = "icon")
    public String icon;

    @Column(name = "pop")
    public String pop;

    public static List<HourlyForecast> getFirstFiveHours(Double currentLat, Double currentLong) {
        currentLat = NumberUtils.round(currentLat, 3);
        currentLong = NumberUtils.round(currentLong, 3);

        List<HourlyForecast> hForecasts = new Select()
                .from(HourlyForecast.class)
                .where("latitude = ? and longitude = ?", currentLat, currentLong)
                .limit("5")
                .execute();

        return hForecasts;
    }

    public static List<HourlyForecast> getFirstSevenDays(Double currentLat, Double currentLong, int currentMonthDay, int monthDayMax) {
        int newCurrentMonthDay = currentMonthDay + 8;
        int overFlow = 0;
        if (newCurrentMonthDay > monthDayMax) {
            overFlow = newCurrentMonthDay - monthDayMax;
            newCurrentMonthDay = monthDayMax;
        }

        currentLat = NumberUtils.round(currentLat, 3);
        currentLong = NumberUtils.round(currentLong, 3);

        List<HourlyForecast> hForecasts = new Select()
                .from(HourlyForecast.class)
                .where("latitude = ? AND longitude = ? AND mday > ? AND mday <= ?", currentLat, currentLong,
                        currentMonthDay - 1,
                        newCurrentMonthDay)
                .execute();

        if (overFlow > 0) {
            List<HourlyForecast> overFlowMonth = new Select()
                    .from(HourlyForecast.class)
                    .where("latitude = ? AND longitude = ? AND mday >= 1 AND mday <= ?", currentLat, currentLong, overFlow)
                    .execute();

            if (overFlowMonth != null && overFlowMonth.size() > 0) {
                for (HourlyForecast hf : overFlowMonth) {
                    hf.isNextMonth = true;
                }
            }

            hForecasts.addAll(overFlowMonth);
        }

        HourlyForecast firstForecast = firstHourlyForecast(currentLat, currentLong);

        HourlyForecast currentHourForecast = new HourlyForecast();

        if (firstForecast != null) {

            currentHourForecast.minute = new GregorianCalendar().get(Calendar.MINUTE);
            currentHourForecast.mday = firstForecast.mday;

            currentHourForecast.hour = firstForecast.hour - 1L;

            Gson gson = new Gson();
            currentHourForecast.temp = gson.fromJson(firstForecast.temp_string, new TypeToken<EnglishMetric>() {
            }.getType());

            currentHourForecast.wspd = gson.fromJson(firstForecast.wspd_string, new TypeToken<EnglishMetric>() {
            }.getType());

            currentHourForecast.wdir = gson.fromJson(firstForecast.wdir_string, new TypeToken<WindDir>() {
            }.getType());

            hForecasts.add(0, currentHourForecast);
        }

        return hForecasts;
    }

    public static HourlyForecast hourlyForecast(Double currentLat, Double currentLong, Integer hour, Integer mday) {
        currentLat = NumberUtils.round(currentLat, 3);
        currentLong = NumberUtils.round(currentLong, 3);

        HourlyForecast hf = new Select().from(HourlyForecast.class).where("latitude = ? AND longitude = ? AND hour = ? AND mday = ?",
                currentLat, currentLong, hour, mday).executeSingle();

        return hf;
    }

    public static HourlyForecast firstHourlyForecast(Double currentLat, Double currentLong) {
        currentLat = NumberUtils.round(currentLat, 3);
        currentLong = NumberUtils.round(currentLong, 3);

        HourlyForecast hf = new Select()
                .from(HourlyForecast.class)
                .where("latitude = ? AND longitude = ?", currentLat, currentLong)
                .executeSingle();

        return hf;
    }

    public static HourlyForecast lastHourlyForecast(Double currentLat, Double currentLong) {
        currentLat = NumberUtils.round(currentLat, 3);
        currentLong = NumberUtils.round(currentLong, 3);

        List<HourlyForecast> hfs = new Select()
                .from(HourlyForecast.class)
                .where("latitude = ? and longitude = ?", currentLat, currentLong)
                .execute();

        if (hfs != null && hfs.size() > 0) {
            return hfs.get(hfs.size() - 1);
        }

        return null;
    }

    @Override
    public String toString() {
        SimpleDateFormat formatter = DateSingleton.getInstance().getDisplayNoYearFormatter();

        GregorianCalendar cal = new GregorianCalendar();
        if (forecastTime != null) {
            if (forecastTime.mon != null) {
                cal.set(Calendar.MONTH, Integer.parseInt(forecastTime.mon) - 1);
            }
        }

        if (isNextMonth) {
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
        }

        cal.set(Calendar.DAY_OF_MONTH, mday.intValue());
        cal.set(Calendar.HOUR_OF_DAY, hour.intValue());
        cal.set(Calendar.MINUTE, minute);

        return formatter.format(cal.getTime());
    }

    public String getTemp() {
        if (temp == null) {
            Gson gson = new Gson();
            temp = gson.fromJson(temp_string, new TypeToken<EnglishMetric>() {
            }.getType());
        }

        if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL) {
            return temp.english + degree;
        } else {
            return temp.metric + degree;
        }
    }

    public String getWspd() {
        if (wspd == null) {
            Gson gson = new Gson();
            wspd = gson.fromJson(wspd_string, new TypeToken<EnglishMetric>() {
            }.getType());
        }

        if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL) {
            return wspd.english;
        } else {
            return Integer.parseInt(wspd.metric) + " kph";
        }
    }

    public String getWspdTwoLines() {
        if (wspd == null) {
            Gson gson = new Gson();
            wspd = gson.fromJson(wspd_string, new TypeToken<EnglishMetric>() {
            }.getType());
        }

        if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL) {
            return Integer.parseInt(wspd.english) + "\n" + "mph";
        } else {
            return Integer.parseInt(wspd.metric) + "\n" + "kph";
        }
    }

    public WindDir getWdir() {
        if (wdir == null) {
            Gson gson = new Gson();
            wdir = gson.fromJson(wdir_string, new TypeToken<WindDir>() {
            }.getType());
        }

        return wdir;
    }

    public String getMslp() {
        if (mslp == null) {
            Gson gson = new Gson();
            mslp = gson.fromJson(mslp_string, new TypeToken<EnglishMetric>() {
            }.getType());
        }

        if (Statics.displayUnit == Statics.DisplayUnit.IMPERIAL) {
            return mslp.english + "\"";
        } else {
            return mslp.metric + "\"";
        }
    }

    public Integer getPop() {
        return Integer.parseInt(pop);
    }

    public String getIcon() {
        return icon;
    }

    public String getHourString() {
        if (hour > 12) {
            return String.valueOf(hour - 12) + "PM";

        } else if (hour == 12) {
            return hour + "PM";
        } else if (hour == 0) {
            return "12AM";
        } else {
            return hour + "AM";
        }
    }

    @Override
    public Long saveModel() {
        Gson gson = new Gson();
        this.temp_string = gson.toJson(this.temp);
        this.dewpoint_string = gson.toJson(this.dewpoint);
        this.wspd_string = gson.toJson(this.wspd);
        this.mslp_string = gson.toJson(this.mslp);
        this.wdir_string = gson.toJson(this.wdir);

        this.mday = Long.parseLong(this.forecastTime.mday);
        this.hour = Long.parseLong(this.forecastTime.hour);

        if(this.icon_url.contains("nt_"+this.icon))
            this.icon = "nt_"+this.icon;
        return super.save();
    }
}
