// Stand-in for the map data servers the app calls: WDT weather layers (api/MapAPIAdapterSingleton frame times and
// the tiles models/weather/Weather.tilesFor loads), ReportAll (api/ReportAllManager token and parcels at a point,
// the parcel tiles of view/map/PropertyCachingTileProvider and models/map/OfflineMapURLGenerator), Mapbox raster
// tiles for offline maps (OfflineMapURLGenerator) and Google static map images (util/ImageUtils).
// Parcels come from parcels.json beside this file; every image is drawn from its request (PNG, with the JDK).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MapData {
    private static final Gson GSON = new Gson();

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** WDT: GET /swarmweb/valid_frames (the frame times of each layer up to now) and
     *  GET /swarmweb/tile/{layer}/{yyyy-MM-dd'T'HH:mm:ss}/{z}/{x}/{y}.png (the layer at that time, in the colour of
     *  the weather at the tile's centre). */
    public static class Wdt implements StandInServer.Service {
        private static final DateTimeFormatter FRAME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        private static final int FRAMES = 8;
        /** Minutes between frames of each layer. */
        private static final Map<String, Integer> LAYERS = Map.of("nacompradarcontours", 10, "globalirgrid", 30, "gfstempcontours", 60);

        @Override
        public void handle(StandInServer.Call call) throws IOException {
            String[] p = call.path.split("/");
            if (call.path.equals("/swarmweb/valid_frames")) {
                long now = Instant.now().getEpochSecond();
                Map<String, List<String>> frames = new LinkedHashMap<>();
                LAYERS.forEach((layer, minutes) -> {
                    long last = now - now % (minutes * 60);
                    List<String> times = new ArrayList<>();
                    for (int i = FRAMES - 1; i >= 0; i--) {
                        times.add(FRAME.format(LocalDateTime.ofEpochSecond(last - i * minutes * 60L, 0, ZoneOffset.UTC)));
                    }
                    frames.put(layer, times);
                });
                call.send(200, GSON.toJson(frames));
            } else if (p.length == 8 && p[2].equals("tile") && LAYERS.containsKey(p[3]) && p[7].endsWith(".png")) {
                long time = LocalDateTime.parse(p[4], FRAME).toEpochSecond(ZoneOffset.UTC);
                int z = Integer.parseInt(p[5]), x = Integer.parseInt(p[6]), y = Integer.parseInt(p[7].replace(".png", ""));
                WeatherCom.Wx wx = WeatherCom.weatherAt(lat(z, y + 0.5), lng(z, x + 0.5), time);
                call.send(200, "image/png", png(256, 256, color(p[3], wx)));
            }
        }

        private static int color(String layer, WeatherCom.Wx wx) {
            switch (layer) {
                case "nacompradarcontours": // rain rate: green, yellow, red
                    if (wx.rain <= 0) return 0;
                    return wx.rain < 0.02 ? 0xB000C000 : wx.rain < 0.08 ? 0xC0FFD000 : 0xD0E00000;
                case "globalirgrid": // cloud cover as white of that opacity
                    return ((int) (wx.cloud * 2) << 24) | 0xFFFFFF;
                default: // temperature from blue (0F) to red (100F)
                    int t = (int) Math.max(0, Math.min(255, wx.temp * 2.55));
                    return 0x90000000 | t << 16 | (255 - t);
            }
        }
    }

    /** ReportAll: GET /api/token, GET /api/parcels?token=&spatial_intersect=POINT(lng lat) (the parcels there) and
     *  GET /dyn/tile.py?...&tile=x+y+z&token= (the parcel lines in that tile). */
    public static class ReportAll implements StandInServer.Service {
        private final List<JsonObject> parcels = new ArrayList<>();
        private final List<double[][]> rings = new ArrayList<>();
        /** Tokens issued. */
        private final Set<String> tokens = ConcurrentHashMap.newKeySet();

        public ReportAll() {
            try {
                for (var element : JsonParser.parseString(Files.readString(Paths.get("stubs/server/standin/parcels.json"))).getAsJsonArray()) {
                    JsonObject parcel = element.getAsJsonObject();
                    double[][] ring = ring(parcel.get("geom_as_wkt").getAsString());
                    double[] centre = centroid(ring);
                    parcel.addProperty("acreage_calc", String.format("%.2f", acres(ring)));
                    parcel.addProperty("latitude", String.format("%.6f", centre[1]));
                    parcel.addProperty("longitude", String.format("%.6f", centre[0]));
                    parcels.add(parcel);
                    rings.add(ring);
                }
            } catch (IOException e) {
                throw new IllegalStateException("stubs/server/standin/parcels.json not found (run from the project root)", e);
            }
        }

        @Override
        public void handle(StandInServer.Call call) throws IOException {
            if (call.path.equals("/api/token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                call.send(200, GSON.toJson(Map.of("status", "OK", "token", token)));
                return;
            }
            boolean valid = call.param("token") != null && tokens.contains(call.param("token"));
            if (call.path.equals("/api/parcels")) {
                JsonObject result = new JsonObject();
                String point = call.param("spatial_intersect");
                if (!valid || point == null || !point.startsWith("POINT(")) {
                    result.addProperty("status", "ERROR");
                    result.addProperty("message", valid ? "spatial_intersect must be POINT(lng lat)" : "Invalid token");
                } else {
                    String[] lngLat = point.substring(6, point.length() - 1).trim().split("\\s+");
                    double lng = Double.parseDouble(lngLat[0]), lat = Double.parseDouble(lngLat[1]);
                    JsonArray found = new JsonArray();
                    for (int i = 0; i < parcels.size(); i++) {
                        if (contains(rings.get(i), lng, lat)) found.add(parcels.get(i));
                    }
                    result.addProperty("status", "OK");
                    result.addProperty("count", found.size());
                    result.addProperty("page", 1);
                    result.addProperty("rpp", 10);
                    result.add("results", found);
                }
                call.send(200, result.toString());
            } else if (call.path.equals("/dyn/tile.py") && call.param("tile") != null) {
                if (!valid) {
                    call.send(401, "{\"status\":\"ERROR\",\"message\":\"Invalid token\"}");
                    return;
                }
                String[] tile = call.param("tile").trim().split("[\\s+]+");
                int x = Integer.parseInt(tile[0]), y = Integer.parseInt(tile[1]), z = Integer.parseInt(tile[2]);
                BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = graphics(image);
                g.setColor(new Color(0xFF, 0xD6, 0x00));
                g.setStroke(new BasicStroke(2));
                for (double[][] ring : rings) g.draw(path(ring, z, x, y, 256));
                g.dispose();
                call.send(200, "image/png", png(image));
            }
        }
    }

    /** Mapbox raster tiles: GET /v4/{map_id}/{z}/{x}/{y}.png?access_token= (a tile in a colour of its own). */
    public static class Mapbox implements StandInServer.Service {
        @Override
        public void handle(StandInServer.Call call) throws IOException {
            String[] p = call.path.split("/");
            if (p.length == 6 && p[1].equals("v4") && p[5].endsWith(".png")) {
                // Any non-empty token passes in this stub, whereas Mapbox refuses an invalid one
                // with 401.
                if (call.param("access_token") == null || call.param("access_token").isEmpty()) {
                    call.send(401, "{\"message\":\"Not Authorized - No Token\"}");
                    return;
                }
                int z = Integer.parseInt(p[3]), x = Integer.parseInt(p[4]), y = Integer.parseInt(p[5].replace(".png", ""));
                // One flat colour hashed from z, x and y stands in for Mapbox's map imagery, so
                // neighbouring tiles can be told apart but show no map.
                call.send(200, "image/png", png(256, 256, 0xFF000000 | Objects.hash(z, x, y)));
            }
        }
    }

    /** Google Static Maps: GET /maps/api/staticmap?size=WxH[&center=lat,lng]&path=... (an image of that size, in a
     *  colour taken from the centre and the path). */
    public static class StaticMaps implements StandInServer.Service {
        @Override
        public void handle(StandInServer.Call call) throws IOException {
            if (!call.path.equals("/maps/api/staticmap") || call.param("size") == null) return;
            String[] size = call.param("size").split("x");
            // No key is checked and only size, center and path are read, where Google requires a
            // key and draws a real map honouring zoom, markers and scale; here the whole image is
            // one colour hashed from center and path.
            int color = 0xFF000000 | Objects.hash(call.param("center"), call.param("path"));
            call.send(200, "image/png", png(Math.min(640, Integer.parseInt(size[0])), Math.min(640, Integer.parseInt(size[1])), color));
        }
    }

    // ----- geometry -----

    static double lng(int zoom, double tileX) {
        return tileX / Math.pow(2, zoom) * 360 - 180;
    }

    static double lat(int zoom, double tileY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * tileY / Math.pow(2, zoom)))));
    }

    static double worldX(double lng) {
        return (lng + 180) / 360;
    }

    static double worldY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    /** The outer ring of a MULTIPOLYGON(((lng lat,lng lat,...))) as {lng, lat} pairs. */
    static double[][] ring(String wkt) {
        String[] pairs = wkt.replace("MULTIPOLYGON", "").replace("(", "").replace(")", "").trim().split(",");
        double[][] ring = new double[pairs.length][];
        for (int i = 0; i < pairs.length; i++) {
            String[] lngLat = pairs[i].trim().split("\\s+");
            ring[i] = new double[]{Double.parseDouble(lngLat[0]), Double.parseDouble(lngLat[1])};
        }
        return ring;
    }

    static boolean contains(double[][] ring, double lng, double lat) {
        boolean inside = false;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            if ((ring[i][1] > lat) != (ring[j][1] > lat)
                    && lng < (ring[j][0] - ring[i][0]) * (lat - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Area in acres, on a local plane through the ring's first point. */
    static double acres(double[][] ring) {
        double metresPerDegree = 6371008.8 * Math.PI / 180, cos = Math.cos(Math.toRadians(ring[0][1])), sum = 0;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            sum += (ring[j][0] * cos * ring[i][1] - ring[i][0] * cos * ring[j][1]) * metresPerDegree * metresPerDegree;
        }
        return Math.abs(sum) / 2 / 4046.8564224;
    }

    static double[] centroid(double[][] ring) {
        double lng = 0, lat = 0;
        int n = ring.length - 1; // the ring repeats its first point
        for (int i = 0; i < n; i++) {
            lng += ring[i][0];
            lat += ring[i][1];
        }
        return new double[]{lng / n, lat / n};
    }

    /** The ring in the pixels of tile x, y at the zoom. */
    static Path2D path(double[][] ring, int zoom, int x, int y, int size) {
        double scale = size * Math.pow(2, zoom);
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < ring.length; i++) {
            double px = worldX(ring[i][0]) * scale - x * size, py = worldY(ring[i][1]) * scale - y * size;
            if (i == 0) path.moveTo(px, py);
            else path.lineTo(px, py);
        }
        path.closePath();
        return path;
    }

    // ----- drawing -----

    static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    /** A PNG of the size in one colour. */
    static byte[] png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
