/*
 * Robolectric tests of places: creating a trail camera from the map, saving one offline, viewing
 * and editing a place, a delete the server refuses, and opening and deleting a place from the
 * profile list. Forms are CreatePlaceActivity instances built from intents, filled with text and
 * closed through finish, and their result intents are fed back into the detail screen with
 * receiveResult, as the activity framework would. Server state is read with onServer and the local
 * copy with Annotation.find or Select, so every step is checked on both sides. seed adds the place
 * used by the detail and delete tests.
 */
package com.dalbetro.scoutlook.view.place;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.view.CreatePlaceActivity;
import com.dalbetro.scoutlook.view.place.frags.LocationsFragment;
import com.dalbetro.scoutlook.view.reusableviews.PerfectWindView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.StandInServer;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest extends PlacesTestBase {
    /**
     * A place with westerly perfect wind and notes, seeded for the detail and delete tests.
     */
    private static final String OAK_STAND = "{\"annotation_type\":\"place\",\"title\":\"Oak stand\",\"category\":\"Stand\","
            + "\"details\":\"North ridge\",\"latitude\":33.5,\"longitude\":-86.8,\"perfect_wind_enabled\":true,\"perfect_wind_direction\":[\"W\"]}";

    /**
     * Opens the form as the map would for a trail camera: with coordinates and the trailcam flag,
     * then types a title.
     */
    private CreatePlaceActivity newTrailCam() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePlaceActivity.class)
                .putExtra("latitude", 33.5).putExtra("longitude", -86.8).putExtra("trailcam", true);
        CreatePlaceActivity form = Robolectric.buildActivity(CreatePlaceActivity.class, intent).setup().get();
        text(form, R.id.place_title_textview, "Creek cam");
        return form;
    }

    private static String input(Activity activity, int id) {
        // The labelled fields are compound views, so the text is read from their inner
        // input_edittext.
        return ((EditText) activity.findViewById(id).findViewById(R.id.input_edittext)).getText().toString();
    }

    @Test
    public void trailCamFromTheMapIsSavedOnTheServerAndItsIdReturned() {
        CreatePlaceActivity form = newTrailCam();
        form.findViewById(R.id.place_perfect_wind_checkbox).findViewById(R.id.checkbox).performClick();
        PerfectWindView wind = form.findViewById(R.id.place_perfect_wind_view);
        // The assertions below show child 0 is N and child 5 is SW.
        wind.getChildAt(0).performClick();
        wind.getChildAt(5).performClick();
        // Marking the place for offline use is what starts the service checked at the end with the
        // new id.
        form.findViewById(R.id.place_available_offline_checkbox).findViewById(R.id.checkbox).performClick();
        Intent result = finish(form, R.id.save_place_button);

        assertEquals(RESULT_OK, shadowOf(form).getResultCode());
        long id = result.getLongExtra("object_id", 0);
        JsonObject place = onServer(id);
        assertEquals("Creek cam", place.get("title").getAsString());
        // The category comes from the trailcam flag; it is never typed.
        assertEquals("Trail Camera", place.get("category").getAsString());
        assertEquals("[\"N\",\"SW\"]", place.get("perfect_wind_direction").toString());
        // The local copy is stored under the server's id with the same directions.
        assertEquals(Arrays.asList("N", "SW"), Annotation.find(Annotation.class, id).getPerfectWindDirections());
        assertEquals(id, shadowOf(form).getNextStartedService().getLongExtra("annotation_id", 0));
    }

    @Test
    public void offlinePlaceIsKeptLocallyAndQueued() {
        // Clearing the active network sends the form down its offline path.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CreatePlaceActivity form = newTrailCam();
        Intent result = finish(form, R.id.save_place_button);

        // The -1 default makes an absent extra fail: the offline save returns an object_id of 0.
        assertEquals(0, result.getLongExtra("object_id", -1));
        assertEquals("Creek cam", new Select().from(Annotation.class).<Annotation>executeSingle().getTitle());
        long row = new Select().from(Annotation.class).<Annotation>executeSingle().getId();
        // Queue entries are the model class name and the local row id joined by a colon.
        assertTrue(form.getSharedPreferences("SLPREFS", 0).getStringSet("create_queue", null).contains(Annotation.class.getName() + ":" + row));
        // No create request reaches the server while offline.
        assertFalse(server.received.stream().anyMatch(r -> r.startsWith("POST /api/users/" + userId + "/annotations")));
    }

    @Test
    public void detailShowsThePlaceAndHandsBackItsEdit() {
        long id = seed(OAK_STAND);
        ActivityController<PlaceDetailActivity> screen = Robolectric.buildActivity(PlaceDetailActivity.class, new Intent().putExtra("place_id", id)).setup();
        PlaceDetailActivity detail = screen.get();
        // The wind list shows W once the place is loaded, so it is awaited before anything is
        // clicked.
        Await.until(() -> "W".equals(input(detail, R.id.pd_optimal_wind_list)));
        assertEquals("North ridge", input(detail, R.id.pd_description_textview));
        shadowOf(detail).clickMenuItem(R.id.action_add_log);
        assertEquals(id, shadowOf(detail).getNextStartedActivity().getLongExtra("place_id", 0));

        shadowOf(detail).clickMenuItem(R.id.action_edit_place);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        CreatePlaceActivity form = Robolectric.buildActivity(CreatePlaceActivity.class, edit).setup().get();
        text(form, R.id.place_title_textview, "Oak ladder stand");
        Intent result = finish(form, R.id.save_place_button);
        assertEquals("Oak ladder stand", onServer(id).get("title").getAsString());

        // The detail takes the edit back as a result: it shows the new title, returns the id to
        // its caller, and still holds one local place.
        shadowOf(detail).receiveResult(edit, RESULT_OK, result);
        assertEquals("Oak ladder stand", detail.getSupportActionBar().getTitle());
        assertEquals(id, shadowOf(detail).getResultIntent().getLongExtra("object_id", 0));
        assertEquals(1, new Select().from(Annotation.class).execute().size());

        screen.recreate(); // turned: the pager brings back its own tabs
        PlaceDetailActivity turned = screen.get();
        Await.until(() -> "North ridge".equals(input(turned, R.id.pd_description_textview)));
        shadowOf(turned).clickMenuItem(R.id.action_add_log);
        assertEquals(id, shadowOf(turned).getNextStartedActivity().getLongExtra("place_id", 0));
        shadowOf(turned).clickMenuItem(R.id.action_edit_place);
        edit = shadowOf(turned).getNextStartedActivity();
        form = Robolectric.buildActivity(CreatePlaceActivity.class, edit).setup().get();
        // A notes change in the form shows up as the description on the detail screen.
        text(form, R.id.place_notes_textview, "South ridge");
        shadowOf(turned).receiveResult(edit, RESULT_OK, finish(form, R.id.save_place_button));
        Await.until(() -> "South ridge".equals(input(turned, R.id.pd_description_textview)));
    }

    @Test
    public void aDeleteTheServerFailsIsQueuedAndShown() {
        long id = seed(OAK_STAND);
        PlaceDetailActivity detail = Robolectric.buildActivity(PlaceDetailActivity.class, new Intent().putExtra("place_id", id)).setup().get();
        Await.until(() -> !input(detail, R.id.pd_description_textview).isEmpty());
        // DELETE requests get a 503 with an error message while every other call reaches the
        // normal handler.
        server.serve("/api", call -> {
            if (call.method.equals("DELETE")) call.send(503, "{\"error\":\"Try again later.\"}");
            else StandInServer.api.handle(call);
        });
        try {
            detail.findViewById(R.id.delete_button).performClick();
            Await.until(() -> detail.findViewById(android.support.design.R.id.snackbar_text) != null);
        } finally {
            server.serve("/api", StandInServer.api);
        }
        assertEquals("Try again later.", ((TextView) detail.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The screen still closes, the delete waits in the queue, and the local place is removed
        // at once.
        assertTrue(detail.isFinishing());
        assertTrue(detail.getSharedPreferences("SLPREFS", 0).getStringSet("delete_queue", null).contains(Annotation.class.getName() + ":" + id));
        assertNull(Annotation.find(Annotation.class, id));
    }

    @Test
    public void profileListOpensThePlaceAndItsOwnerDeletesIt() {
        long id = seed(OAK_STAND);
        FragmentActivity profile = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted alone in a bare activity; commitNow creates its views before the
        // list is read.
        profile.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LocationsFragment.newInstance()).commitNow();
        ListView list = profile.findViewById(R.id.locations_listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(id, open.getLongExtra("place_id", 0));

        PlaceDetailActivity detail = Robolectric.buildActivity(PlaceDetailActivity.class, open).setup().get();
        Await.until(() -> !input(detail, R.id.pd_description_textview).isEmpty());
        Intent result = finish(detail, R.id.delete_button);
        // A delete by the owner returns isDeleted and removes the place from the server and from
        // the local store.
        assertTrue(result.getBooleanExtra("isDeleted", false));
        assertNull(onServer(id));
        assertNull(Annotation.find(Annotation.class, id));
    }
}
