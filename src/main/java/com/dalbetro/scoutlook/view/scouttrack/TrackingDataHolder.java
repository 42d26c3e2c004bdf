package com.dalbetro.scoutlook.view.scouttrack;

import com.dalbetro.scoutlook.models.map.GPSPoint;

import java.util.List;

public enum TrackingDataHolder
{
    INSTANCE;

    private List<GPSPoint> points;

    public  static boolean hasData()
    {
        if(INSTANCE.points != null)
        {
            return true;
        }
        return false;
    }

    public static void setPoints(List<GPSPoint> points)
    {
        INSTANCE.points = points;
    }

    public static List<GPSPoint> getPoints() {
        return INSTANCE.points;
    }

}
