package com.dalbetro.scoutlook.models.weather;

public class WindDir {

    public String dir;
    public String degrees;

    public Float getDegrees() {
        if(degrees.length() > 0) {
            return Float.parseFloat(degrees);
        }

        return 0f;
    }

}
