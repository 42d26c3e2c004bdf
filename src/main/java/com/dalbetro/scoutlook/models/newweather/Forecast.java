package com.dalbetro.scoutlook.models.newweather;

import com.dalbetro.scoutlook.util.DateSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Forecast {

    private List<Integer> cloudCover;
    private List<String> dayOfWeek;
    private List<String> dayOrNight;
    private List<Long> expirationTimeUtc;
    private List<Integer> iconCode;
    private List<Integer> iconCodeExtend;
    private List<Integer> precipChance;
    private List<String> precipType;
    private List<Double> pressureMeanSeaLevel;
    private List<Integer> relativeHumidity;
    private List<String> moonPhase;
    private List<String> moonPhaseCode;
    private List<Integer> moonPhaseDay;
    private List<String> moonriseTimeLocal;
    private List<Long> moonriseTimeUtc;
    private List<String> moonsetTimeLocal;
    private List<Long> moonsetTimeUtc;
    private List<String> narrative;
    private List<Double> qpf;
    private List<Double> qpfSnow;
    private List<String> sunriseTimeLocal;
    private List<Long> sunriseTimeUtc;
    private List<String> sunsetTimeLocal;
    private List<Long> sunsetTimeUtc;
    private List<Integer> temperature;
    private List<Integer> temperatureDewPoint;
    private List<Integer> temperatureFeelsLike;
    private List<Integer> temperatureHeatIndex;
    private List<Integer> temperatureWindChill;
    private List<Integer> temperatureMax;
    private List<Integer> temperatureMin;
    private List<String> uvDescription;
    private List<Integer> uvIndex;
    private List<String> validTimeLocal;
    private List<Long> validTimeUtc;
    private List<Double> visibility;
    private List<Integer> windDirection;
    private List<String> windDirectionCardinal;
    private List<Integer> windGust;
    private List<Integer> windSpeed;
    private List<String> wxPhraseLong;
    private List<String> wxPhraseShort;
    private List<Integer> wxSeverity;
    private List<Daypart> daypart;
    private Date date;

    public List<Integer> getCloudCover() {
        return cloudCover;
    }

    public List<String> getDayOfWeek() {
        return dayOfWeek;
    }

    public List<String> getDayOrNight() {
        return dayOrNight;
    }

    public List<Long> getExpirationTimeUtc() {
        return expirationTimeUtc;
    }

    public List<Integer> getIconCode() {
        return iconCode;
    }

    public List<Integer> getIconCodeExtend() {
        return iconCodeExtend;
    }

    public List<Integer> getPrecipChance() {
        return precipChance;
    }

    public List<String> getPrecipType() {
        return precipType;
    }

    public List<Double> getPressureMeanSeaLevel() {
        return pressureMeanSeaLevel;
    }

    public List<Integer> getRelativeHumidity() {
        return relativeHumidity;
    }

    public List<String> getMoonPhase() {
        return moonPhase;
    }

    public List<String> getMoonPhaseCode() {
        return moonPhaseCode;
    }

    public List<Integer> getMoonPhaseDay() {
        return moonPhaseDay;
    }

    public List<String> getMoonriseTimeLocal() {
        return moonriseTimeLocal;
    }

    public List<Long> getMoonriseTimeUtc() {
        return moonriseTimeUtc;
    }

    public List<String> getMoonsetTimeLocal() {
        return moonsetTimeLocal;
    }

    public List<Long> getMoonsetTimeUtc() {
        return moonsetTimeUtc;
    }

    public List<String> getNarrative() {
        return narrative;
    }

    public List<Double> getQpf() {
        return qpf;
    }

    public List<Double> getQpfSnow() {
        return qpfSnow;
    }

    public List<String> getSunriseTimeLocal() {
        return sunriseTimeLocal;
    }

    public List<Long> getSunriseTimeUtc() {
        return sunriseTimeUtc;
    }

    public List<String> getSunsetTimeLocal() {
        return sunsetTimeLocal;
    }

    public List<Long> getSunsetTimeUtc() {
        return sunsetTimeUtc;
    }

    public List<Integer> getTemperature() {
        return temperature;
    }

    public List<Integer> getTemperatureDewPoint() {
        return temperatureDewPoint;
    }

    public List<Integer> getTemperatureFeelsLike() {
        return temperatureFeelsLike;
    }

    public List<Integer> getTemperatureHeatIndex() { return temperatureHeatIndex; }

    public List<Integer> getTemperatureWindChill() { return temperatureWindChill; }

    public List<Integer> getTemperatureMax() {
        return temperatureMax;
    }

    public List<Integer> getTemperatureMin() {
        return temperatureMin;
    }

    public List<String> getUvDescription() {
        return uvDescription;
    }

    public List<Integer> getUvIndex() {
        return uvIndex;
    }

    public List<String> getValidTimeLocal() {
        return validTimeLocal;
    }

    public List<Long> getValidTimeUtc() {
        return validTimeUtc;
    }

    public List<Double> getVisibility() {
        return visibility;
    }

    public List<Integer> getWindDirection() {
        return windDirection;
    }

    public List<String> getWindDirectionCardinal() {
        return windDirectionCardinal;
    }

    public List<Integer> getWindGust() {
        return windGust;
    }

    public List<Integer> getWindSpeed() {
        return windSpeed;
    }

    public List<String> getWxPhraseLong() {
        return wxPhraseLong;
    }

    public List<String> getWxPhraseShort() {
        return wxPhraseShort;
    }

    public List<Integer> getWxSeverity() {
        return wxSeverity;
    }

    public List<Daypart> getDaypart() {
        return daypart;
    }

    public Date getDate(int index) { return new Date(validTimeUtc.get(index) * 1000);}

    public String getDayMonthTime(int index) {
        Date date = new Date(validTimeUtc.get(index) * 1000);
        SimpleDateFormat formatter = DateSingleton.getInstance().getDisplayNoYearFormatter();
        formatter.setTimeZone(TimeZone.getDefault());

        return formatter.format(date);
    }

    public List<String> dayMonthTimes()
    {
        List<String> allStrings = new ArrayList<>();
        for(int i = 0; i < validTimeUtc.size(); i++){
            allStrings.add(getDayMonthTime(i));
        }
        return allStrings;
    }

    public String getHourString(int index)
    {
        String time = validTimeLocal.get(index);

        // validTimeLocal will always be in format local: 2015-12-22T20:00:00-0600
        // its zone is GMT with that offset: "GMT-0600"
        String gmt = "GMT" + time.substring(time.length()-5);
        TimeZone localZone = TimeZone.getTimeZone(gmt);
        SimpleDateFormat formatter = DateSingleton.getInstance().getUpdatedTimeFormatter();

        Date localTime = new Date();
        try {
            localTime = formatter.parse(time);
        }
        catch (ParseException e){
            e.printStackTrace();
        }

        formatter = DateSingleton.getInstance().getHourFormat();
        formatter.setTimeZone(localZone);
        return formatter.format(localTime);
    }

    public int getHourlyStartingIndex(Date date)
    {
        SimpleDateFormat formatter = DateSingleton.getInstance().getDayMonthFormatter();
        formatter.setTimeZone(TimeZone.getDefault());

        String firstDayMonth = formatter.format(date);
        for(int i = 0; i < validTimeUtc.size(); i++)
        {
            String currentDayMonth = formatter.format(new Date(validTimeUtc.get(i)*1000));
            if(firstDayMonth.equals(currentDayMonth))
                return i;
        }
        return -1;

    }

    public int getHourlyEndingIndex(Date date)
    {
        SimpleDateFormat formatter = DateSingleton.getInstance().getDayMonthFormatter();
        formatter.setTimeZone(TimeZone.getDefault());

        String firstDayMonth = formatter.format(date);
        String lastDate = null;
        for(int i = 0; i < validTimeUtc.size(); i++)
        {
            String currentDayMonth = formatter.format(new Date(validTimeUtc.get(i)*1000));
            if(firstDayMonth.equals(currentDayMonth))
                lastDate = currentDayMonth;

            if(lastDate != null && !lastDate.equals(currentDayMonth))
                return i;
        }
        return -1;
    }

}
