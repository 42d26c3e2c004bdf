package com.dalbetro.scoutlook.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateSingleton {

    private static DateSingleton ourInstance = new DateSingleton();
    private SimpleDateFormat longTimeFormatter;
    private SimpleDateFormat longTimeFormatterCustomTimeZone;
    private SimpleDateFormat longTimeFormatterLocal;
    private SimpleDateFormat displayFormatter;
    private SimpleDateFormat displayNoDayFormatter;
    private SimpleDateFormat displayNoYearFormatter;
    private SimpleDateFormat dayMonthFormatter;
    private SimpleDateFormat pickerFormat;
    private SimpleDateFormat pickerFormatCustomTimeZone;
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat updatedTimeFormatter;
    private static String currentDate = null;
    private SimpleDateFormat timezoneFormatter;
    private DateSingleton() {
        timezoneFormatter = new SimpleDateFormat("Z");
        updatedTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ");
        longTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        longTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        longTimeFormatterCustomTimeZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        longTimeFormatterLocal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        longTimeFormatterLocal.setTimeZone(TimeZone.getDefault());

        displayFormatter = new SimpleDateFormat("MMMM dd, yyyy @ h:mm a"); // H is 24hr, h is 12hr
        displayFormatter.setTimeZone(TimeZone.getDefault());

        displayNoDayFormatter= new SimpleDateFormat("MM/dd/yy @ h:mm a"); // H is 24hr, h is 12hr
        displayNoYearFormatter = new SimpleDateFormat("MM/dd @ h:mm a"); // H is 24hr, h is 12hr
        dayMonthFormatter = new SimpleDateFormat("EEE, MM/dd");

        pickerFormat = new SimpleDateFormat("h:mm a");
        pickerFormatCustomTimeZone = new SimpleDateFormat("h:mm a");
        hourFormat = new SimpleDateFormat("h a");
    }

    public static String getCurrentLongTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar c = Calendar.getInstance();
        Date time = c.getTime();

        return sdf.format(time);
    }

    public static DateSingleton getInstance() {
        return ourInstance;
    }

    public SimpleDateFormat getUpdatedTimeFormatter() {
        return updatedTimeFormatter;
    }

    public String formattedWeatherDateToTime(String date)
    {
        if(date==null)
            return date;
        try {
            String gmtOffset = date.substring(date.length()-5);

            TimeZone timeZone = TimeZone.getTimeZone("GMT"+gmtOffset);

            Date parsedDate = updatedTimeFormatter.parse(date);
            pickerFormatCustomTimeZone.setTimeZone(timeZone);

            return pickerFormatCustomTimeZone.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String timezoneFromWeatherDate(String date)
    {
        if(date==null)
            return date;
        try {
            Date parsedDate = updatedTimeFormatter.parse(date);
            TimeZone timeZone = TimeZone.getTimeZone("GMT" + date.substring(date.length() - 5));
            return timeZone.getID();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SimpleDateFormat getLongTimeFormatter() {
        return longTimeFormatter;
    }

    public String formattedDate(String date)
    {
        if(date==null)
            return date;
        try {
            Date parsedDate = longTimeFormatter.parse(date);
            return displayFormatter.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String formattedDate(String date, TimeZone tz)
    {
        if(date==null)
            return date;
        try {
            Date parsedDate = longTimeFormatter.parse(date);
            TimeZone timeZone = displayFormatter.getTimeZone();
            displayFormatter.setTimeZone(tz);
            String outputString = displayFormatter.format(parsedDate);
            displayFormatter.setTimeZone(timeZone);

            return outputString;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SimpleDateFormat getDisplayFormatter() {
        return displayFormatter;
    }

    public SimpleDateFormat getDisplayNoDayFormatter() {
        return displayNoDayFormatter;
    }

    public SimpleDateFormat getDisplayNoYearFormatter() {
        return displayNoYearFormatter;
    }

    public SimpleDateFormat getDayMonthFormatter() {
        return dayMonthFormatter;
    }

    public String pickerDateToAPIFormat(String pickerDate)
    {
        if(pickerDate==null)
            return pickerDate;
        try {
            Date parsedDate = pickerFormat.parse(pickerDate);
            return longTimeFormatter.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SimpleDateFormat getPickerFormatCustomTimeZone() {
        return pickerFormatCustomTimeZone;
    }

    public SimpleDateFormat getPickerFormat() {
        return pickerFormat;
    }

    public String dateToPickerFormat(Date date)
    {
        if(date!=null) {
            return pickerFormat.format(date);
        }

        return null;
    }


    public String dateToAPIFormat(Date date)
    {
        if(date!=null) {
            return longTimeFormatter.format(date);
        }

        return null;
    }


    public String APIFormatToPickerString(String date){
        if(date==null)
            return date;
        try {
            Date parsedDate = longTimeFormatter.parse(date);
            return pickerFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public String APIFormatToPickerString(String date, TimeZone tz){
        if(date==null)
            return date;
        try {
            Date parsedDate = longTimeFormatter.parse(date);
            if(tz==null)
                return pickerFormat.format(parsedDate);
            else
            {
                pickerFormatCustomTimeZone.setTimeZone(tz);
                return pickerFormatCustomTimeZone.format(parsedDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public Date APIFormatToUTCDate(String date){
        if(date==null)
            return null;
        try {
            return longTimeFormatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                return pickerFormat.parse(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        return null;
    }

    public SimpleDateFormat getLongTimeFormatterLocal() {
        return longTimeFormatterLocal;
    }

    public Date APILocalFormatToDate(String date) {
        if(date==null)
            return new Date();
        try {
            return longTimeFormatterLocal.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new Date();
    }

    public Date APILocalFormatToDate(String date, TimeZone tz) {
        if(date==null)
            return null;
        try {
            longTimeFormatterCustomTimeZone.setTimeZone(tz);
            return longTimeFormatterCustomTimeZone.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String dateToDisplayFormat(Date date, TimeZone timeZone) {

        if(!(date!=null && timeZone!=null))
            return null;

        pickerFormatCustomTimeZone.setTimeZone(timeZone);
        return pickerFormatCustomTimeZone.format(date);
    }

    public SimpleDateFormat getHourFormat() {
        return hourFormat;
    }
}
