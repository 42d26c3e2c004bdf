package com.dalbetro.scoutlook.models.search;

import java.util.ArrayList;

public class SearchLocation {
    private ArrayList<Double> center;
    public String text;
    public String type;

    /**
     * Google result
     */
    private Geometry geometry;
    public String place_name;
    public String formatted_address;

    /**
     * Restored from the local database
     */
    private Double longitude;
    private Double latitude;


    public SearchLocation() {
    }

    private SearchLocation(SearchLocationLocal sl) {
        text = sl.text;
        type = sl.type;
        place_name = sl.name;
        formatted_address = sl.formatted_address;
        latitude = sl.getLat();
        longitude = sl.getLon();
    }

    public static SearchLocation retrieveFromDB(Long id) {
        return new SearchLocation(SearchLocationLocal.find(SearchLocationLocal.class, id));
    }

    public Long saveToDB() {
        return new SearchLocationLocal(this).saveModel();
    }


    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return place_name;
    }

    /**
     * center holds [longitude, latitude]
     */
    public Double getLat() {
        if (center != null)
            return center.get(1);
        if (geometry != null)
            return geometry.location.lat;
        return latitude;
    }

    public Double getLon() {
        if (center != null)
            return center.get(0);
        if (geometry != null)
            return geometry.location.lng;
        return longitude;
    }

    public String getFormatted_address() {
        return formatted_address;
    }


    class Geometry {
        Location location;
    }

    class Location {
        Double lng;
        Double lat;

    }

}
