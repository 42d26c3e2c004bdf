// Stand-in for the ScoutLook API (api/SLEndPointInterface, settings.xml scoutlook_api_url): sign-up and OAuth tokens,
// the user, photo uploads, places and scoutmarks, logs, groups, outfitters (properties) with join codes, scout tracks,
// map marks, sharing, species, purchases with trials, promos and links. It keeps what the app sends in memory (ids
// given by the server, ETags on lists); species, products and links come from scoutlook_api.json beside this file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.DoubleUnaryOperator;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoutLookApi implements StandInServer.Service {
    static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/api";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** Keys the server sets itself (or derives) and never takes from a request body. */
    private static final Set<String> OWN_KEYS = Set.of("id", "user_id", "created_at", "updated_at", "shared_by_user",
            "shared_user_id", "media", "medium", "bounds", "start_point", "append_points", "password",
            "password_confirmation", "log_ids", "annotation_ids", "owner_id", "outfitter_id", "animal", "group", "outfitter", "owner");
    private static final Map<String, String> SHARE_TYPES = Map.of("scouttrex", "bread_crumbs", "mapmarx", "perimeters");

    /** Everything stored, by kind ("users", "annotations", "logs", "clusters", "outfitters", "bread_crumbs",
     *  "perimeters", "media", "shares", "purchases", "promos", "promo_results") and id. */
    public final Map<String, Map<Long, JsonObject>> tables = new HashMap<>();
    /** Added to the clock, so that a test can let a trial run out. */
    public long clockOffsetMillis;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<Long, byte[]> images = new HashMap<>();
    private final JsonObject data;
    private final JsonArray animals = new JsonArray();
    private final Map<String, Long> lastIds = new HashMap<>();

    public ScoutLookApi() {
        try {
            data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/standin/scoutlook_api.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/standin/scoutlook_api.json not found (run from the project root)", e);
        }
        // The species tree as the app reads it: root, path from the root, children ids, position among siblings
        Map<Long, JsonObject> byId = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("animals")) byId.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonObject entry : byId.values()) {
            JsonObject a = entry.deepCopy();
            JsonArray path = new JsonArray(), children = new JsonArray();
            for (JsonObject up = entry; up != null; up = up.has("parent") ? byId.get(up.get("parent").getAsLong()) : null) {
                path.asList().add(0, up.get("id"));
            }
            int position = 0;
            for (JsonObject other : byId.values()) {
                boolean sibling = String.valueOf(other.get("parent")).equals(String.valueOf(entry.get("parent")));
                if (sibling && other.get("id").getAsLong() < entry.get("id").getAsLong()) position++;
                if (other.has("parent") && other.get("parent").equals(entry.get("id"))) children.add(other.get("id"));
            }
            a.add("root", path.get(0));
            a.add("path", path);
            a.add("children", children);
            a.addProperty("position", position);
            animals.add(a);
        }
    }

    // ----- seeding, for tests -----

    public synchronized long addUser(String email, String password, String firstName, String lastName) {
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        user.addProperty("display_units_in", "imperial");
        long id = put("users", user, null);
        passwords.put(id, password);
        return id;
    }

    /** A token for the user, as POST /oauth/token.json would give it. */
    public synchronized String token(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** A property owned by a new user of its own, joinable with the code. */
    public synchronized JsonObject addOutfitter(String name, String code) {
        return addOutfitter(name, code, addUser(code.toLowerCase() + "@outfitter.example", code, name, "Outfitter"));
    }

    public synchronized JsonObject addOutfitter(String name, String code, long ownerId) {
        JsonObject outfitter = new JsonObject();
        outfitter.addProperty("name", name);
        outfitter.addProperty("code", code);
        outfitter.addProperty("owner_id", ownerId);
        outfitter.add("member_ids", new JsonArray());
        return table("outfitters").get(put("outfitters", outfitter, null));
    }

    /** Stores a record (annotations, logs, clusters, bread_crumbs, perimeters) as the user would create it. */
    public synchronized JsonObject add(String kind, long userId, JsonObject record) {
        return create(kind, userId, record);
    }

    /** A promo (web_image, mobile_image, terms_url, opt_in_button, opt_out_button) that GET /promos/active_promo offers. */
    public synchronized JsonObject addPromo(JsonObject promo) {
        return table("promos").get(put("promos", promo.deepCopy(), null));
    }

    // ----- requests -----

    @Override
    public synchronized void handle(StandInServer.Call call) throws IOException {
        String key = call.method + " " + call.path.replaceAll("/\\d+", "/_");
        List<Long> ids = new ArrayList<>();
        for (Matcher n = Pattern.compile("/(\\d+)").matcher(call.path); n.find(); ) ids.add(Long.parseLong(n.group(1)));
        long rid = ids.isEmpty() ? 0 : ids.get(ids.size() - 1);
        if (key.equals("POST /users")) {
            createUser(call, body(call));
            return;
        } else if (key.equals("POST /oauth/token.json")) {
            login(call, body(call));
            return;
        } else if (key.matches("GET /media/_/(thumb|full|original)")) {
            if (images.containsKey(rid)) call.send(200, table("media").get(rid).get("content_type").getAsString(), images.get(rid));
            return;
        }
        String auth = call.header("Authorization");
        Long me = auth == null ? null : tokens.get(auth.replaceFirst("(?i)^bearer\\s+", ""));
        if (me == null) {
            error(call, 401, "unauthorized", "Please log in.");
            return;
        }
        if (key.contains("/users/_") && ids.get(0) != (long) me) {
            error(call, 403, "forbidden", "Not your account.");
            return;
        }
        String[] parts = call.path.replaceFirst("^/users/\\d+", "").split("/");
        String kind = parts.length > 1 ? parts[1] : "";
        JsonObject rec;
        switch (key) {
            case "GET /users/me":
                call.send(200, userOut(me).toString());
                break;
            case "PUT /users/_":
                updateUser(call, me, body(call));
                break;
            case "POST /media":
                upload(call);
                break;
            case "GET /users/_/annotations": case "GET /users/_/logs": case "GET /users/_/clusters":
            case "GET /bread_crumbs": case "GET /perimeters":
                sendList(call, kind, me, r -> canSee(kind, r, me));
                break;
            case "POST /users/_/annotations": case "POST /users/_/logs": case "POST /users/_/clusters":
            case "POST /bread_crumbs": case "POST /perimeters":
                call.send(201, out(kind, create(kind, me, body(call)), me).toString());
                break;
            case "GET /bread_crumbs/_": case "GET /perimeters/_":
                rec = table(kind).get(rid);
                if (rec != null && canSee(kind, rec, me)) call.send(200, out(kind, rec, me).toString());
                break;
            case "PUT /users/_/annotations/_": case "PUT /users/_/logs/_": case "PATCH /bread_crumbs/_": case "PATCH /perimeters/_":
                rec = table(kind).get(rid);
                if (rec != null && rec.get("user_id").getAsLong() == me) {
                    merge(kind, rec, body(call));
                    call.send(200, out(kind, rec, me).toString());
                } else if (rec != null) {
                    error(call, 403, "forbidden", "Only its owner can change this.");
                }
                break;
            case "DELETE /users/_/annotations/_": case "DELETE /users/_/logs/_": case "DELETE /users/_/clusters/_":
            case "DELETE /bread_crumbs/_": case "DELETE /perimeters/_":
                rec = table(kind).get(rid);
                if (rec != null && rec.get("user_id").getAsLong() == me) {
                    table(kind).remove(rid);
                    table("shares").values().removeIf(s -> s.get("kind").getAsString().equals(kind) && s.get("record_id").getAsLong() == rid);
                } else if (rec != null && SHARE_TYPES.containsValue(kind) && canSee(kind, rec, me)) { // shared with the user: only the share goes
                    table("shares").values().removeIf(s -> s.get("kind").getAsString().equals(kind) && s.get("record_id").getAsLong() == rid && s.get("user_id").getAsLong() == me);
                } else {
                    if (rec != null) error(call, 403, "forbidden", "Only its owner can delete this.");
                    break;
                }
                call.send(200, out(kind, rec, me).toString());
                break;
            case "GET /users/_/annotations/_/logs":
                rec = table("annotations").get(ids.get(1));
                if (rec != null && canSee("annotations", rec, me)) sendList(call, "logs", me, l -> ids.get(1).equals(longOf(l, "annotation_id")));
                break;
            case "GET /users/_/outfitters":
                sendList(call, "outfitters", me, o -> canSee("outfitters", o, me));
                break;
            case "GET /outfitters/_/annotations":
                rec = table("outfitters").get(rid);
                if (rec != null && !canSee("outfitters", rec, me)) error(call, 403, "forbidden", "Join this property first.");
                else if (rec != null) sendList(call, "annotations", me, a -> Long.valueOf(rid).equals(longOf(a, "outfitter_id")));
                break;
            case "POST /outfitters/join":
                joinOutfitter(call, me, body(call));
                break;
            case "GET /share/has_account":
                JsonArray users = new JsonArray();
                for (String email : call.query.getOrDefault("emails[]", List.of())) {
                    JsonObject user = userByEmail(email);
                    if (user != null) users.add(userOut(user.get("id").getAsLong()));
                }
                call.send(200, users.toString());
                break;
            case "POST /share/record":
                share(call, me, body(call));
                break;
            case "GET /animals":
                sendList(call, animals);
                break;
            case "GET /purchases":
                JsonArray items = new JsonArray();
                for (JsonElement product : data.getAsJsonArray("products")) items.add(purchaseOut(product.getAsJsonObject(), me));
                sendList(call, items);
                break;
            case "POST /purchases":
                purchase(call, me, body(call));
                break;
            case "GET /promos/active_promo":
                JsonObject promo = table("promos").values().stream().filter(p -> table("promo_results").values().stream().noneMatch(
                        r -> r.get("user_id").getAsLong() == me && r.get("promo_id").equals(p.get("id")))).findFirst().orElse(null);
                if (promo == null) call.send(204, null);
                else call.send(200, promo.toString());
                break;
            case "POST /promo_results":
                JsonObject result = body(call);
                rec = table("promos").get(longOf(result, "promo_id"));
                if (rec == null) {
                    error(call, 404, "not_found", "No such promo.");
                } else {
                    put("promo_results", result, me);
                    call.send(201, rec.toString());
                }
                break;
            case "GET /links/_.json":
                JsonElement link = data.getAsJsonObject("links").get(String.valueOf(rid));
                if (link != null) call.send(200, link.toString());
                break;
            default:
                // not served: StandInServer answers 404
        }
    }

    // ----- users -----

    private void createUser(StandInServer.Call call, JsonObject body) throws IOException {
        String email = str(body, "email"), password = str(body, "password"), confirmation = str(body, "password_confirmation");
        if (email.isEmpty() || password.isEmpty()) {
            error(call, 422, "invalid", "Email and password can't be blank.");
        } else if (body.has("password_confirmation") && !confirmation.equals(password)) {
            error(call, 422, "invalid", "Password confirmation doesn't match Password.");
        } else if (userByEmail(email) != null) {
            error(call, 422, "invalid", "Email has already been taken.");
        } else {
            JsonObject user = clean(body);
            if (!user.has("display_units_in")) user.addProperty("display_units_in", "imperial");
            long id = put("users", user, null);
            passwords.put(id, password);
            call.send(201, userOut(id).toString());
        }
    }

    private void login(StandInServer.Call call, JsonObject body) throws IOException {
        String email = body.has("email") ? str(body, "email") : str(body, "username");
        JsonObject user = userByEmail(email);
        if (!"password".equals(str(body, "grant_type"))) {
            error(call, 400, "unsupported_grant_type", "Only the password grant is supported.");
        } else if (user == null || !str(body, "password").equals(passwords.get(user.get("id").getAsLong()))) {
            error(call, 401, "invalid_grant", "Invalid email or password.");
        } else {
            JsonObject token = new JsonObject();
            token.addProperty("access_token", token(user.get("id").getAsLong()));
            token.addProperty("token_type", "bearer");
            token.addProperty("created_at", now() / 1000);
            call.send(200, token.toString());
        }
    }

    private void updateUser(StandInServer.Call call, long me, JsonObject body) throws IOException {
        JsonObject other = userByEmail(str(body, "email"));
        String password = str(body, "password");
        if (other != null && other.get("id").getAsLong() != me) {
            error(call, 422, "invalid", "Email has already been taken.");
        } else if (!password.isEmpty() && body.has("password_confirmation") && !password.equals(str(body, "password_confirmation"))) {
            error(call, 422, "invalid", "Password confirmation doesn't match Password.");
        } else {
            if (!password.isEmpty()) passwords.put(me, password);
            JsonObject user = table("users").get(me), fields = clean(body);
            if (fields.has("media_ids") && fields.get("media_ids").toString().equals("[]")) fields.remove("media_ids"); // keeps the photo
            fields.entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
            user.addProperty("updated_at", TIME.format(Instant.ofEpochMilli(now())));
            call.send(200, userOut(me).toString());
        }
    }

    private JsonObject userOut(long id) {
        JsonObject user = table("users").get(id).deepCopy();
        JsonArray media = mediaOut(user.get("media_ids"), id, "user");
        if (media.size() > 0) user.add("medium", media.get(0));
        table("outfitters").values().stream().filter(o -> o.get("owner_id").getAsLong() == id).findFirst()
                .ifPresent(o -> user.add("outfitter_code", o.get("code")));
        return user;
    }

    private JsonObject userByEmail(String email) {
        return table("users").values().stream().filter(u -> str(u, "email").equalsIgnoreCase(email) && !email.isEmpty()).findFirst().orElse(null);
    }

    // ----- records -----

    private JsonObject create(String kind, long me, JsonObject body) {
        JsonObject rec = clean(body);
        put(kind, rec, me);
        merge(kind, rec, body);
        if (kind.equals("logs") && rec.has("latitude") && rec.has("longitude") && rec.has("start_time")) rec.add("weather_meta", weatherMeta(rec));
        return rec;
    }

    /** Takes the body's fields into the record: points replace, append_points add, places get their outfitter. */
    private void merge(String kind, JsonObject rec, JsonObject body) {
        clean(body).entrySet().forEach(e -> rec.add(e.getKey(), e.getValue()));
        if (body.has("points")) rec.add("points", points(body.get("points"), new JsonArray()));
        if (body.has("append_points")) rec.add("points", points(body.get("append_points"), rec.has("points") ? rec.getAsJsonArray("points") : new JsonArray()));
        if (kind.equals("annotations")) {
            rec.remove("outfitter_id");
            long me = rec.get("user_id").getAsLong();
            if (str(rec, "is_outfitter_place").equals("true")) {
                table("outfitters").values().stream().filter(o -> o.get("owner_id").getAsLong() == me).findFirst()
                        .ifPresent(o -> rec.add("outfitter_id", o.get("id")));
            }
        }
        rec.addProperty("updated_at", TIME.format(Instant.ofEpochMilli(now())));
    }

    private static JsonArray points(JsonElement from, JsonArray into) {
        if (from != null && from.isJsonArray()) {
            for (JsonElement e : from.getAsJsonArray()) {
                JsonObject point = new JsonObject();
                point.add("lat", e.getAsJsonObject().get("lat"));
                point.add("lng", e.getAsJsonObject().get("lng"));
                into.add(point);
            }
        }
        return into;
    }

    /** Whether the user may read the record: theirs, shared with them, or a place of a property they belong to. */
    private boolean canSee(String kind, JsonObject rec, long me) {
        if (kind.equals("outfitters")) {
            return rec.get("owner_id").getAsLong() == me || rec.getAsJsonArray("member_ids").contains(new JsonPrimitive(me));
        }
        if (rec.get("user_id").getAsLong() == me) return true;
        JsonObject outfitter = table("outfitters").get(longOf(rec, "outfitter_id"));
        return kind.equals("annotations") && outfitter != null && canSee("outfitters", outfitter, me)
                || table("shares").values().stream().anyMatch(s -> s.get("kind").getAsString().equals(kind)
                && s.get("record_id").equals(rec.get("id")) && s.get("user_id").getAsLong() == me);
    }

    /** The record as the app reads it, with what the server derives (media, log ids, place flags, start point, sharer). */
    private JsonObject out(String kind, JsonObject rec, long me) {
        JsonObject o = rec.deepCopy();
        long id = rec.get("id").getAsLong();
        if (kind.equals("annotations") || kind.equals("logs")) {
            o.add("media", mediaOut(rec.get("media_ids"), id, kind.equals("logs") ? "log" : "annotation"));
        }
        if (kind.equals("annotations")) {
            JsonArray logIds = new JsonArray();
            table("logs").values().stream().filter(l -> Long.valueOf(id).equals(longOf(l, "annotation_id"))).forEach(l -> logIds.add(l.get("id")));
            o.add("log_ids", logIds);
            if (!o.has("is_outfitter_place")) o.addProperty("is_outfitter_place", false);
            if (!o.has("perfect_wind_enabled")) o.addProperty("perfect_wind_enabled", false);
        }
        if (kind.equals("outfitters")) {
            JsonArray annotationIds = new JsonArray();
            table("annotations").values().stream().filter(a -> Long.valueOf(id).equals(longOf(a, "outfitter_id"))).forEach(a -> annotationIds.add(a.get("id")));
            o.add("annotation_ids", annotationIds);
            o.remove("member_ids");
        }
        if (kind.equals("bread_crumbs") || kind.equals("perimeters")) {
            if (!o.has("points")) o.add("points", new JsonArray());
            if (kind.equals("bread_crumbs") && o.getAsJsonArray("points").size() > 0) o.add("start_point", o.getAsJsonArray("points").get(0));
            if (rec.get("user_id").getAsLong() != me) o.add("shared_by_user", userOut(rec.get("user_id").getAsLong()));
        }
        return o;
    }

    private JsonArray mediaOut(JsonElement mediaIds, long referenceId, String referenceType) {
        JsonArray media = new JsonArray();
        if (mediaIds != null && mediaIds.isJsonArray()) {
            for (JsonElement mediaId : mediaIds.getAsJsonArray()) {
                JsonObject m = table("media").get(mediaId.getAsLong());
                if (m == null) continue;
                m = m.deepCopy();
                m.remove("content_type");
                m.addProperty("reference_id", referenceId);
                m.addProperty("reference_type", referenceType);
                m.addProperty("is_primary", media.size() == 0);
                media.add(m);
            }
        }
        return media;
    }

    private void sendList(StandInServer.Call call, String kind, long me, Predicate<JsonObject> filter) throws IOException {
        JsonArray list = new JsonArray();
        boolean startPointOnly = "true".equals(call.param("start_point_only"));
        for (JsonObject rec : table(kind).values()) {
            if (!filter.test(rec)) continue;
            JsonObject o = out(kind, rec, me);
            if (startPointOnly) o.remove("points");
            list.add(o);
        }
        sendList(call, list);
    }

    private static void sendList(StandInServer.Call call, JsonArray list) throws IOException {
        String json = list.toString(), etag = "\"" + Integer.toHexString(json.hashCode()) + "\"";
        call.setHeader("ETag", etag);
        if (etag.equals(call.header("If-None-Match"))) call.send(304, null);
        else call.send(200, json);
    }

    // ----- photos, properties, sharing, purchases -----

    /** POST /media, multipart: the "image" part is kept and served at the returned URLs. */
    private void upload(StandInServer.Call call) throws IOException {
        String type = String.valueOf(call.header("Content-Type")), boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        JsonObject media = new JsonObject();
        byte[] image = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split), content = part.substring(split + 4, Math.max(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), contentType = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (!name.find()) continue;
            if (name.group(1).equals("image")) {
                image = content.getBytes(StandardCharsets.ISO_8859_1);
                media.addProperty("content_type", contentType.find() ? contentType.group(1) : "image/jpeg");
            } else {
                media.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (image == null || image.length == 0) {
            error(call, 422, "invalid", "No image was sent.");
            return;
        }
        long id = put("media", media, null);
        images.put(id, image);
        for (String size : new String[]{"thumb", "full", "original"}) media.addProperty(size, BASE + "/media/" + id + "/" + size);
        call.send(201, mediaOut(JsonParser.parseString("[" + id + "]"), 0, null).get(0).toString());
    }

    private void joinOutfitter(StandInServer.Call call, long me, JsonObject body) throws IOException {
        String code = str(body, "code").trim();
        JsonObject outfitter = table("outfitters").values().stream().filter(o -> str(o, "code").equalsIgnoreCase(code)).findFirst().orElse(null);
        if (outfitter == null) {
            error(call, 404, "not_found", "No property has the code " + code + ".");
            return;
        }
        if (!canSee("outfitters", outfitter, me)) outfitter.getAsJsonArray("member_ids").add(me);
        call.send(200, out("outfitters", outfitter, me).toString());
    }

    private void share(StandInServer.Call call, long me, JsonObject body) throws IOException {
        String kind = SHARE_TYPES.get(str(body, "type"));
        JsonObject rec = kind == null ? null : table(kind).get(longOf(body, "record_id"));
        Long with = longOf(body, "user_id");
        if (rec == null || rec.get("user_id").getAsLong() != me) {
            error(call, 404, "not_found", "Nothing to share.");
        } else if (with == null || !table("users").containsKey(with)) {
            error(call, 404, "not_found", "No such user.");
        } else {
            JsonObject share = new JsonObject();
            share.addProperty("kind", kind);
            share.add("type", body.get("type"));
            share.add("record_id", rec.get("id"));
            share.addProperty("user_id", with);
            share.addProperty("shared_by", me);
            if (!canSee(kind, rec, with)) put("shares", share, null);
            call.send(201, share.toString());
        }
    }

    private void purchase(StandInServer.Call call, long me, JsonObject body) throws IOException {
        String code = str(body, "code"), type = str(body, "type");
        JsonObject product = null;
        for (JsonElement p : data.getAsJsonArray("products")) if (str(p.getAsJsonObject(), "code").equals(code)) product = p.getAsJsonObject();
        boolean trialUsed = table("purchases").values().stream().anyMatch(p -> p.get("user_id").getAsLong() == me
                && str(p, "code").equals(code) && str(p, "type").equals("trial"));
        if (product == null) {
            error(call, 404, "not_found", "No product has the code " + code + ".");
        } else if (type.equals("trial") && trialUsed) {
            error(call, 422, "invalid", "The trial of " + str(product, "name") + " has already been used.");
        } else if (type.equals("purchase") && str(body, "android_receipt").isEmpty()) {
            error(call, 422, "invalid", "A purchase needs its android_receipt.");
        } else if (!type.equals("trial") && !type.equals("purchase")) {
            error(call, 422, "invalid", "Unknown purchase type " + type + ".");
        } else {
            JsonObject record = new JsonObject();
            record.addProperty("code", code);
            record.addProperty("type", type);
            record.add("android_receipt", body.get("android_receipt"));
            record.addProperty("started_at", now());
            put("purchases", record, me);
            call.send(201, purchaseOut(product, me).toString());
        }
    }

    /** The product with the user's standing: owned once bought, else on trial once one is started, expired after trial_duration hours. */
    private JsonObject purchaseOut(JsonObject product, long me) {
        JsonObject o = product.deepCopy();
        int owned = 0, onTrial = 0, expired = 0;
        for (JsonObject p : table("purchases").values()) {
            if (p.get("user_id").getAsLong() != me || !str(p, "code").equals(str(product, "code"))) continue;
            o.add("type", p.get("type"));
            if (str(p, "type").equals("purchase")) {
                owned = 1;
            } else {
                long end = p.get("started_at").getAsLong() + product.get("trial_duration").getAsLong() * 3600_000L;
                onTrial = 1;
                expired = now() < end ? 0 : 1;
                o.addProperty("hours_to_expiration", Math.max(0, (end - now() + 3599_999L) / 3600_000L));
                o.addProperty("expiration_at", TIME.format(Instant.ofEpochMilli(end)));
            }
        }
        if (owned == 1) expired = onTrial = 0;
        o.addProperty("owned", owned);
        o.addProperty("on_trial", onTrial);
        o.addProperty("expired", expired);
        return o;
    }

    /** The weather recorded with a log: weather.com's conditions at its place in the hour of its start time. */
    private static JsonObject weatherMeta(JsonObject log) {
        double lat = log.get("latitude").getAsDouble(), lng = log.get("longitude").getAsDouble();
        long time = Instant.parse(str(log, "start_time")).getEpochSecond(), hour = time - time % 3600;
        Map<String, Object> now = WeatherCom.current(lat, lng, hour);
        JsonObject w = new JsonObject();
        w.addProperty("summary", (String) now.get("wxPhraseLong"));
        w.add("temperature", units(now.get("temperature"), f -> (f - 32) / 1.8));
        w.add("temperature_high", units(now.get("temperatureMax24Hour"), f -> (f - 32) / 1.8));
        w.add("temperature_low", units(now.get("temperatureMin24Hour"), f -> (f - 32) / 1.8));
        w.add("feelslike", units(now.get("temperatureFeelsLike"), f -> (f - 32) / 1.8));
        w.add("dew_point", units(now.get("temperatureDewPoint"), f -> (f - 32) / 1.8));
        w.add("rain", units(now.get("precip24Hour"), in -> in * 25.4));
        w.add("snow", units(now.get("snow24Hour"), in -> in * 2.54));
        w.add("wind_speed", units(now.get("windSpeed"), mph -> mph * 1.609344));
        w.add("wind_speed_gusts", units(now.get("windGust"), mph -> mph * 1.609344));
        w.add("pressure", units(now.get("pressureAltimeter"), in -> in * 33.8639));
        w.add("humidity", new JsonPrimitive((Number) now.get("relativeHumidity")));
        w.add("wind_degrees", new JsonPrimitive((Number) now.get("windDirection")));
        w.addProperty("wind_direction", (String) now.get("windDirectionCardinal"));
        w.add("uv_index", new JsonPrimitive((Number) now.get("uvIndex")));
        w.addProperty("cloud_cover", (long) WeatherCom.weatherAt(lat, lng, hour).cloud);
        return w;
    }

    /** An {imperial, metric} pair as weather_meta holds it. */
    private static JsonObject units(Object imperial, DoubleUnaryOperator toMetric) {
        JsonObject pair = new JsonObject();
        pair.addProperty("imperial", (Number) imperial);
        pair.addProperty("metric", WeatherCom.round2(toMetric.applyAsDouble(((Number) imperial).doubleValue())));
        return pair;
    }

    // ----- helpers -----

    private Map<Long, JsonObject> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** Stores the record under a new id (owned by userId when given), with its times. */
    private long put(String kind, JsonObject rec, Long userId) {
        long id = lastIds.merge(kind, 1L, Long::sum);
        String time = TIME.format(Instant.ofEpochMilli(now()));
        rec.addProperty("id", id);
        if (userId != null) rec.addProperty("user_id", userId);
        rec.addProperty("created_at", time);
        rec.addProperty("updated_at", time);
        table(kind).put(id, rec);
        return id;
    }

    private static JsonObject clean(JsonObject body) {
        JsonObject rec = new JsonObject();
        body.entrySet().stream().filter(e -> !OWN_KEYS.contains(e.getKey()) && !e.getKey().equals("points")).forEach(e -> rec.add(e.getKey(), e.getValue()));
        return rec;
    }

    private static JsonObject body(StandInServer.Call call) {
        JsonElement body = call.body.length == 0 ? null : JsonParser.parseString(call.bodyText());
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static Long longOf(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : null;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    private static void error(StandInServer.Call call, int status, String error, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        call.send(status, json.toString());
    }
}
