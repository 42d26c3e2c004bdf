package com.dalbetro.scoutlook.models.weather;

import java.util.ArrayList;

public class TideWunderground {

    private ArrayList<TideSummary> tideSummary;

    public ArrayList<TideSummary> getTideSummary() {
        return tideSummary;
    }

    class TideSummary {
        private Date date;
        private Data data;

        public Long getYear(){
            return Long.valueOf(date.year);
        }

        public Long getMon(){
            return Long.valueOf(date.mon);
        }

        public Long getDay(){
            return Long.valueOf(date.mday);
        }

        public Long getHour(){
            return Long.valueOf(date.hour);
        }

        public Long getMin(){
            return Long.valueOf(date.min);
        }

        public String getHeight(){
            return data.height;
        }

        public String getType(){
            return data.type;
        }

        class Date {
            String year;
            String mon;
            String mday;
            String hour;
            String min;
        }

        class Data {
            String height;
            String type;
        }
    }


}
