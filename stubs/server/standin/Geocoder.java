// Stand-in for Mapbox forward geocoding (api/LocationSearchSingleton, settings.xml mapbox_geocoding_url):
// GET /v5/mapbox.places/{query}.json?access_token= answers the places of gazetteer.tsv beside this file whose names
// start with the query's words, as Mapbox features: text, place_name "name, region, country", center [lon, lat].
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Geocoder implements StandInServer.Service {
    private static final int LIMIT = 5;
    private final List<String[]> places = new ArrayList<>();
    private final Gson gson = new Gson();

    public Geocoder() {
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/server/standin/gazetteer.tsv"))) {
                if (!line.isBlank() && !line.startsWith("#")) places.add(line.split("\t", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/standin/gazetteer.tsv not found (run from the project root)", e);
        }
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        if (!call.method.equals("GET") || !call.path.matches("/v5/mapbox\\.places/.+\\.json")) return;
        // Any non-empty token is accepted in this stub, whereas Mapbox also refuses an invalid
        // token with 401.
        if (call.param("access_token") == null || call.param("access_token").isEmpty()) {
            call.send(401, "{\"message\":\"Not Authorized - No Token\"}");
            return;
        }
        String query = call.path.substring("/v5/mapbox.places/".length(), call.path.length() - ".json".length());
        List<String> words = words(query);
        // the places whose name starts with the query come first, then those matched by their region or country
        List<Map<String, Object>> byName = new ArrayList<>(), byArea = new ArrayList<>();
        for (int i = 0; i < places.size() && !words.isEmpty(); i++) {
            String[] p = places.get(i);
            String placeName = String.join(", ", Arrays.stream(new String[]{p[0], p[2], p[3]}).filter(s -> !s.isEmpty()).toArray(String[]::new));
            if (!matches(words, words(placeName))) continue;
            double lat = Double.parseDouble(p[4]), lon = Double.parseDouble(p[5]);
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("id", p[1] + "." + (i + 1));
            feature.put("type", "Feature");
            feature.put("place_type", List.of(p[1]));
            // Fixed at 1 in this stub, where Mapbox scores each feature between 0 and 1 by how
            // well it matches the query.
            feature.put("relevance", 1);
            feature.put("text", p[0]);
            feature.put("place_name", placeName);
            feature.put("center", List.of(lon, lat));
            feature.put("geometry", Map.of("type", "Point", "coordinates", List.of(lon, lat)));
            (words(p[0]).get(0).startsWith(words.get(0)) ? byName : byArea).add(feature);
        }
        byName.addAll(byArea);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", "FeatureCollection");
        result.put("query", words);
        // Always at most LIMIT features; a limit parameter in the request is not read here, though
        // Mapbox honours one.
        result.put("features", byName.subList(0, Math.min(LIMIT, byName.size())));
        result.put("attribution", "Stand-in gazetteer");
        call.send(200, gson.toJson(result));
    }

    /** Every query word starts one of the place's words (the last one may still be being typed). */
    private static boolean matches(List<String> query, List<String> place) {
        for (String word : query) {
            if (place.stream().noneMatch(w -> w.startsWith(word))) return false;
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }
}
