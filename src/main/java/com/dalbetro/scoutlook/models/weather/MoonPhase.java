package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.NumberUtils;

@Table(name = "MoonPhase")
public class MoonPhase extends SLModel {

    @Column(name = "updated")
    public Long updated;

    @Column(name = "latitude")
    public Double latitude;

    @Column(name = "longitude")
    public Double longitude;

    @Column(name = "ageOfMoon")
    public String ageOfMoon;

    @Column(name = "hemisphere")
    public String hemisphere;

    @Column(name = "phaseofMoon")
    public String phaseofMoon;

    @Column(name = "percentIlluminated")
    public String percentIlluminated;

    private static final String SUNRISE = "sunrise";
    private static final String SUNSET = "sunset";
    private static final String CURRENT_TIME = "current_time";

    private HourMin sunrise;
    private HourMin sunset;
    private HourMin current_time;

    public static MoonPhase cachedMoonPhase(double latitude, double longitude) {

        latitude = NumberUtils.round(latitude, 3);
        longitude = NumberUtils.round(longitude, 3);
        long now = System.currentTimeMillis() / 1000;
        MoonPhase cachedMoon = new Select()
                .from(MoonPhase.class)
                .where("updated > ? AND latitude = ? AND longitude = ?", now - 86400, latitude, longitude)
                .executeSingle();

        return cachedMoon;
    }

    public HourMin getSunrise(){
        if(sunrise == null){
            sunrise = getTime(SUNRISE);
        }
        return sunrise;
    }

    public HourMin getSunset(){
        if(sunset == null){
            sunset = getTime(SUNSET);
        }
        return sunset;
    }

    public HourMin getCurrent_time() {
        current_time = getTime(CURRENT_TIME);
        return current_time;
    }

    private HourMin getTime(String key) {
        return new Select()
                .from(HourMin.class)
                .where("moon_phase_id = ? AND key = ?", getId(), key)
                .executeSingle();
    }

    private void setTime(HourMin hm, String key){
        hm.moon_phase_id = getId();
        hm.key = key;
        hm.saveModel();
    }

    @Override
    public Long saveModel() {
        this.updated = System.currentTimeMillis() / 1000;
        super.save();

        setTime(sunrise, SUNRISE);
        setTime(sunset, SUNSET);
        setTime(current_time, CURRENT_TIME);

        return getId();
    }
}
