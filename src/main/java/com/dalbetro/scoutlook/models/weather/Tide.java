package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.NumberUtils;

import java.util.List;

@Table(name = "Tide")
public class Tide extends SLModel {

    @Column(name = "longitude")
    public Double longitude;

    @Column(name = "latitude")
    public Double latitude;

    @Column(name = "day")
    public Long day;

    @Column(name = "year")
    public Long year;

    @Column(name = "month")
    public Long month;

    @Column(name = "hour")
    public Long hour;

    @Column(name = "minute")
    public Long minute;

    @Column(name = "height")
    public String height;

    @Column(name = "type")
    public String type;

    public static List<Tide> getHighTide(Double latitude, Double longitude, Integer day) {
        return tideData(latitude, longitude, day, "High Tide");
    }

    public static List<Tide> getLowTide(Double latitude, Double longitude, Integer day) {
        return tideData(latitude, longitude, day, "Low Tide");
    }

    private static List<Tide> tideData(Double latitude, Double longitude, Integer day, String type) {
        latitude = NumberUtils.round(latitude, 3);
        longitude = NumberUtils.round(longitude, 3);

        List<Tide> tides = new Select()
                .from(Tide.class)
                .where("latitude=? AND longitude=? AND day=? AND type=?", latitude, longitude, day, type)
                .execute();

        return tides;
    }

    public String formattedTime(){
        if(hour >= 12){
            return (hour > 12 ? hour - 12 : hour) + ":" + String.format("%02d", minute) + " PM";
        }else{
            return (hour == 0 ? 12 : hour) + ":" + String.format("%02d", minute) + " AM";
        }

    }
}
