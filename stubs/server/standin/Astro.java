// Sun and moon for the weather stand-ins: positions from the standard low-precision formulas, rise, set and
// meridian transits found by stepping through the day, moon phase from the sun-moon elongation.
package standin;

import java.util.ArrayList;
import java.util.List;

class Astro {
    private static final double RAD = Math.PI / 180, E = RAD * 23.4397, STEP = 600_000;

    private static double days(double ms) {
        return ms / 86400000.0 - 10957.5;
    }

    /** {right ascension, declination} of the sun, radians. */
    static double[] sun(double ms) {
        double d = days(ms), m = RAD * (357.5291 + 0.98560028 * d);
        double l = m + RAD * (1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m)) + RAD * 102.9372 + Math.PI;
        return new double[]{Math.atan2(Math.sin(l) * Math.cos(E), Math.cos(l)), Math.asin(Math.sin(E) * Math.sin(l))};
    }

    /** {right ascension, declination} of the moon, radians, and its distance in km. */
    static double[] moon(double ms) {
        double d = days(ms), m = RAD * (134.963 + 13.064993 * d);
        double l = RAD * (218.316 + 13.176396 * d) + RAD * 6.289 * Math.sin(m);
        double b = RAD * 5.128 * Math.sin(RAD * (93.272 + 13.229350 * d));
        return new double[]{Math.atan2(Math.sin(l) * Math.cos(E) - Math.tan(b) * Math.sin(E), Math.cos(l)),
                Math.asin(Math.sin(b) * Math.cos(E) + Math.cos(b) * Math.sin(E) * Math.sin(l)), 385001 - 20905 * Math.cos(m)};
    }

    static double hourAngle(double[] body, double ms, double lng) {
        return RAD * (280.16 + 360.9856235 * days(ms) + lng) - body[0];
    }

    /** Altitude in degrees above the horizon. */
    static double altitude(double[] body, double ms, double lat, double lng) {
        double phi = RAD * lat;
        return Math.asin(Math.sin(phi) * Math.sin(body[1]) + Math.cos(phi) * Math.cos(body[1]) * Math.cos(hourAngle(body, ms, lng))) / RAD;
    }

    /** Altitude of the body's upper limb over the apparent horizon (refraction, semi-diameter, moon's parallax). */
    private static double aboveHorizon(boolean isMoon, double ms, double lat, double lng) {
        double[] body = isMoon ? moon(ms) : sun(ms);
        double h0 = isMoon ? 0.7275 * Math.asin(6378.14 / body[2]) / RAD - 0.5667 : -0.8333;
        return altitude(body, ms, lat, lng) - h0;
    }

    /** Epoch milliseconds of the {rise, set} of the sun or moon in [from, from + 24 h); null where there is none. */
    static Long[] riseSet(boolean isMoon, long from, double lat, double lng) {
        Long[] found = new Long[2];
        double before = aboveHorizon(isMoon, from, lat, lng);
        for (double t = from + STEP; t <= from + 86400000L; t += STEP) {
            double now = aboveHorizon(isMoon, t, lat, lng);
            int which = before < 0 && now >= 0 ? 0 : before >= 0 && now < 0 ? 1 : -1;
            if (which >= 0 && found[which] == null) found[which] = Math.round(t - STEP * now / (now - before));
            before = now;
        }
        return found;
    }

    /** Epoch milliseconds of the moon's upper (overhead) or lower (underfoot) transits in [from, from + 24 h). */
    static List<Long> moonTransits(boolean upper, long from, double lng) {
        List<Long> found = new ArrayList<>();
        double before = Math.sin(hourAngle(moon(from), from, lng));
        for (double t = from + STEP; t <= from + 86400000L; t += STEP) {
            double h = hourAngle(moon(t), t, lng), now = Math.sin(h);
            if ((upper ? before < 0 && now >= 0 : before > 0 && now <= 0) && (Math.cos(h) > 0) == upper) {
                found.add(Math.round(t - STEP * now / (now - before)));
            }
            before = now;
        }
        return found;
    }

    /** Age of the moon as a fraction of the synodic month: 0 new, 0.25 first quarter, 0.5 full, 0.75 last quarter. */
    static double moonPhase(double ms) {
        double[] s = sun(ms), m = moon(ms);
        double elongation = Math.acos(Math.sin(s[1]) * Math.sin(m[1]) + Math.cos(s[1]) * Math.cos(m[1]) * Math.cos(s[0] - m[0]));
        double side = Math.cos(s[1]) * Math.sin(s[0] - m[0]) < 0 ? 1 : -1; // moon east of the sun: waxing
        double fraction = elongation / (2 * Math.PI);
        return side > 0 ? fraction : 1 - fraction;
    }
}
