// Stand-in for the beacon reporting server of the com.talnodor.android.beacon.detector library: records every request
// it gets (path, form fields, JSON body, headers) and answers from it. Served under "/beacon".
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BeaconServer implements StandInServer.Service {
    /** One request as received. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public String json;
    }

    /** A circular geofence; GET /geofences answers those holding the position asked for. */
    public static class Geofence {
        public final String id;
        public final double latitude;
        public final double longitude;
        public final double radius;

        public Geofence(String id, double latitude, double longitude, double radius) {
            this.id = id;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Geofence> geofences = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        Request request = new Request();
        request.method = call.method;
        request.path = call.path;
        for (String name : new String[]{"Authorization", "bisData", "Content-Type", "x-sentry-auth"}) {
            if (call.header(name) != null) request.headers.put(name, call.header(name));
        }
        call.query.forEach((k, v) -> request.query.put(k, v.get(0)));
        String type = call.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            call.form().forEach((k, v) -> request.form.put(k, v.get(0)));
        } else if (type != null && type.startsWith("application/json")) {
            request.json = call.bodyText();
        }
        requests.add(request);

        if (call.path.equals("/crash") && call.method.equals("POST")) {
            String auth = call.header("x-sentry-auth");
            // Any non-empty sentry_key passes here, whereas Sentry accepts only a key that belongs
            // to the project the event is sent to.
            if (auth == null || !auth.matches(".*sentry_key=[^,]+.*")) {
                call.send(401, "{\"error\":\"missing sentry_key\"}");
            } else if (request.json == null || !request.json.trim().startsWith("{")) {
                call.send(400, "{\"error\":\"not a JSON event\"}");
            } else {
                call.send(200, "{\"id\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}");
            }
            return;
        }

        String[] client = client(call.header("Authorization"));
        if (client == null) {
            call.send(401, "{\"error\":\"missing API key\"}");
            return;
        }
        if (call.path.equals("/event") && call.method.equals("POST")) {
            if (request.form.get("userId") == null || request.form.get("eventType") == null) {
                call.send(400, "{\"error\":\"userId and eventType are required\"}");
            } else {
                call.send(200, "{\"received\":" + requests.stream().filter(r -> "/event".equals(r.path)).count() + "}");
            }
        } else if (call.path.equals("/config") && call.method.equals("GET")) {
            call.send(200, "{\"apiKey\":\"" + client[0] + "\",\"packageName\":\"" + client[1] + "\""
                    + ",\"eventURL\":\"http://" + call.header("Host") + "/beacon/event\""
                    + ",\"geofencesURL\":\"http://" + call.header("Host") + "/beacon/geofences\"}");
        } else if (call.path.equals("/geofences") && call.method.equals("GET")) {
            double latitude = Double.parseDouble(call.param("latitude"));
            double longitude = Double.parseDouble(call.param("longitude"));
            StringBuilder json = new StringBuilder("[");
            synchronized (geofences) {
                for (Geofence fence : geofences) {
                    double distance = distance(latitude, longitude, fence.latitude, fence.longitude);
                    if (distance > fence.radius) continue;
                    if (json.length() > 1) json.append(',');
                    json.append("{\"id\":\"").append(fence.id).append("\",\"latitude\":").append(fence.latitude)
                            .append(",\"longitude\":").append(fence.longitude).append(",\"radius\":").append(fence.radius)
                            .append(",\"distance\":").append(Math.round(distance)).append('}');
                }
            }
            call.send(200, json.append(']').toString());
        }
    }

    /** {apiKey, packageName} from "Basic base64(apiKey:packageName)", or null when there is no API key. */
    private static String[] client(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String user;
        try {
            user = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = user.indexOf(':');
        String apiKey = colon < 0 ? user : user.substring(0, colon);
        if (apiKey.isEmpty() || apiKey.equals("null")) return null;
        return new String[]{apiKey, colon < 0 ? "" : user.substring(colon + 1)};
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
