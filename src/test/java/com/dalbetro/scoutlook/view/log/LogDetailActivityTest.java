package com.dalbetro.scoutlook.view.log;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.view.place.PlaceDetailActivity;
import com.dalbetro.scoutlook.view.place.PlacesTestBase;
import com.dalbetro.scoutlook.view.place.frags.LogsFragment;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import standin.StandInServer;

import static com.dalbetro.scoutlook.settings.AccountTestBase.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogDetailActivityTest extends LogTestBase {

    /**
     * Saves one log through the form with only its notes filled, and returns the single local row,
     * so at most one log may exist when it is called.
     */
    private Log createLog(String notes) {
        CreateLogActivity form = newLogForm();
        text(form, R.id.notes_textview, notes);
        save(form);
        return onlyLog();
    }

    /**
     * Opens the detail screen by local id, the way the app addresses a log.
     */
    private LogDetailActivity detail(Log log) {
        Intent intent = new Intent(navigation, LogDetailActivity.class).putExtra("log_id", log.id);
        return Robolectric.buildActivity(LogDetailActivity.class, intent).setup().get();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Notes sit inside a wrapper view, so the EditText is found by its inner id.
     */
    private static EditText notes(Activity activity) {
        return activity.findViewById(R.id.notes_textview).findViewById(R.id.input_edittext);
    }

    @Test
    public void detailShowsTheLogReadOnlyAndDeletesIt() {
        Log log = createLog("Morning sit");
        LogDetailActivity detail = detail(log);
        Await.until(() -> notes(detail).getText().toString().equals("Morning sit"));
        // On the detail screen the notes field is shown but disabled.
        assertFalse(notes(detail).isEnabled());
        JsonObject weather = StandInServer.api.tables.get("logs").get(log.id).getAsJsonObject("weather_meta");
        // The temperature is shown as the server's imperial value plus a degree sign, for example
        // 41°, and humidity as its double plus a percent, for example 40.0%.
        assertEquals(weather.getAsJsonObject("temperature").get("imperial").getAsInt() + "°", shown(detail, R.id.popup_temperature_textview));
        assertEquals(weather.get("humidity").getAsDouble() + "%", shown(detail, R.id.humidity));
        assertEquals(weather.get("summary").getAsString(), shown(detail, R.id.popup_description_textview));

        detail.findViewById(R.id.delete_button).performClick();
        Await.until(detail::isFinishing);
        // The detail returns isDeleted so the caller can drop the row.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isDeleted", false));
        // received fails the test if no DELETE for this log reached the server.
        received("DELETE /api/users/" + userId() + "/logs/" + log.id);
        assertTrue(new Select().from(Log.class).execute().isEmpty());
    }

    @Test
    public void failedDeleteIsQueuedAndShown() {
        Log log = createLog("Evening sit");
        LogDetailActivity detail = detail(log);
        serverFails("/users/" + userId() + "/logs/" + log.id);
        detail.findViewById(R.id.delete_button).performClick();
        Await.until(() -> "Server down".equals(snackbar(detail)));
        // Even when the server fails, the screen closes and the delete is kept in the delete_queue
        // set as class name, colon and id, for example com.dalbetro.scoutlook.models.Log:7.
        assertTrue(detail.isFinishing());
        assertTrue(detail.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getStringSet("delete_queue", new HashSet<>())
                .contains(Log.class.getCanonicalName() + ":" + log.id));
    }

    @Test
    public void editFromTheDetailUpdatesTheSameRow() {
        Log log = createLog("Before");
        LogDetailActivity detail = detail(log);
        // The edit menu item starts CreateLogActivity for a result, and building it from that same
        // intent opens it on the existing log.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        CreateLogActivity form = Robolectric.buildActivity(CreateLogActivity.class, edit.intent).setup().get();
        // The form loads the log asynchronously, so the test waits until the old notes appear
        // before typing.
        Await.until(() -> notes(form).getText().toString().equals("Before"));
        text(form, R.id.notes_textview, "After");
        select(form, R.id.weapon_spinner, "Bow");
        save(form);

        // An edit goes out as a PUT to the same log id, not as a new POST.
        assertTrue(received("PUT /api/users/" + userId() + "/logs/" + log.id).contains("After"));
        assertEquals("After", onlyLog().details);
        // Returning the form's result makes the detail reload and show the new notes and weapon.
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        Await.until(() -> notes(detail).getText().toString().equals("After"));
        Await.until(() -> "Bow".equals(((SLInputSpinner) detail.findViewById(R.id.weapon_spinner)).getText()));
    }

    @Test
    public void logsListShowsMyLogsAndLongPressDeletesOne() {
        Log log = createLog("Listed");
        // The fragment is added to the navigation activity's content, so it lists the logged-in
        // user's logs.
        navigation.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LogsFragment.newInstance()).commitNow();
        ListView list = navigation.findViewById(R.id.log_listview);
        Await.until(() -> list.getAdapter().getCount() == 1);
        received("GET /api/users/" + userId() + "/logs");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the rows out
        // Touches the centre of the first row so the press lands on it.
        float x = list.getChildAt(0).getWidth() / 2f, y = list.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, then twice the long-press timeout, then up, is a long press rather than a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout())); // held
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(navigation).getNextStartedActivity()); // only the delete confirmation
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> list.getAdapter().getCount() == 0);
        received("DELETE /api/users/" + userId() + "/logs/" + log.id);
        assertTrue(new Select().from(Log.class).execute().isEmpty());
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view with a null convertView, so the text is read from the adapter
        // directly rather than from laid-out children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void logsMadeElsewhereWithoutTheirSpeciesDetailsAreListed() {
        // a deer log with no details, one with an empty species list, a waterfowl log with neither
        for (String log : new String[]{"animal_id:" + animalId("Deer"), "animal_id:" + animalId("Deer") + ",animal_meta:[]", "animal_id:" + animalId("Waterfowl")}) {
            // Gson's parser reads this lenient form with unquoted keys and single quotes, and each
            // record is added as the user's log on the server.
            StandInServer.api.add("logs", userId(), JsonParser.parseString("{" + log + ",latitude:33.5,longitude:-86.8,start_time:'2024-11-02T06:30:00.000Z'}").getAsJsonObject());
        }
        navigation.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LogsFragment.newInstance()).commitNow();
        ListView list = navigation.findViewById(R.id.log_listview);
        // Deer is the current group, so only the two deer logs are listed and the waterfowl log is
        // left out.
        Await.until(() -> list.getAdapter().getCount() == 2);
        // Logs with no species details show the plain Observed subtitle.
        assertEquals("Observed", row(list, 0, R.id.subtitle_textview));
        assertEquals("Observed", row(list, 1, R.id.subtitle_textview));

        pickAnimal("Waterfowl");
        // Switching the group to Waterfowl refilters the list to the one waterfowl log, which
        // counts zero harvested when it has no details.
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Waterfowl", row(list, 0, R.id.title_textview));
        assertEquals("Harvested: 0", row(list, 0, R.id.subtitle_textview));
    }

    private static void deleteFirst(ListView list) {
        // Calls the long-click listener directly, confirms the dialog, then idles the main looper
        // so the delete starts.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placeLogsTabKeepsToItsPlaceWhenTurnedOrAfterADeleteAndDeletesAfterTheUserLeft() {
        // The place is created on the server, and its id comes from the record the server returns.
        long placeId = StandInServer.api.add("annotations", userId(), JsonParser.parseString(
                "{annotation_type:'place',category:'Stand',title:'Oak',latitude:33.5,longitude:-86.8}").getAsJsonObject()).get("id").getAsLong();
        Annotation.annotationList(navigation, new PlacesTestBase.Answer<>());
        // annotationList syncs places locally, and the test waits until this place exists as a
        // local row.
        Await.until(() -> Annotation.find(Annotation.class, placeId) != null);
        createLog("Elsewhere");
        // With Elsewhere, three local logs exist, and only these two belong to the place.
        for (int i = 0; i < 2; i++) {
            save(Robolectric.buildActivity(CreateLogActivity.class, new Intent(navigation, CreateLogActivity.class).putExtra("place_id", placeId)).setup().get());
        }
        // The controller is kept so the test can recreate the activity and later take it through
        // pause, stop and destroy.
        ActivityController<PlaceDetailActivity> place = Robolectric.buildActivity(PlaceDetailActivity.class, new Intent().putExtra("place_id", placeId)).setup();

        AtomicInteger deletes = new AtomicInteger();
        CountDownLatch fetch = new CountDownLatch(1), left = new CountDownLatch(1); // the server answers when told
        server.serve("/api", call -> {
            // A GET ending in /logs waits for fetch and the second DELETE waits for left, while
            // every other call is answered at once. The handler polls every millisecond until its
            // latch is released, then passes the call to the normal API.
            CountDownLatch hold = call.method.equals("DELETE") ? (deletes.incrementAndGet() == 2 ? left : null) : call.path.endsWith("/logs") ? fetch : null;
            while (hold != null && hold.getCount() > 0) LockSupport.parkNanos(1000000);
            StandInServer.api.handle(call);
        });
        try {
            // Recreating stands in for turning the device, and the tab must still show only this
            // place's logs.
            place.recreate();
            ListView list = place.get().findViewById(R.id.log_listview);
            // While the fetch is held the list shows local rows, so its first item is remembered
            // to spot the server's list replacing it.
            Object local = list.getAdapter().getItem(0);
            fetch.countDown();
            Await.until(() -> list.getAdapter().getItem(0) != local); // then the server's list
            // The server's list for the place has two logs, without the Elsewhere one.
            assertEquals(2, list.getAdapter().getCount());
            deleteFirst(list);
            Await.until(() -> new Select().from(Log.class).execute().size() == 2);
            // After the first delete the tab still keeps to the place and shows the one remaining
            // log.
            assertEquals(1, list.getAdapter().getCount());

            deleteFirst(list);
            // The activity is destroyed while the second DELETE is still held by the handler.
            place.pause().stop().destroy(); // the user left before the server answered
            left.countDown();
            // The delete still completes and removes the local row after the screen is gone.
            Await.until(() -> new Select().from(Log.class).execute().size() == 1);
        } finally {
            // Restores the plain API handler even if an assertion fails, so the gated handler
            // cannot outlive this test.
            server.serve("/api", StandInServer.api);
        }
        // Only the log made away from the place survives.
        assertEquals("Elsewhere", onlyLog().details);
    }
}
