// Stand-in for the map data servers the app calls: WDT weather layers (api/MapAPIAdapterSingleton frame times and
// the tiles models/weather/Weather.tilesFor loads), ReportAll (api/ReportAllManager token and parcels at a point,
// the parcel tiles of view/map/PropertyCachingTileProvider and models/map/OfflineMapURLGenerator), Mapbox raster
// tiles for offline maps (OfflineMapURLGenerator) and Google static map images (util/ImageUtils, models/map/GPSPoint).
// Parcels come from parcels.json beside this file; every image is drawn from its request (PNG).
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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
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
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class MapData {
    private static final Gson GSON = new Gson();

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** WDT: GET /swarmweb/valid_frames (the frame times of each layer up to now) and
     *  GET /swarmweb/tile/{layer}/{yyyy-MM-dd'T'HH:mm:ss}/{z}/{x}/{y}.png (the layer at that time). */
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
                BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
                for (int by = 0; by < 256; by += 8) {
                    for (int bx = 0; bx < 256; bx += 8) {
                        WeatherCom.Wx wx = WeatherCom.weatherAt(lat(z, y + (by + 4) / 256.0), lng(z, x + (bx + 4) / 256.0), time);
                        fill(image, bx, by, 8, color(p[3], wx));
                    }
                }
                call.send(200, "image/png", png(image));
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

    /** Mapbox raster tiles: GET /v4/{map_id}/{z}/{x}/{y}.png?access_token= (the ground of that tile). */
    public static class Mapbox implements StandInServer.Service {
        @Override
        public void handle(StandInServer.Call call) throws IOException {
            String[] p = call.path.split("/");
            if (p.length == 6 && p[1].equals("v4") && p[5].endsWith(".png")) {
                if (call.param("access_token") == null || call.param("access_token").isEmpty()) {
                    call.send(401, "{\"message\":\"Not Authorized - No Token\"}");
                    return;
                }
                int z = Integer.parseInt(p[3]), x = Integer.parseInt(p[4]), y = Integer.parseInt(p[5].replace(".png", ""));
                BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
                for (int by = 0; by < 256; by += 4) {
                    for (int bx = 0; bx < 256; bx += 4) {
                        fill(image, bx, by, 4, ground(lat(z, y + (by + 2) / 256.0), lng(z, x + (bx + 2) / 256.0)));
                    }
                }
                call.send(200, "image/png", png(image));
            }
        }
    }

    /** Google Static Maps: GET /maps/api/staticmap?size=WxH[&center=lat,lng]&path=color:0x..|weight:5|lat,lng|...
     *  (the ground around the path with the path drawn on it). */
    public static class StaticMaps implements StandInServer.Service {
        @Override
        public void handle(StandInServer.Call call) throws IOException {
            if (!call.path.equals("/maps/api/staticmap") || call.param("size") == null) return;
            String[] size = call.param("size").split("x");
            int width = Math.min(640, Integer.parseInt(size[0])), height = Math.min(640, Integer.parseInt(size[1]));
            List<double[]> points = new ArrayList<>();
            Color color = new Color(0x0000FF);
            float weight = 5;
            for (String item : call.param("path") == null ? new String[0] : call.param("path").split("\\|")) {
                if (item.startsWith("color:")) {
                    color = color(item.substring(6));
                } else if (item.startsWith("weight:")) {
                    weight = Float.parseFloat(item.substring(7));
                } else if (item.contains(",")) {
                    String[] ll = item.split(",");
                    points.add(new double[]{Double.parseDouble(ll[1]), Double.parseDouble(ll[0])});
                }
            }
            // The view: the path's bounds (or the centre given) at the largest zoom that shows the whole path.
            double minX = 1, maxX = 0, minY = 1, maxY = 0;
            List<double[]> framed = new ArrayList<>(points);
            if (call.param("center") != null) {
                String[] c = call.param("center").split(",");
                framed.add(new double[]{Double.parseDouble(c[1]), Double.parseDouble(c[0])});
            }
            for (double[] point : framed) {
                double wx = worldX(point[0]), wy = worldY(point[1]);
                minX = Math.min(minX, wx);
                maxX = Math.max(maxX, wx);
                minY = Math.min(minY, wy);
                maxY = Math.max(maxY, wy);
            }
            if (framed.isEmpty()) {
                call.send(400, "{\"error\":\"a path or a center is required\"}");
                return;
            }
            double span = Math.max((maxX - minX) * 256 / (width * 0.8), (maxY - minY) * 256 / (height * 0.8));
            int zoom = span <= 0 ? 17 : (int) Math.max(0, Math.min(17, Math.floor(-Math.log(span) / Math.log(2))));
            double scale = 256 * Math.pow(2, zoom);
            double left = (minX + maxX) / 2 * scale - width / 2.0, top = (minY + maxY) / 2 * scale - height / 2.0;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int by = 0; by < height; by += 4) {
                for (int bx = 0; bx < width; bx += 4) {
                    double wx = (left + bx + 2) / scale, wy = (top + by + 2) / scale;
                    fill(image, bx, by, 4, ground(latOf(wy), wx * 360 - 180));
                }
            }
            Graphics2D g = graphics(image);
            g.setColor(color);
            g.setStroke(new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            Path2D.Double line = new Path2D.Double();
            for (double[] point : points) {
                double px = worldX(point[0]) * scale - left, py = worldY(point[1]) * scale - top;
                if (line.getCurrentPoint() == null) line.moveTo(px, py);
                else line.lineTo(px, py);
            }
            g.draw(line);
            g.dispose();
            call.send(200, "image/png", png(image));
        }

        /** 0xRRGGBB or 0xRRGGBBAA as Google takes them; anything else is blue. */
        private static Color color(String value) {
            String hex = value.startsWith("0x") ? value.substring(2) : value;
            try {
                if (hex.length() == 6) return new Color(Integer.parseInt(hex, 16));
                if (hex.length() == 8) {
                    long rgba = Long.parseLong(hex, 16);
                    return new Color((int) (rgba >> 24) & 0xFF, (int) (rgba >> 16) & 0xFF, (int) (rgba >> 8) & 0xFF, (int) rgba & 0xFF);
                }
            } catch (NumberFormatException notHex) {
                // falls through to the default
            }
            return new Color(0x0000FF);
        }
    }

    // ----- geometry -----

    static double lng(int zoom, double tileX) {
        return tileX / Math.pow(2, zoom) * 360 - 180;
    }

    static double lat(int zoom, double tileY) {
        return latOf(tileY / Math.pow(2, zoom));
    }

    static double latOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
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

    /** The ground colour of a place: water, fields and woods from a smooth function of the coordinates. */
    static int ground(double lat, double lng) {
        double h = Math.sin(lat * 91.3 + Math.cos(lng * 57.1)) + Math.sin(lng * 73.7 - Math.sin(lat * 39.7)) + 0.5 * Math.sin((lat + lng) * 311.3);
        if (h < -1.3) return 0x2E5E8C;
        int green = 0x60 + (int) (h * 24);
        return h > 0.6 ? (0x1E << 16 | (green - 0x18) << 8 | 0x22) : (0x8A << 16 | green << 8 | 0x3C);
    }

    static void fill(BufferedImage image, int x, int y, int size, int argb) {
        for (int dy = 0; dy < size && y + dy < image.getHeight(); dy++) {
            for (int dx = 0; dx < size && x + dx < image.getWidth(); dx++) {
                image.setRGB(x + dx, y + dy, argb);
            }
        }
    }

    static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    /** The image as an 8-bit RGBA PNG (unfiltered rows, fast deflate: ImageIO's writer is too slow for whole maps). */
    static byte[] png(BufferedImage image) throws IOException {
        int width = image.getWidth(), height = image.getHeight();
        byte[] raw = new byte[height * (1 + 4 * width)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                raw[i++] = (byte) (argb >> 16);
                raw[i++] = (byte) (argb >> 8);
                raw[i++] = (byte) argb;
                raw[i++] = (byte) (argb >>> 24);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, deflater)) {
            z.write(raw);
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
