package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Solunar")
public class Solunar extends SLModel {

    @Column(name = "latitude")
    public Double latitude;

    @Column(name = "longitude")
    public Double longitude;

    @Column(name = "epoch")
    public Long epoch;

    @Column(name = "moon_rise")
    public String moon_rise;

    @Column(name = "moon_set")
    public String moon_set;

    @Column(name = "day_rating")
    public String day_rating;

    @Column(name = "moon_overhead_string")
    public String moon_overhead_string;

    @Column(name = "moon_underfoot_string")
    public String moon_underfoot_string;

    private ArrayList<String> moon_overhead;
    private ArrayList<String> moon_underfoot;

    public static Solunar cachedSolunar(Long epoch, Double lat, Double longitude) {
        if (lat == null || longitude == null)
            return null;

        lat = NumberUtils.round(lat, 2);
        longitude = NumberUtils.round(longitude, 2);
        Solunar solunar = new Select()
                .from(Solunar.class)

                .where("latitude = ? AND longitude = ? AND epoch > ?", lat, longitude, epoch-86400)
                .executeSingle();

        return solunar;
    }

    public static List<Solunar> cachedSolunars(Long epoch, Double lat, Double longitude) {

        lat = NumberUtils.round(lat, 3);
        longitude = NumberUtils.round(longitude, 3);

        lat = NumberUtils.round(lat, 2);
        longitude = NumberUtils.round(longitude, 2);
        List<Solunar> solunars = new Select()
                .from(Solunar.class)
                .where("latitude = ? AND longitude = ?", lat, longitude)
                .execute();

        return solunars;
    }

    public static List<Solunar> existingSolunars(Double lat, Double longitude) {

        lat = NumberUtils.round(lat, 2);
        longitude = NumberUtils.round(longitude, 2);
        List<Solunar> solunars = new Select()
                .from(Solunar.class)
                .where("latitude = ? AND longitude = ?", lat, longitude)
                .orderBy("epoch")
                .execute();

        return solunars;
    }

    public static Solunar existingSolunar(Double lat, Double longitude) {

        lat = NumberUtils.round(lat, 3);
        longitude = NumberUtils.round(longitude, 3);

        lat = NumberUtils.round(lat, 2);
        longitude = NumberUtils.round(longitude, 2);
        Solunar solunar = new Select()
                .from(Solunar.class)
                .where("latitude = ? AND longitude = ?", lat, longitude)
                .orderBy("epoch")
                .executeSingle();

        return solunar;
    }

    public ArrayList<String> getMoon_overhead(){
        if(moon_overhead == null){
            Gson gson = new Gson();
            moon_overhead = gson.fromJson(this.moon_overhead_string, new TypeToken<List<String>>(){}.getType());
        }
        return moon_overhead;
    }

    public ArrayList<String> getMoon_underfoot(){
        if(moon_underfoot == null){
            Gson gson = new Gson();
            moon_underfoot = gson.fromJson(this.moon_underfoot_string, new TypeToken<List<String>>(){}.getType());
        }
        return moon_underfoot;
    }

    @Override
    public Long saveModel() {
        Gson gson = new Gson();
        this.moon_overhead_string = gson.toJson(moon_overhead);
        this.moon_underfoot_string = gson.toJson(moon_underfoot);

        this.latitude = NumberUtils.round(this.latitude, 2);
        this.longitude = NumberUtils.round(this.longitude, 2);

        return super.save();
    }
}
