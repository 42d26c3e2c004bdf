/*
 * Turns a Date into a fractional day count, derives sidereal time from it and the longitude, and
 * subtracts the body's right ascension to get the hour angle. altitude and azimuth then combine
 * hour angle, latitude and declination into angles on the sky. The sun's right ascension and
 * declination come from sunCoords, while the moon method computes its own inline; everything runs
 * in radians until the final conversion to degrees.
 */
package com.dalbetro.scoutlook.util.suncalc;

import java.util.Date;

/**
 * Sun and moon positions from the standard low-precision formulas (as in Vladimir Agafonkin's suncalc).
 */
public class SunCalc {
    /**
     * Multiplying by this turns degrees into radians; dividing by it turns radians back into
     * degrees.
     */
    private static final double RAD = Math.PI / 180;
    private static final double OBLIQUITY = RAD * 23.4397;

    /** Sun altitude above the horizon in degrees. */
    public double getElevation(Date date, double latitude, double longitude) {
        double[] sun = sunCoords(days(date));
        return altitude(siderealTime(days(date), longitude) - sun[0], latitude, sun[1]) / RAD;
    }

    /** Sun azimuth in degrees, measured from south towards west. */
    public double getAzimuth(Date date, double latitude, double longitude) {
        double[] sun = sunCoords(days(date));
        return azimuth(siderealTime(days(date), longitude) - sun[0], latitude, sun[1]) / RAD;
    }

    /** Moon azimuth in degrees, measured from north towards east (compass bearing). */
    public Double getMoonPosition(Date date, double latitude, double longitude) {
        double d = days(date);
        double l = RAD * (218.316 + 13.176396 * d) + RAD * 6.289 * Math.sin(RAD * (134.963 + 13.064993 * d));
        double b = RAD * 5.128 * Math.sin(RAD * (93.272 + 13.229350 * d));
        double ra = Math.atan2(Math.sin(l) * Math.cos(OBLIQUITY) - Math.tan(b) * Math.sin(OBLIQUITY), Math.cos(l));
        double dec = Math.asin(Math.sin(b) * Math.cos(OBLIQUITY) + Math.cos(b) * Math.sin(OBLIQUITY) * Math.sin(l));
        // azimuth counts from south towards west in (-180, 180]; adding 180 turns it into a
        // compass bearing, e.g. -90, which points east, becomes 90.
        double bearing = 180 + azimuth(siderealTime(d, longitude) - ra, latitude, dec) / RAD;
        // After the shift the value lies in (0, 360], so the modulo only maps an exact 360 back to
        // 0.
        return bearing % 360;
    }

    private static double days(Date date) {
        // Dividing milliseconds by 86400000 gives days as a fraction; the fixed offset moves the
        // zero point of the count.
        return date.getTime() / 86400000.0 - 10957.5;
    }

    private static double siderealTime(double d, double longitude) {
        return RAD * (280.16 + 360.9856235 * d + longitude);
    }

    // right ascension and declination of the sun
    private static double[] sunCoords(double d) {
        double m = RAD * (357.5291 + 0.98560028 * d);
        double c = RAD * (1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m));
        double l = m + c + RAD * 102.9372 + Math.PI;
        return new double[]{Math.atan2(Math.sin(l) * Math.cos(OBLIQUITY), Math.cos(l)), Math.asin(Math.sin(OBLIQUITY) * Math.sin(l))};
    }

    private static double altitude(double hourAngle, double latitude, double dec) {
        double phi = RAD * latitude;
        return Math.asin(Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(hourAngle));
    }

    private static double azimuth(double hourAngle, double latitude, double dec) {
        double phi = RAD * latitude;
        return Math.atan2(Math.sin(hourAngle), Math.cos(hourAngle) * Math.sin(phi) - Math.tan(dec) * Math.cos(phi));
    }
}
