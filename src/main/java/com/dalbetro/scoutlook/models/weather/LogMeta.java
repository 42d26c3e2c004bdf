package com.dalbetro.scoutlook.models.weather;

import java.io.Serializable;

public class LogMeta implements Serializable{

    public Boolean harvested = false;
    public Boolean decoys_used = false;
    public String decoy_type;

    public Boolean light_used = false;

    public Boolean attractant = false; // Bear
    public Boolean dogs_used = false; //Bear
    public Boolean treed_by_dog = false;
    public String call_type; // Bear
    public Long boars_killed = 0L;
    public Long sows_killed = 0L;
    public Long young_killed = 0L;

    //Predator
    public Integer number_seen = 0;

    //Big Game
    public Integer males_harvested = 0;
    public Integer females_harvested = 0;
    public Integer mature_males_observed = 0;
    public Integer young_males_observed = 0;
    public Integer mature_females_observed = 0;
    public Integer young_females_observed = 0;

    //Waterfowl
    public String hunt_location;
    public Boolean water_based_decoys_used = false;
    public Boolean land_based_decoys_used = false;
    public String hunting_tool;
    public Long animal_id;
    public String type_of_lure_fly_bait;
    public Double boat_speed;
    public Long water_temperature;
    public Long number_of_decoys_used;
    public Long land_or_water_based_decoys;
    public Double water_depth;
    public String water_clarity;
    public String start_time;
    public String end_time;
    public String lure_fly_bait;
    public String tide;
    public String method;
    public String activity;

    public String created_at;
    public String updated_at;

    //Hog & Bear
    public String kill_over;

    public String took_flight_at;

    public static LogMeta newTurkey(Boolean decoysUsed, String decoyType) {
        LogMeta meta = new LogMeta();
        meta.decoys_used = decoysUsed;
        meta.decoy_type = decoyType;
        return meta;
    }

    public static LogMeta newHog(String killOver, Long boarsKilled, Long sowsKilled, Long youngKilled, boolean lightUsed) {
        LogMeta meta = new LogMeta();
        meta.kill_over = killOver;
        meta.boars_killed = boarsKilled;
        meta.sows_killed = sowsKilled;
        meta.young_killed = youngKilled;
        meta.light_used = lightUsed;
        return meta;
    }

    public static LogMeta newBear(String killOver, Boolean attractant, Boolean dogsUsed, String callType, Boolean decoysUsed) {
        LogMeta meta = new LogMeta();
        meta.kill_over = killOver;
        meta.attractant = attractant;
        meta.dogs_used = dogsUsed;
        meta.call_type = callType;
        meta.decoys_used = decoysUsed;
        return meta;
    }

    public static LogMeta newPredator(Integer numberSeen) {
        LogMeta meta = new LogMeta();
        meta.number_seen = numberSeen;
        return meta;
    }

    public static LogMeta newBigGame(Integer matureMales, Integer youngMales, Integer matureFemales, Integer youngFemales) {
        LogMeta meta = new LogMeta();
        meta.mature_males_observed = matureMales;
        meta.young_males_observed = youngMales;
        meta.mature_females_observed = matureFemales;
        meta.young_females_observed = youngFemales;
        return meta;
    }

    public static LogMeta newWaterfowl(String huntLocation, String huntTide, Boolean waterDecoys, Boolean landDecoys) {
        LogMeta meta = new LogMeta();
        meta.hunt_location = huntLocation;
        meta.water_based_decoys_used = waterDecoys;
        meta.land_based_decoys_used = landDecoys;
        meta.tide = huntTide;
        return meta;
    }

    public Integer bigGameMaleCount(){
        return mature_males_observed + young_males_observed;
    }
    public Integer bigGameFemaleCount(){
        return mature_females_observed + young_females_observed;
    }
}
