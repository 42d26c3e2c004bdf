package com.dalbetro.scoutlook.models.newweather;

import java.util.List;

/**
 * The day and night parts of the daily forecast: each list holds a day's value, then its night's.
 */
public class Daypart {
    private List<Integer> iconCode;

    public List<Integer> getIconCode() {
        return iconCode;
    }
}
