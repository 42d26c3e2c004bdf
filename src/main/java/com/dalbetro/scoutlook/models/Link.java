package com.dalbetro.scoutlook.models;

public class Link {
    private String name;
    private String url;


    public String getName() {
        return name;
    }


    public String getUrl() {
        return url;
    }
}
