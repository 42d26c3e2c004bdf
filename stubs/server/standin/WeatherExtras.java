// Stand-in for the weather extras of the ScoutLook API (api/SLEndPointInterface getSolunar, getHistoric): solunar
// days with the moon's rise, set, overhead and underfoot times computed for the coordinates (Astro) and a day rating,
// and the day's rainfall from the same weather function as the weather.com stand-in (WeatherCom.weatherAt).
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WeatherExtras implements StandInServer.Service {
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private final Gson gson = new Gson();

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        double lat = Double.parseDouble(call.param("latitude")), lng = Double.parseDouble(call.param("longitude"));
        if (call.path.equals("/solunar")) {
            String zone = call.param("time_zone");
            call.send(200, gson.toJson(solunar(Long.parseLong(call.param("epoch")), lat, lng,
                    TimeZone.getTimeZone(zone == null ? "GMT" : zone).toZoneId())));
        } else if (call.path.equals("/historic")) {
            ZoneOffset zone = ZoneOffset.ofTotalSeconds(Integer.parseInt(call.param("time_zone_offset")) / 1000);
            long midnight = Instant.ofEpochSecond(Long.parseLong(call.param("date"))).atOffset(zone).toLocalDate().atStartOfDay(zone).toEpochSecond();
            double rain = 0;
            for (long t = midnight; t < midnight + 86400; t += 3600) {
                rain += WeatherCom.weatherAt(lat, lng, t).rain;
            }
            call.send(200, gson.toJson(Map.of("rain", Map.of("imperial", WeatherCom.round2(rain)))));
        }
    }

    private static List<Map<String, Object>> solunar(long epoch, double lat, double lng, ZoneId zone) {
        List<Map<String, Object>> days = new ArrayList<>();
        long midnight = Instant.ofEpochSecond(epoch).atZone(zone).toLocalDate().atStartOfDay(zone).toEpochSecond();
        for (int day = 0; day < 15; day++) {
            long from = midnight + day * 86400L;
            Long[] moon = Astro.riseSet(true, from * 1000, lat, lng), sun = Astro.riseSet(false, from * 1000, lat, lng);
            List<Long> overhead = Astro.moonTransits(true, from * 1000, lng), underfoot = Astro.moonTransits(false, from * 1000, lng);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("latitude", lat);
            json.put("longitude", lng);
            json.put("epoch", epoch + day * 86400L);
            json.put("moon_rise", moon[0] == null ? null : UTC.format(Instant.ofEpochMilli(moon[0])));
            json.put("moon_set", moon[1] == null ? null : UTC.format(Instant.ofEpochMilli(moon[1])));
            json.put("moon_overhead", overhead.stream().map(t -> UTC.format(Instant.ofEpochMilli(t))).toList());
            json.put("moon_underfoot", underfoot.stream().map(t -> UTC.format(Instant.ofEpochMilli(t))).toList());
            json.put("day_rating", rating(Astro.moonPhase((from + 43200) * 1000.0), sun, moon, overhead, underfoot));
            days.add(json);
        }
        return days;
    }

    /** Best near new and full moon, better again for each moon event within an hour of sunrise or sunset. */
    private static String rating(double age, Long[] sun, Long[] moon, List<Long> overhead, List<Long> underfoot) {
        double score = 2 * Math.abs(Math.cos(2 * Math.PI * age));
        List<Long> events = new ArrayList<>(overhead);
        events.addAll(underfoot);
        events.add(moon[0]);
        events.add(moon[1]);
        for (Long event : events) {
            for (Long light : sun) {
                if (event != null && light != null && Math.abs(event - light) <= 3600_000) score += 1;
            }
        }
        return new String[]{"Poor", "Fair", "Good", "Excellent"}[(int) Math.min(3, Math.round(score))];
    }
}
