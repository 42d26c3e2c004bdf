package com.dalbetro.scoutlook.view.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.newweather.IconTranslate;
import com.dalbetro.scoutlook.util.StringUtils;
import com.dalbetro.scoutlook.view.log.CreateLogActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather page as the map card opens it, its values checked against what the stand-in server sends. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
    // a warm coast (mosquito meter shown) in the stand-in's UTC-5 zone
    static final double LAT = 25.0, LNG = -80.0;
    static final ZoneOffset ZONE = ZoneOffset.ofHours(-5);
    private StandInServer server;
    private TimeZone deviceZone;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    static JsonElement get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + StandInServer.PORT + path).openStream(), "UTF-8")) {
            return JsonParser.parseReader(in);
        }
    }

    static JsonObject twc(String path) throws Exception {
        return get("/twc/v3/wx/" + path + "?geocode=" + LAT + "," + LNG).getAsJsonObject();
    }

    /** "h:mm a" (or another pattern) of a TWC local time. */
    static String local(String twcTime, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.US).format(OffsetDateTime.parse(twcTime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")));
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The last request of this place to a path of the stand-in server, as "GET /path?query body". */
    private String lastRequest(String path) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.startsWith("GET " + path) && r.contains("latitude=" + LAT)).reduce((a, b) -> b).orElse(null);
        }
    }

    private Activity open(Intent intent) {
        return activity = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
    }

    private Activity openFromMapCard() {
        return open(new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class)
                .putExtra("title", "Dropped Pin").putExtra("subtitle", "").putExtra("lat", LAT).putExtra("lng", LNG));
    }

    @Test
    public void currentTabShowsTheConditionsOfThePoint() throws Exception {
        openFromMapCard();
        Await.until(() -> !text(R.id.popup_temperature_textview).isEmpty() && !text(R.id.hunt_rating).isEmpty()
                && !text(R.id.moon_phase).isEmpty() && activity.findViewById(R.id.tide_container).getVisibility() == View.VISIBLE
                && !text(R.id.time_textview).isEmpty());
        JsonObject current = twc("observations/current"), hourly = twc("forecast/hourly/15day"), daily = twc("forecast/daily/15day");

        assertEquals(current.get("temperature").getAsInt() + "°", text(R.id.popup_temperature_textview));
        assertEquals(current.get("wxPhraseLong").getAsString(), text(R.id.popup_description_textview));
        assertEquals(current.get("temperatureFeelsLike").getAsInt() + "°", text(R.id.feelslike));
        assertEquals(current.get("relativeHumidity").getAsDouble() + "%", text(R.id.humidity));
        assertEquals(current.get("windGust").getAsInt() + " mph", text(R.id.gusts));
        assertEquals(current.get("pressureAltimeter").getAsDouble() + "\"", text(R.id.pressure));
        assertEquals(activity.getString(new int[]{R.string.arrow_right, R.string.arrow_up, R.string.arrow_down}[current.get("pressureTendencyCode").getAsInt()]),
                text(R.id.pressure_trend));
        assertEquals(current.get("uvIndex").getAsInt() + "/12", text(R.id.uv_textview));
        assertEquals(local(current.get("sunriseTimeLocal").getAsString(), "h:mm a"), text(R.id.sunrise_textview));
        // scent cone and the first of the next five hours
        assertEquals(hourly.getAsJsonArray("windSpeed").get(0).getAsInt() + " mph", text(R.id.wind_speed_textview));
        assertEquals(hourly.getAsJsonArray("windDirectionCardinal").get(0).getAsString(), text(R.id.wind_dir_textview));
        View hour1 = activity.findViewById(R.id.hour_1_precip_view);
        assertEquals(local(hourly.getAsJsonArray("validTimeLocal").get(0).getAsString(), "h a"), text(hour1, R.id.time_textview));
        assertEquals(hourly.getAsJsonArray("precipChance").get(0).getAsInt() + "%", text(hour1, R.id.percentage_textview));
        // moon
        assertEquals(daily.getAsJsonArray("moonPhase").get(0).getAsString(), text(R.id.moon_phase));
        JsonElement moonrise = daily.getAsJsonArray("moonriseTimeLocal").get(0);
        assertEquals(moonrise.isJsonNull() ? "" : local(moonrise.getAsString(), "h:mm a"), text(R.id.illumination_textview));

        // solunar: the request the app sent, its first day shown
        String solunarRequest = lastRequest("/api/weather/solunar?");
        assertTrue(solunarRequest, solunarRequest.contains("time_zone=GMT-05%3A00") || solunarRequest.contains("time_zone=GMT-05:00"));
        JsonObject solunar = get(solunarRequest.split(" ")[1]).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(solunar.get("day_rating").getAsString(), text(R.id.hunt_rating));
        String overhead = solunar.getAsJsonArray("moon_overhead").get(0).getAsString();
        assertTrue(text(R.id.major_time_2).startsWith(
                DateTimeFormatter.ofPattern("h:mm a", Locale.US).format(OffsetDateTime.parse(overhead).withOffsetSameInstant(ZONE)) + " - "));

        // tides: today's first
        JsonObject tide = get("/twc/v1/geocode/" + LAT + "/" + LNG + "/forecast/tides.json?startDate=" + DateTimeFormatter.BASIC_ISO_DATE.format(OffsetDateTime.now(ZONE))
                + "&endDate=" + DateTimeFormatter.BASIC_ISO_DATE.format(OffsetDateTime.now(ZONE))).getAsJsonObject().getAsJsonArray("tides").get(0).getAsJsonObject();
        assertTrue(text(R.id.tides_textview).startsWith(("H".equals(tide.get("tide_type").getAsString()) ? "High" : "Low") + "  "
                + local(tide.get("tide_tm").getAsString(), "h:mm a") + "  " + tide.get("tide_ht").getAsDouble() + " ft"));

        // mosquito meter: yesterday's rain from the historic request the app sent
        Await.until(() -> lastRequest("/api/weather/historic?") != null);
        String historicRequest = lastRequest("/api/weather/historic?");
        double rain = get(historicRequest.split(" ")[1]).getAsJsonObject().getAsJsonObject("rain").get("imperial").getAsDouble();
        int max = current.get("temperatureMax24Hour").getAsInt();
        String expected = max < 60 ? "LOW" : rain >= 0.05 ? "HIGH" : max < 70 ? "MEDIUM" : "MEDIUM-HIGH";
        View meter = activity.findViewById(R.id.meter_view);
        Await.until(() -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
            meter.draw(canvas);
            return shadowOf(canvas).getTextHistoryCount() > 0 && expected.equals(shadowOf(canvas).getDrawnTextEvent(0).text);
        });
    }

    @Test
    public void forecastTabListsTheDaysAndTheHoursOfADay() throws Exception {
        openFromMapCard();
        Await.until(() -> !text(R.id.moon_phase).isEmpty() && !text(R.id.time_textview).isEmpty());
        activity.findViewById(R.id.forecast_button).performClick();
        Await.until(() -> { RecyclerView l = activity.findViewById(R.id.recycler_view); System.out.println("DBG " + l + " " + (l == null ? "" : l.getAdapter() + " " + l.getChildCount() + " h=" + l.getHeight() + " " + (l.getAdapter() == null ? 0 : l.getAdapter().getItemCount()))); return activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2) != null;});
        JsonObject daily = twc("forecast/daily/15day"), hourly = twc("forecast/hourly/15day");

        View tomorrow = ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals(daily.getAsJsonArray("dayOfWeek").get(1).getAsString(), text(tomorrow, R.id.date_textview));
        assertEquals(daily.getAsJsonArray("temperatureMax").get(1).getAsInt() + "°", text(tomorrow, R.id.high_textview));
        assertEquals(daily.getAsJsonArray("temperatureMin").get(1).getAsInt() + "°", text(tomorrow, R.id.low_textview));
        assertEquals(daily.getAsJsonArray("narrative").get(1).getAsString(), text(tomorrow, R.id.weather_description));

        // its hours start at midnight, at night
        tomorrow.findViewById(R.id.hourly_button).performClick();
        RecyclerView hours = tomorrow.findViewById(R.id.recycler_nested_view);
        Await.until(() -> hours.findViewHolderForAdapterPosition(0) != null);
        int first = 0;
        while (!hourly.getAsJsonArray("validTimeLocal").get(first).getAsString().contains("T00:00")) first++;
        View midnight = hours.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("12 AM", text(midnight, R.id.hour_textview));
        assertEquals(hourly.getAsJsonArray("temperature").get(first).getAsInt() + "°", text(midnight, R.id.temperature_textview));
        assertEquals(hourly.getAsJsonArray("windDirectionCardinal").get(first).getAsString(), text(midnight, R.id.wind_dir_textview));
        Drawable night = IconTranslate.iconForCode(hourly.getAsJsonArray("iconCode").get(first).getAsInt(), true);
        assertEquals(shadowOf(night).getCreatedFromResId(),
                shadowOf(((ImageView) midnight.findViewById(R.id.icon_imageview)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addButtonStartsANewLogThereAndHandsItsResultToTheMap() {
        openFromMapCard();
        activity.findViewById(R.id.add_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_log_button).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateLogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(LAT, started.intent.getDoubleExtra("latitude", 0), 0);
        assertEquals(LNG, started.intent.getDoubleExtra("longitude", 0), 0);

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("object_id", 7L));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(started.requestCode, shadowOf(activity).getResultIntent().getIntExtra("weather_request", 0));
        assertEquals(7L, shadowOf(activity).getResultIntent().getLongExtra("object_id", 0));
    }

    @Test
    public void withoutCoordinatesItWaitsForTheFirstFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class).putExtra("title", "Current Location"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Await.until(() -> !text(R.id.popup_temperature_textview).isEmpty());
        assertEquals(StringUtils.formatLocation(LAT, LNG), text(R.id.coordinates_textview));
        assertEquals(twc("observations/current").get("temperature").getAsInt() + "°", text(R.id.popup_temperature_textview));
    }
}
