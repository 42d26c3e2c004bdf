/*
 * Opens WeatherDetailActivity as the map card, a location fix or a configuration change would, and
 * compares what each tab shows with the JSON StandInServer returns for the same place, fetched
 * again over HTTP by the static helpers. The device zone is forced to GMT-05:00 for each test and
 * restored after, so times formatted by the screen and by local() agree. lastRequest searches the
 * server's log of received requests to recover the exact solunar and historic queries the screen
 * made, and those queries are replayed to get the expected values.
 */
package com.dalbetro.scoutlook.view.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.WeatherAPICallAdapter;
import com.dalbetro.scoutlook.models.newweather.AlertResponse;
import com.dalbetro.scoutlook.models.newweather.IconTranslate;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.StringUtils;
import com.dalbetro.scoutlook.view.log.CreateLogActivity;
import com.dalbetro.scoutlook.view.place.frags.WeatherFragment;
import com.dalbetro.scoutlook.view.reusableviews.MapCard;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather page as the map card opens it, its values checked against what the stand-in server sends. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
    // a warm coast (mosquito meter shown) in the stand-in's UTC-5 zone
    static final double LAT = 25.0, LNG = -80.0;
    /**
     * The fixed offset used to render solunar instants and today's tide date, matching the forced
     * device zone.
     */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(-5);
    private StandInServer server;
    /**
     * Saved default zone, put back in tearDown so later tests see the machine's own zone.
     */
    private TimeZone deviceZone;
    /**
     * The screen under test; text(int) reads from it, so each test assigns it before calling that.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The returned instance's received list is what lastRequest searches.
        server = StandInServer.start();
        // Dry-run mode keeps analytics hits from being sent while the screens run.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    static JsonElement get(String path) throws Exception {
        // Reads the path from the server's port as UTF-8 JSON; try-with-resources closes the
        // stream even when parsing throws.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + StandInServer.PORT + path).openStream(), "UTF-8")) {
            return JsonParser.parseReader(in);
        }
    }

    static JsonObject twc(String path) throws Exception {
        // Appends the fixed point, e.g. twc("observations/current") requests
        // /twc/v3/wx/observations/current?geocode=25.0,-80.0.
        return get("/twc/v3/wx/" + path + "?geocode=" + LAT + "," + LNG).getAsJsonObject();
    }

    /** An array entry of a JSON object as a string (null for JSON null). */
    static String at(JsonObject json, String key, int i) {
        JsonElement value = json.getAsJsonArray(key).get(i);
        return value.isJsonNull() ? null : value.getAsString();
    }

    /** "h:mm a" (or another pattern) of a TWC local time. */
    static String local(String twcTime, String pattern) {
        // Parses a time whose offset has no colon (the xx pattern, e.g. -0500) and reformats it in
        // that same offset rather than the device zone, so a local 06:45 with "h:mm a" gives "6:45
        // AM".
        return DateTimeFormatter.ofPattern(pattern, Locale.US).format(OffsetDateTime.parse(twcTime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")));
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view yields "" so Await conditions keep polling instead of throwing while
        // layouts are still being built.
        return view == null ? "" : view.getText().toString();
    }

    private String text(int id) {
        // Searches the whole window, so views inside fragments are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The last request of this place to the stand-in server, "GET /path?query body". */
    private String lastRequest(String path) {
        synchronized (server.received) {
            // Iterates under the list's monitor; reduce keeps the last match, so a repeated
            // request yields its newest entry, and the latitude filter drops requests for other
            // places.
            return server.received.stream().filter(r -> r.startsWith("GET " + path) && r.contains("latitude=" + LAT)).reduce((a, b) -> b).orElse(null);
        }
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
    }

    /** As MapContainerFragment.showWeather starts it. */
    private static Intent mapCardIntent(double lat, double lng) {
        return new Intent().putExtra("title", "Dropped Pin").putExtra("subtitle", "").putExtra("lat", lat).putExtra("lng", lng);
    }

    private void openFromMapCard() {
        open(mapCardIntent(LAT, LNG));
    }

    @Test
    public void currentTabShowsTheConditionsOfThePoint() throws Exception {
        openFromMapCard();
        // Waits for the rating, moon phase, first hourly slot, tide row and historic request
        // together, since they fill in independently.
        Await.until(() -> !text(R.id.hunt_rating).isEmpty() && !text(R.id.moon_phase).isEmpty() && !text(R.id.time_textview).isEmpty()
                && activity.findViewById(R.id.tide_container).getVisibility() == View.VISIBLE && lastRequest("/api/weather/historic?") != null);
        JsonObject current = twc("observations/current"), hourly = twc("forecast/hourly/15day"), daily = twc("forecast/daily/15day");
        // A JsonElement's toString keeps the number as sent, so a temperature of 78 is expected as
        // "78°".
        assertEquals(current.get("temperature") + "°", text(R.id.popup_temperature_textview));
        assertEquals(local(current.get("sunriseTimeLocal").getAsString(), "h:mm a"), text(R.id.sunrise_textview));
        assertEquals(at(hourly, "windSpeed", 0) + " mph", text(R.id.wind_speed_textview));
        View hour1 = activity.findViewById(R.id.hour_1_precip_view);
        // The first hourly slot shows only its hour, e.g. local 14:00 as "2 PM".
        assertEquals(local(at(hourly, "validTimeLocal", 0), "h a"), text(hour1, R.id.time_textview));
        assertEquals(at(hourly, "precipChance", 0) + "%", text(hour1, R.id.percentage_textview));
        assertEquals(at(daily, "moonPhase", 0), text(R.id.moon_phase));
        String moonrise = at(daily, "moonriseTimeLocal", 0);
        // Moonrise can be JSON null, in which case the field is expected empty.
        assertEquals(moonrise == null ? "" : local(moonrise, "h:mm a"), text(R.id.illumination_textview));

        // solunar asked for in the place's zone, its first day shown
        String request = lastRequest("/api/weather/solunar?");
        // The zone in the query is URL-encoded, ':' becoming %3A, so GMT-05:00 appears as
        // GMT-05%3A00.
        assertTrue(request, request.contains("time_zone=GMT-05%3A00"));
        // A logged entry is "GET /path?query body"; its second space-separated token is the path
        // with its query, replayed to get the same solunar array.
        JsonObject solunar = get(request.split(" ")[1]).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(solunar.get("day_rating").getAsString(), text(R.id.hunt_rating));
        // The second major period starts at moon_overhead moved to UTC-5, e.g. an instant of
        // 17:30Z shows as "12:30 PM - ".
        assertTrue(text(R.id.major_time_2).startsWith(DateTimeFormatter.ofPattern("h:mm a", Locale.US)
                .format(OffsetDateTime.parse(at(solunar, "moon_overhead", 0)).withOffsetSameInstant(ZONE)) + " - "));

        // Today in UTC-5 as yyyyMMdd, used for both the start and end date of the tide query.
        String today = DateTimeFormatter.BASIC_ISO_DATE.format(OffsetDateTime.now(ZONE));
        JsonObject tide = get("/twc/v1/geocode/" + LAT + "/" + LNG + "/forecast/tides.json?startDate=" + today + "&endDate=" + today)
                .getAsJsonObject().getAsJsonArray("tides").get(0).getAsJsonObject();
        // First tide row: type "H" maps to "High", anything else to "Low", then two spaces, local
        // time, two spaces and height, e.g. "High  6:45 AM  2.1 ft".
        assertTrue(text(R.id.tides_textview).startsWith(("H".equals(tide.get("tide_type").getAsString()) ? "High  " : "Low  ")
                + local(tide.get("tide_tm").getAsString(), "h:mm a") + "  " + tide.get("tide_ht") + " ft"));

        // mosquito meter: from the 24 hour high and yesterday's rain
        double rain = get(lastRequest("/api/weather/historic?").split(" ")[1]).getAsJsonObject().getAsJsonObject("rain").get("imperial").getAsDouble();
        int max = current.get("temperatureMax24Hour").getAsInt();
        // Expected level: under 60° it is LOW whatever the rain; otherwise 0.05 in of rain or more
        // gives HIGH, else under 70° gives MEDIUM and 70° or more MEDIUM-HIGH; e.g. a high of 72
        // with 0.01 in gives MEDIUM-HIGH.
        String level = max < 60 ? "LOW" : rain >= 0.05 ? "HIGH" : max < 70 ? "MEDIUM" : "MEDIUM-HIGH";
        Await.until(() -> {
            // Draws the meter onto an off-screen bitmap and reads the first text drawn, retrying
            // until the level has been set.
            Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
            activity.findViewById(R.id.meter_view).draw(canvas);
            return level.equals(shadowOf(canvas).getDrawnTextEvent(0).text);
        });
    }

    @Test
    public void forecastTabListsTheDaysAndTheHoursOfADay() throws Exception {
        openFromMapCard();
        // Switches tabs only after the current tab has filled in.
        Await.until(() -> !text(R.id.moon_phase).isEmpty() && !text(R.id.time_textview).isEmpty());
        activity.findViewById(R.id.forecast_button).performClick();
        Await.until(() -> activity.findViewById(R.id.recycler_view) != null);
        RecyclerView days = activity.findViewById(R.id.recycler_view);
        // Adapter position 2 holds daily entry 1, one row ahead of the daily arrays; scrolling
        // first makes that holder bound.
        days.scrollToPosition(2);
        Await.until(() -> days.findViewHolderForAdapterPosition(2) != null);
        JsonObject daily = twc("forecast/daily/15day"), hourly = twc("forecast/hourly/15day");
        View tomorrow = days.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(at(daily, "dayOfWeek", 1), text(tomorrow, R.id.date_textview));
        assertEquals(at(daily, "temperatureMax", 1) + "°", text(tomorrow, R.id.high_textview));

        // its hours start at midnight, with the night icon
        tomorrow.findViewById(R.id.hourly_button).performClick();
        RecyclerView hours = tomorrow.findViewById(R.id.recycler_nested_view);
        Await.until(() -> hours.findViewHolderForAdapterPosition(0) != null);
        // Finds the hourly index of the first local midnight, the slot the expanded day lists
        // first; if none exists, at() throws once past the array's end.
        int first = 0;
        while (!at(hourly, "validTimeLocal", first).contains("T00:00")) first++;
        View midnight = hours.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("12 AM", text(midnight, R.id.hour_textview));
        assertEquals(at(hourly, "temperature", first) + "°", text(midnight, R.id.temperature_textview));
        // Icons are compared by the resource each drawable was created from, not by drawable
        // identity.
        int icon = shadowOf(((ImageView) midnight.findViewById(R.id.icon_imageview)).getDrawable()).getCreatedFromResId();
        // Expected icon: IconTranslate.iconForCode for that slot's code with the night flag set.
        assertEquals(shadowOf(IconTranslate.iconForCode(Integer.valueOf(at(hourly, "iconCode", first)), true)).getCreatedFromResId(), icon);
        // The resource entry name must also start with nt_.
        assertTrue(activity.getResources().getResourceEntryName(icon).startsWith("nt_"));
    }

    @Test
    public void mapCardAlertOpensItsDetail() throws Exception {
        String place = null;
        // Scans a 10° grid from -40 to 40 latitude and -180 to 170 longitude, both loop conditions
        // stopping as soon as a point has exactly one alert headline.
        for (int lat = -40; place == null && lat <= 40; lat += 10) {
            for (int lng = -180; place == null && lng < 180; lng += 10) {
                place = get("/twc/v3/alerts/headlines?geocode=" + lat + "," + lng).getAsJsonObject().getAsJsonArray("alerts").size() == 1 ? lat + "," + lng : null;
            }
        }
        JsonObject alert = get("/twc/v3/alerts/headlines?geocode=" + place).getAsJsonObject().getAsJsonArray("alerts").get(0).getAsJsonObject();
        // The detailKey is URL-encoded before use as alertId, so reserved characters in it survive
        // the query.
        JsonObject detail = get("/twc/v3/alerts/detail?alertId=" + URLEncoder.encode(alert.get("detailKey").getAsString(), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("alertDetail");
        // the card as MapContainerFragment.getWeather fills it
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A card hosted by a plain AppCompatActivity, filled the way the map screen fills it.
        MapCard card = new MapCard(activity);
        // Calls the alert headlines API directly and hands the result to setAlerts; failure is
        // ignored, so a failed call shows up as the Await below timing out.
        WeatherAPICallAdapter.getInstance().apiService.getAlertHeadlines(place, new Callback<AlertResponse>() {
            public void success(AlertResponse alertResponse, Response response) {
                card.setAlerts(alertResponse.getAlerts());
            }

            public void failure(RetrofitError error) {
            }
        });
        Await.until(() -> card.findViewById(R.id.alert_container).getVisibility() == View.VISIBLE);
        assertEquals(alert.get("headlineText").getAsString(), text(card, R.id.alert_description));
        card.findViewById(R.id.alert_container).performClick();
        // peek leaves the started intent queued for getNextStartedActivity below.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The card's intent is replayed into WeatherAlertActivity, whose title and message must
        // match the detail endpoint's headline and first text.
        activity = Robolectric.buildActivity(WeatherAlertActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(detail.get("headlineText").getAsString(), text(R.id.weather_alert_title_textview));
        assertEquals(detail.getAsJsonArray("texts").get(0).getAsJsonObject().get("description").getAsString(), text(R.id.weather_alert_message_textview));
    }

    @Test
    public void addButtonStartsANewLogThereAndHandsItsResultToTheMap() {
        openFromMapCard();
        activity.findViewById(R.id.add_button).performClick();
        // The add button opens a dialog whose new-log button starts CreateLogActivity for a
        // result, carrying the point's latitude.
        ShadowDialog.getLatestDialog().findViewById(R.id.new_log_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateLogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(LAT, started.intent.getDoubleExtra("latitude", 0), 0);

        // Answering RESULT_OK with an object_id makes the screen finish and return the request
        // code it used as weather_request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("object_id", 7L));
        assertTrue(activity.isFinishing());
        assertEquals(started.requestCode, shadowOf(activity).getResultIntent().getIntExtra("weather_request", 0));
    }

    @Test
    public void withoutCoordinatesItWaitsForTheFirstFix() throws Exception {
        // Location permission is granted so the screen can listen for fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A first instance started without coordinates and torn down before any fix; the last
        // assertion checks it stays empty after the fix arrives.
        ActivityController<WeatherDetailActivity> left = Robolectric.buildActivity(WeatherDetailActivity.class, new Intent().putExtra("title", "Current Location")).setup();
        left.pause().stop().destroy(); // left before its fix
        open(new Intent().putExtra("title", "Current Location"));
        // With no coordinates, no page is added to the container until a fix arrives.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // The simulated fix at LAT, LNG makes the page load as if opened with those coordinates.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Await.until(() -> !text(R.id.popup_temperature_textview).isEmpty());
        assertEquals(StringUtils.formatLocation(LAT, LNG), text(R.id.coordinates_textview));
        assertEquals(twc("observations/current").get("temperature") + "°", text(R.id.popup_temperature_textview));
        // The destroyed first instance must not build a page from the later fix.
        assertEquals(0, ((ViewGroup) left.get().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void aPlaceInAnotherZoneShowsItsOwnTimesAndLeavesThePickersZone() throws Exception {
        // A fixed instant is formatted for the date picker before and after opening the screen, to
        // check the screen leaves DateSingleton's formatting unchanged.
        Date when = new Date(1_700_000_000_000L);
        String picked = DateSingleton.getInstance().dateToPickerFormat(when);
        double lng = 45.0; // three hours east of UTC, the device's picker elsewhere
        open(mapCardIntent(LAT, lng));
        Await.until(() -> !text(R.id.sunrise_textview).isEmpty() && !text(R.id.illumination_textview).isEmpty() && !text(R.id.tides_textview).isEmpty());
        JsonObject current = get("/twc/v3/wx/observations/current?geocode=" + LAT + "," + lng).getAsJsonObject();
        assertEquals(local(current.get("sunriseTimeLocal").getAsString(), "h:mm a"), text(R.id.sunrise_textview));
        // Today in the device zone (forced to GMT-05:00), matching the date the expected tide row
        // is read for.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JsonObject tide = get("/twc/v1/geocode/" + LAT + "/" + lng + "/forecast/tides.json?startDate=" + today + "&endDate=" + today)
                .getAsJsonObject().getAsJsonArray("tides").get(0).getAsJsonObject();
        // Only the time, formatted in the place's own offset, is checked, hence contains rather
        // than startsWith.
        assertTrue(text(R.id.tides_textview), text(R.id.tides_textview).contains("  " + local(tide.get("tide_tm").getAsString(), "h:mm a") + "  "));
        assertEquals(picked, DateSingleton.getInstance().dateToPickerFormat(when));
    }

    @Test
    public void turningTheScreenKeepsOnePageOfThePoint() throws Exception {
        // Keeps the controller so recreate() can rebuild the activity the way a configuration
        // change does.
        ActivityController<WeatherDetailActivity> controller = Robolectric.buildActivity(WeatherDetailActivity.class, mapCardIntent(LAT, LNG)).setup();
        activity = controller.get();
        Await.until(() -> !text(R.id.popup_temperature_textview).isEmpty());
        controller.recreate();
        // recreate replaces the instance, so activity is re-read before text() uses it.
        activity = controller.get();
        Await.until(() -> !text(R.id.popup_temperature_textview).isEmpty() && !text(R.id.sunrise_textview).isEmpty());
        int pages = 0, details = 0;
        // Counts WeatherFragment instances and fragments in details_container; a new page added
        // next to the restored one would make either count 2.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof WeatherFragment ? 1 : 0;
            details += fragment.getId() == R.id.details_container ? 1 : 0;
        }
        assertEquals(1, pages);
        assertEquals(1, details);
        assertEquals(twc("observations/current").get("temperature") + "°", text(R.id.popup_temperature_textview));
        assertEquals(StringUtils.formatLocation(LAT, LNG), text(R.id.coordinates_textview));
    }
}
