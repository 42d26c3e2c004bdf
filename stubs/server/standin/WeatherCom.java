// Stand-in for weather.com (TWC) v3 and v1 as the app calls it (api/WeatherEndPointInterface): current conditions,
// hourly and daily forecasts, alerts and tides computed from the coordinates and the date. Sun and moon come from
// astronomy (Astro); temperature, wind, pressure, humidity, cloud and precipitation from a smooth deterministic
// function of the place and the hour (weatherAt), which WeatherExtras shares.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherCom implements StandInServer.Service {
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    private static final String[] CARDINALS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private final Gson gson = new Gson();
    /** Alert details by detailKey, kept when the headlines are served. */
    private final Map<String, Map<String, Object>> alertDetails = new ConcurrentHashMap<>();

    /** The weather of one hour at one place. */
    static class Wx {
        long time;
        double temp, dewPoint, humidity, cloud, rain, snow, chance, wind, gust, windDir, pressure;
        boolean night;
        int icon;
        String phrase;
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        // Only geocode (and, for tides, startDate and endDate) is read, so every answer is in
        // Fahrenheit, mph and inches, whatever units value is asked for. No apiKey is checked
        // either, while the real weather.com API refuses a request without a valid key and gives
        // metric values for a metric units value.
        String[] geocode = call.param("geocode") == null ? null : call.param("geocode").split(",");
        long now = System.currentTimeMillis() / 1000;
        long hour = now - now % 3600;
        if (call.path.equals("/v3/wx/observations/current")) {
            call.send(200, gson.toJson(current(Double.parseDouble(geocode[0]), Double.parseDouble(geocode[1]), hour)));
        } else if (call.path.equals("/v3/wx/forecast/hourly/15day")) {
            call.send(200, gson.toJson(hourly(Double.parseDouble(geocode[0]), Double.parseDouble(geocode[1]), hour + 3600)));
        } else if (call.path.equals("/v3/wx/forecast/daily/15day")) {
            call.send(200, gson.toJson(daily(Double.parseDouble(geocode[0]), Double.parseDouble(geocode[1]), now)));
        } else if (call.path.equals("/v3/alerts/headlines")) {
            call.send(200, gson.toJson(Map.of("alerts", alerts(Double.parseDouble(geocode[0]), Double.parseDouble(geocode[1]), hour))));
        } else if (call.path.equals("/v3/alerts/detail") && alertDetails.containsKey(call.param("alertId"))) {
            call.send(200, gson.toJson(Map.of("alertDetail", alertDetails.get(call.param("alertId")))));
        } else if (call.path.matches("/v1/geocode/[^/]+/[^/]+/forecast/tides\\.json")) {
            String[] parts = call.path.split("/");
            call.send(200, gson.toJson(Map.of("tides", tides(Double.parseDouble(parts[3]), Double.parseDouble(parts[4]),
                    LocalDate.parse(call.param("startDate"), DateTimeFormatter.BASIC_ISO_DATE),
                    LocalDate.parse(call.param("endDate"), DateTimeFormatter.BASIC_ISO_DATE)))));
        }
    }

    /** The place's time zone: the nautical zone of its longitude. */
    static ZoneOffset zone(double lng) {
        // Offsets are whole hours from longitude alone and never shift for daylight saving, unlike
        // the real service, whose local times carry the place's civil time zone.
        return ZoneOffset.ofHours((int) Math.round(lng / 15));
    }

    static String local(long epochSecond, double lng) {
        return LOCAL.format(Instant.ofEpochSecond(epochSecond).atOffset(zone(lng)));
    }

    static long round(double value) {
        return Math.round(value);
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String cardinal(double degrees) {
        return CARDINALS[(int) Math.round(degrees / 22.5) % 16];
    }

    /** A smooth variation in [-1, 1] of kind k over the hours, its phases fixed by the ~10 km grid cell. */
    private static double noise(int k, double lat, double lng, double hours, double... periods) {
        double sum = 0, weights[] = {0.5, 0.3, 0.2};
        for (int j = 0; j < 3; j++) {
            double hash = Math.sin(lat * 127.1 + lng * 311.7 + k * 74.7 + j * 19.3) * 43758.5453;
            sum += weights[j] * Math.sin(2 * Math.PI * (hours / periods[j] + hash - Math.floor(hash)));
        }
        return sum;
    }

    /** The weather at a place in the hour starting at epochSecond. */
    static Wx weatherAt(double latitude, double longitude, long epochSecond) {
        double lat = Math.round(Math.round(latitude * 100) / 10.0) / 10.0, lng = Math.round(Math.round(longitude * 100) / 10.0) / 10.0;
        double hours = epochSecond / 3600.0, solarHour = hours + lng / 15;
        double dayOfYear = epochSecond / 86400.0 % 365.2422, season = Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.2422) * Math.signum(lat);
        Wx wx = new Wx();
        wx.time = epochSecond;
        double wet = noise(3, lat, lng, hours, 19, 47, 113);
        wx.temp = 78 - 0.012 * lat * lat + 0.5 * Math.abs(lat) * season + 9 * Math.cos(2 * Math.PI * (solarHour - 15) / 24)
                + 8 * noise(1, lat, lng, hours, 61, 97, 157) - 4 * Math.max(0, wet);
        wx.cloud = Math.max(0, Math.min(100, round(50 + 70 * wet)));
        wx.rain = wet > 0.55 ? round2(1.2 * (wet - 0.55) * (wet - 0.55)) : 0;
        wx.snow = wx.temp <= 32 ? round2(wx.rain * 10) : 0;
        wx.chance = Math.max(0, Math.min(100, round(wet * 120)));
        wx.humidity = Math.max(20, Math.min(100, round(60 + 25 * wet + 15 * Math.cos(2 * Math.PI * (solarHour - 5) / 24) + (wx.rain > 0 ? 20 : 0))));
        double c = (wx.temp - 32) / 1.8, g = Math.log(wx.humidity / 100) + 17.62 * c / (243.12 + c);
        wx.dewPoint = 243.12 * g / (17.62 - g) * 1.8 + 32;
        wx.wind = round(4 + 8 * (1 + noise(4, lat, lng, hours, 7, 23, 53)) + 4 * Math.max(0, wet));
        wx.gust = wx.wind + round(4 + 3 * (1 + noise(5, lat, lng, hours, 5, 13, 31)) + 6 * Math.max(0, wet));
        wx.windDir = (round((Math.abs(lat) >= 30 && Math.abs(lat) < 60 ? 270 : 90) + 100 * noise(6, lat, lng, hours, 17, 43, 101)) + 360) % 360;
        wx.pressure = round2(29.92 + 0.25 * noise(7, lat, lng, hours, 41, 89, 131) - 0.35 * Math.max(0, wet));
        wx.night = Astro.altitude(Astro.sun(epochSecond * 1000.0), epochSecond * 1000.0, latitude, longitude) < -0.8333;
        if (wx.rain > 0 && wx.temp <= 32) {
            wx.icon = wx.rain >= 0.1 ? 16 : 14;
            wx.phrase = wx.rain >= 0.1 ? "Snow" : "Light Snow";
        } else if (wx.rain > 0) {
            wx.icon = wx.rain >= 0.15 && wx.temp >= 70 ? 4 : wx.rain >= 0.1 ? 12 : 11;
            wx.phrase = wx.icon == 4 ? "Thunderstorms" : wx.icon == 12 ? "Rain" : "Light Rain";
        } else {
            int step = wx.cloud >= 90 ? 0 : wx.cloud >= 65 ? 1 : wx.cloud >= 35 ? 2 : wx.cloud >= 15 ? 3 : 4;
            wx.icon = new int[]{26, 28, 30, 34, 32}[step] - (wx.night && step > 0 ? 1 : 0);
            wx.phrase = (wx.night ? new String[]{"Cloudy", "Mostly Cloudy", "Partly Cloudy", "Mostly Clear", "Clear"}
                    : new String[]{"Cloudy", "Mostly Cloudy", "Partly Cloudy", "Mostly Sunny", "Sunny"})[step];
        }
        return wx;
    }

    /** Wind chill below 50°F in a wind, heat index from 80°F, else the temperature. */
    static double feelsLike(Wx wx) {
        if (wx.temp <= 50 && wx.wind > 3) {
            double v = Math.pow(wx.wind, 0.16);
            return 35.74 + 0.6215 * wx.temp - 35.75 * v + 0.4275 * wx.temp * v;
        }
        if (wx.temp >= 80) {
            double t = wx.temp, r = wx.humidity;
            return -42.379 + 2.04901523 * t + 10.14333127 * r - 0.22475541 * t * r - 0.00683783 * t * t - 0.05481717 * r * r
                    + 0.00122874 * t * t * r + 0.00085282 * t * r * r - 0.00000199 * t * t * r * r;
        }
        return wx.temp;
    }

    /** Local midnight of the place's day holding epochSecond, plus days. */
    static long midnight(double lng, long epochSecond, int days) {
        return Instant.ofEpochSecond(epochSecond).atOffset(zone(lng)).toLocalDate().plusDays(days).atStartOfDay(zone(lng)).toEpochSecond();
    }

    static Map<String, Object> current(double lat, double lng, long hour) {
        Wx wx = weatherAt(lat, lng, hour), before = weatherAt(lat, lng, hour - 3 * 3600);
        double max = -999, min = 999, rain = 0, snow = 0;
        for (long t = hour - 23 * 3600; t <= hour; t += 3600) {
            Wx past = weatherAt(lat, lng, t);
            max = Math.max(max, past.temp);
            min = Math.min(min, past.temp);
            rain += past.rain;
            snow += past.snow;
        }
        Long[] sun = Astro.riseSet(false, midnight(lng, hour, 0) * 1000, lat, lng);
        double elevation = Astro.altitude(Astro.sun(hour * 1000.0), hour * 1000.0, lat, lng);
        long uv = round(Math.max(0, 12 * Math.pow(Math.sin(Math.toRadians(Math.max(0, elevation))), 2) * (1 - wx.cloud / 200)));
        double change = round2(wx.pressure - before.pressure);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("validTimeLocal", local(hour, lng));
        json.put("validTimeUtc", hour);
        json.put("dayOfWeek", Instant.ofEpochSecond(hour).atOffset(zone(lng)).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
        json.put("dayOrNight", wx.night ? "N" : "D");
        json.put("iconCode", wx.icon);
        json.put("wxPhraseLong", wx.phrase);
        json.put("wxPhraseMedium", wx.phrase);
        json.put("temperature", round(wx.temp));
        json.put("temperatureFeelsLike", round(feelsLike(wx)));
        json.put("temperatureDewPoint", round(wx.dewPoint));
        json.put("temperatureMax24Hour", round(max));
        json.put("temperatureMin24Hour", round(min));
        json.put("relativeHumidity", round(wx.humidity));
        json.put("windDirection", round(wx.windDir));
        json.put("windDirectionCardinal", cardinal(wx.windDir));
        json.put("windSpeed", round(wx.wind));
        json.put("windGust", round(wx.gust));
        json.put("pressureAltimeter", wx.pressure);
        json.put("pressureChange", change);
        json.put("pressureTendencyCode", change > 0.02 ? 1 : change < -0.02 ? 2 : 0);
        json.put("pressureTendencyTrend", change > 0.02 ? "Rising" : change < -0.02 ? "Falling" : "Steady");
        json.put("cloudCoverPhrase", wx.cloud >= 90 ? "Cloudy" : wx.cloud >= 65 ? "Mostly Cloudy" : wx.cloud >= 35 ? "Partly Cloudy" : "Clear");
        json.put("precip24Hour", round2(rain));
        json.put("snow24Hour", round2(snow));
        json.put("uvIndex", uv);
        json.put("uvDescription", uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme");
        json.put("sunriseTimeLocal", sun[0] == null ? null : local(sun[0] / 1000, lng));
        json.put("sunriseTimeUtc", sun[0] == null ? null : sun[0] / 1000);
        json.put("sunsetTimeLocal", sun[1] == null ? null : local(sun[1] / 1000, lng));
        json.put("sunsetTimeUtc", sun[1] == null ? null : sun[1] / 1000);
        return json;
    }

    private static Map<String, Object> hourly(double lat, double lng, long first) {
        Map<String, List<Object>> json = new LinkedHashMap<>();
        for (String key : new String[]{"validTimeLocal", "validTimeUtc", "dayOrNight", "iconCode", "wxPhraseLong", "temperature",
                "precipChance", "precipType", "qpf", "qpfSnow", "pressureMeanSeaLevel", "windSpeed", "windDirection", "windDirectionCardinal"}) {
            json.put(key, new ArrayList<>());
        }
        for (int i = 0; i < 360; i++) {
            Wx wx = weatherAt(lat, lng, first + i * 3600L);
            json.get("validTimeLocal").add(local(wx.time, lng));
            json.get("validTimeUtc").add(wx.time);
            json.get("dayOrNight").add(wx.night ? "N" : "D");
            json.get("iconCode").add(wx.icon);
            json.get("wxPhraseLong").add(wx.phrase);
            json.get("temperature").add(round(wx.temp));
            json.get("precipChance").add(round(wx.chance));
            json.get("precipType").add(wx.temp <= 32 ? "snow" : "rain");
            json.get("qpf").add(wx.rain);
            json.get("qpfSnow").add(wx.snow);
            json.get("pressureMeanSeaLevel").add(wx.pressure);
            json.get("windSpeed").add(round(wx.wind));
            json.get("windDirection").add(round(wx.windDir));
            json.get("windDirectionCardinal").add(cardinal(wx.windDir));
        }
        return new LinkedHashMap<>(json);
    }

    /** The wettest hour of a day part (7:00-19:00 or 19:00-7:00 local), whose icon the part shows. */
    private static Wx part(double lat, double lng, long start) {
        Wx worst = null;
        for (long t = start; t < start + 12 * 3600; t += 3600) {
            Wx wx = weatherAt(lat, lng, t);
            if (worst == null || wx.chance > worst.chance || wx.rain > worst.rain) worst = wx;
        }
        return worst;
    }

    static final String[][] PHASES = {{"New Moon", "N"}, {"Waxing Crescent", "WXC"}, {"First Quarter", "FQ"}, {"Waxing Gibbous", "WXG"},
            {"Full Moon", "F"}, {"Waning Gibbous", "WNG"}, {"Last Quarter", "LQ"}, {"Waning Crescent", "WNC"}};

    /** Index in PHASES of the moon's phase: the named phases span a day either side of the exact moment. */
    static int phase(double age) {
        double day = age * 29.53;
        for (int quarter = 0; quarter < 4; quarter++) {
            if (Math.abs(day - quarter * 7.3825) <= 1 || (quarter == 0 && day >= 28.53)) return quarter * 2;
        }
        return (int) (age * 4) * 2 + 1;
    }

    private static Map<String, Object> daily(double lat, double lng, long now) {
        Map<String, List<Object>> json = new LinkedHashMap<>();
        for (String key : new String[]{"dayOfWeek", "validTimeLocal", "validTimeUtc", "narrative", "temperatureMax", "temperatureMin",
                "qpf", "qpfSnow", "sunriseTimeLocal", "sunriseTimeUtc", "sunsetTimeLocal", "sunsetTimeUtc", "moonriseTimeLocal",
                "moonriseTimeUtc", "moonsetTimeLocal", "moonsetTimeUtc", "moonPhase", "moonPhaseCode", "moonPhaseDay"}) {
            json.put(key, new ArrayList<>());
        }
        List<Object> icons = new ArrayList<>();
        for (int day = 0; day < 15; day++) {
            long midnight = midnight(lng, now, day);
            double max = -999, min = 999, rain = 0, snow = 0;
            for (long t = midnight; t < midnight + 86400; t += 3600) {
                Wx wx = weatherAt(lat, lng, t);
                max = Math.max(max, wx.temp);
                min = Math.min(min, wx.temp);
                rain += wx.rain;
                snow += wx.snow;
            }
            Wx daytime = part(lat, lng, midnight + 7 * 3600), night = part(lat, lng, midnight + 19 * 3600);
            icons.add(daytime.icon);
            icons.add(night.icon);
            Wx afternoon = weatherAt(lat, lng, midnight + 15 * 3600);
            json.get("dayOfWeek").add(Instant.ofEpochSecond(midnight).atOffset(zone(lng)).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
            json.get("validTimeLocal").add(local(midnight + 7 * 3600, lng));
            json.get("validTimeUtc").add(midnight + 7 * 3600);
            json.get("narrative").add(daytime.phrase + ". High " + round(max) + "F. Winds " + cardinal(afternoon.windDir) + " at "
                    + round(afternoon.wind) + " mph." + (daytime.chance >= 20 ? " Chance of " + (daytime.temp <= 32 ? "snow " : "rain ")
                    + round(daytime.chance) + "%." : ""));
            json.get("temperatureMax").add(round(max));
            json.get("temperatureMin").add(round(min));
            json.get("qpf").add(round2(rain));
            json.get("qpfSnow").add(round2(snow));
            for (boolean isMoon : new boolean[]{false, true}) {
                Long[] riseSet = Astro.riseSet(isMoon, midnight * 1000, lat, lng);
                for (int i = 0; i < 2; i++) {
                    String name = (isMoon ? "moon" : "sun") + (i == 0 ? "rise" : "set");
                    json.get(name + "TimeLocal").add(riseSet[i] == null ? null : local(riseSet[i] / 1000, lng));
                    json.get(name + "TimeUtc").add(riseSet[i] == null ? null : riseSet[i] / 1000);
                }
            }
            double age = Astro.moonPhase((midnight + 12 * 3600) * 1000.0);
            json.get("moonPhase").add(PHASES[phase(age)][0]);
            json.get("moonPhaseCode").add(PHASES[phase(age)][1]);
            json.get("moonPhaseDay").add(round(age * 29.53) % 30);
        }
        Map<String, Object> result = new LinkedHashMap<>(json);
        result.put("daypart", List.of(Map.of("iconCode", icons)));
        return result;
    }

    /** Alerts for the next 24 hours at the point: winter storm, flood, heat and wind. */
    private List<Map<String, Object>> alerts(double lat, double lng, long hour) {
        String[][] kinds = {{"WS", "W", "Winter Storm Warning", "Snow accumulations of %.1f inches"},
                {"FA", "A", "Flood Watch", "Rainfall totals of %.2f inches"},
                {"HT", "Y", "Heat Advisory", "Heat index values up to %.0f"},
                {"WI", "Y", "Wind Advisory", "Gusts up to %.0f mph"}};
        double[] amount = new double[4];
        long[] start = new long[4], end = new long[4];
        for (long t = hour; t < hour + 24 * 3600; t += 3600) {
            Wx wx = weatherAt(lat, lng, t);
            double[] values = {wx.snow, wx.rain, wx.temp >= 80 ? feelsLike(wx) : 0, wx.gust};
            double[] thresholds = {0.01, 0.01, 105, 35};
            for (int k = 0; k < 4; k++) {
                if (values[k] < thresholds[k]) continue;
                amount[k] = k < 2 ? amount[k] + values[k] : Math.max(amount[k], values[k]);
                if (start[k] == 0) start[k] = t;
                end[k] = t + 3600;
            }
        }
        double[] issued = {4, 1, 105, 35};
        List<Map<String, Object>> alerts = new ArrayList<>();
        DateTimeFormatter when = DateTimeFormatter.ofPattern("EEE h:mm a", Locale.US);
        for (int k = 0; k < 4; k++) {
            if (start[k] == 0 || amount[k] < issued[k]) continue;
            String from = when.format(Instant.ofEpochSecond(start[k]).atOffset(zone(lng)));
            String until = when.format(Instant.ofEpochSecond(end[k]).atOffset(zone(lng)));
            String key = kinds[k][0] + "." + kinds[k][1] + "-" + lat + "," + lng + "-" + start[k];
            String headline = kinds[k][2] + " from " + from + " until " + until;
            Map<String, Object> alert = new LinkedHashMap<>();
            alert.put("detailKey", key);
            alert.put("eventDescription", kinds[k][2]);
            alert.put("headlineText", headline);
            alert.put("phenomena", kinds[k][0]);
            alert.put("significance", kinds[k][1]);
            alerts.add(alert);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("headlineText", headline);
            detail.put("texts", List.of(Map.of("description", "* WHAT..." + String.format(Locale.US, kinds[k][3], amount[k])
                    + " expected.\n\n* WHEN...From " + from + " until " + until + ".")));
            alertDetails.put(key, detail);
        }
        return alerts;
    }

    /** High and low waters of the semi-diurnal lunar tide, strongest at new and full moon, between the local dates. */
    private static List<Map<String, Object>> tides(double lat, double lng, LocalDate startDate, LocalDate endDate) {
        double hash = Math.sin(lat * 12.9898 + lng * 78.233) * 43758.5453, seed = hash - Math.floor(hash);
        double range = 1.5 + 2.5 * seed, lag = 2 * Math.PI * seed;
        long from = startDate.atStartOfDay(zone(lng)).toEpochSecond(), to = endDate.plusDays(1).atStartOfDay(zone(lng)).toEpochSecond();
        List<Map<String, Object>> tides = new ArrayList<>();
        double[] h = new double[3];
        for (long t = from - 600; t <= to; t += 300) {
            double ms = t * 1000.0, age = Astro.moonPhase(ms);
            h[0] = h[1];
            h[1] = h[2];
            h[2] = range + range * (1 + 0.25 * Math.cos(4 * Math.PI * age)) * Math.cos(2 * Astro.hourAngle(Astro.moon(ms), ms, lng) - lag) / 2;
            boolean high = h[1] > h[0] && h[1] >= h[2], low = h[1] < h[0] && h[1] <= h[2];
            if (t - 300 < from || !(high || low)) continue;
            Map<String, Object> tide = new LinkedHashMap<>();
            tide.put("tide_id", tides.size() + 1);
            tide.put("tide_epoch", t - 300);
            tide.put("tide_tm", local(t - 300, lng));
            tide.put("tide_ht", round2(h[1]));
            tide.put("tide_type", high ? "H" : "L");
            tides.add(tide);
        }
        return tides;
    }
}
