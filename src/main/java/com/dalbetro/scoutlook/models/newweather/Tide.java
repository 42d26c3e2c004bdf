package com.dalbetro.scoutlook.models.newweather;

import com.dalbetro.scoutlook.util.DateSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Tide {
    private Integer tide_id;
    private String prediction_type;
    private Long tide_epoch;
    private String tide_tm;
    private Double tide_ht;
    private String tide_type;

    public Integer getTide_id() {
        return tide_id;
    }

    public String getPrediction_type() {
        return prediction_type;
    }

    public String getTide_tm() {
        return tide_tm;
    }

    public Long getTide_epoch() {
        return tide_epoch;
    }

    public Double getTide_ht() {
        return tide_ht;
    }

    public String getTide_type() {
        return tide_type;
    }

    public String formattedTime() {
        return DateSingleton.getInstance().formattedWeatherDateToTime(tide_tm);
    }

    public boolean matchesDate(Date date) {
        SimpleDateFormat formatter = DateSingleton.getInstance().getUpdatedTimeFormatter();
        DateSingleton.getInstance().getDayMonthFormatter();

        try {
            Date tideDate = formatter.parse(tide_tm);
            Calendar tideCal = new GregorianCalendar();
            tideCal.setTime(tideDate);
            Calendar compareCal =  new GregorianCalendar();
            compareCal.setTime(date);

            int tideMonth = tideCal.get(Calendar.MONTH);
            int compareMonth = compareCal.get(Calendar.MONTH);
            int tideDay = tideCal.get(Calendar.DAY_OF_MONTH);
            int compareDay = compareCal.get(Calendar.DAY_OF_MONTH);

            return tideMonth == compareMonth && tideDay == compareDay;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static List<Tide> getTidesForDate(List<Tide> tides, Date date) {
        List<Tide> tidesForDay = new ArrayList<>();
        if (tides == null) return tidesForDay;
        for (Tide t : tides) {
            if (t.matchesDate(date)) tidesForDay.add(t);
        }
        return tidesForDay;
    }

}
