package com.dalbetro.scoutlook.models.weather;

import java.util.ArrayList;

public class Response {

    private String version;

    private ArrayList<Location> results;

    public ArrayList<Location> getResults() {
        return results;
    }
}
