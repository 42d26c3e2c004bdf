/*
 * Exercises the scoutmark create, detail and edit screens against the StandInServer api through
 * PlacesTestBase. Each test seeds or loads data, builds the activity with Robolectric from an
 * Intent of extras, fills fields with text() and taps a button with finish(), then checks both the
 * server table and the local Annotation rows. Species are fetched and awaited before a form is
 * built, including more than one scoutmark attribute for the animal in use. The last test clears
 * the access token to show that refused writes are kept locally and queued in shared preferences.
 */
package com.dalbetro.scoutlook.view.scoutmark;

import android.content.Intent;
import android.content.SharedPreferences;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.Attribute;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.view.place.PlacesTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoutmarkTest extends PlacesTestBase {

    @Test
    public void gobbleSpotFromTheMapIsSavedForTheSpecies() {
        // The wait below needs animal 5 and more than one of its scoutmark attributes stored
        // before the form is built.
        Animal.animals(new Answer<>());
        Await.until(() -> Animal.find(Animal.class, 5L) != null && Attribute.attributeList(Animal.find(Animal.class, 5L), Attribute.SCOUTMARK).size() > 1);
        // Makes animal 5 the current species; the saved mark's animal_id must match it.
        GlobalAnimalSingleton.getInstance().animalId = 5L;
        // With the gobblespot flag set, the saved category must be Gobble Spot, as asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateScoutmarkActivity.class)
                .putExtra("latitude", 33.5).putExtra("longitude", -86.8).putExtra("gobblespot", true);
        CreateScoutmarkActivity form = Robolectric.buildActivity(CreateScoutmarkActivity.class, intent).setup().get();
        text(form, R.id.scoutmark_notes_textview, "Heard at dawn");
        // finish() taps save and waits for the form to finish; its result carries the new server
        // id as object_id.
        Intent result = finish(form, R.id.save_scoutmark_button);

        JsonObject mark = onServer(result.getLongExtra("object_id", 0));
        assertEquals("scoutmark", mark.get("annotation_type").getAsString());
        assertEquals("Gobble Spot", mark.get("category").getAsString());
        assertEquals(5, mark.get("animal_id").getAsLong());
        // The notes end up in the local copy as its details.
        assertEquals("Heard at dawn", Annotation.find(Annotation.class, mark.get("id").getAsLong()).getDetails());
    }

    @Test
    public void detailShowsTheScoutmarkOpensItsEditAndDeletesIt() {
        // seed() posts to the server and waits for the app's sync, so the detail can find the mark
        // locally by this id.
        long id = seed("{\"annotation_type\":\"scoutmark\",\"category\":\"Rub\",\"title\":\"Rub\",\"details\":\"Big rub\","
                + "\"animal_id\":2,\"latitude\":33.5,\"longitude\":-86.8}");
        ScoutmarkDetailActivity detail = Robolectric.buildActivity(ScoutmarkDetailActivity.class, new Intent().putExtra("annotation_id", id)).setup().get();
        assertEquals("Rub", detail.getSupportActionBar().getTitle());

        // The edit item starts another activity, which is checked only through its Intent.
        shadowOf(detail).clickMenuItem(R.id.action_edit_scoutmark);
        assertEquals(id, shadowOf(detail).getNextStartedActivity().getLongExtra("annotation_id", 0));

        // Delete finishes the detail with isDeleted set, and the mark must be gone from both the
        // server and local storage.
        Intent result = finish(detail, R.id.delete_button);
        assertTrue(result.getBooleanExtra("isDeleted", false));
        assertNull(onServer(id));
        assertNull(Annotation.find(Annotation.class, id));
    }

    @Test
    public void anEditAndADeleteTheServerRefusesAreKeptAndQueued() {
        Animal.animals(new Answer<>());
        // The same wait as above, for animal 2, which the seeded mark uses.
        Await.until(() -> Animal.find(Animal.class, 2L) != null && Attribute.attributeList(Animal.find(Animal.class, 2L), Attribute.SCOUTMARK).size() > 1);
        long id = seed("{\"annotation_type\":\"scoutmark\",\"category\":\"Rub\",\"title\":\"Rub\",\"animal_id\":2,\"latitude\":33.5,\"longitude\":-86.8}");
        // SLPREFS holds the update and delete queues that the asserts below read.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SLPREFS", 0);
        // A queue entry is the model's class name, a colon and the id, for example
        // "com.dalbetro.scoutlook.models.Annotation:7" for id 7.
        String queued = Annotation.class.getName() + ":" + id;
        RestAdapterSingleton.setAccessToken(null); // the session has run out: the server refuses
        CreateScoutmarkActivity form = Robolectric.buildActivity(CreateScoutmarkActivity.class, new Intent().putExtra("annotation_id", id)).setup().get();
        text(form, R.id.scoutmark_notes_textview, "Bigger rub");
        form.findViewById(R.id.save_scoutmark_button).performClick();
        // The save is refused, so wait until the update is queued; the local copy must still hold
        // the new notes.
        Await.until(() -> prefs.getStringSet("update_queue", new HashSet<>()).contains(queued));
        assertEquals("Bigger rub", Annotation.find(Annotation.class, id).getDetails());

        ScoutmarkDetailActivity detail = Robolectric.buildActivity(ScoutmarkDetailActivity.class, new Intent().putExtra("annotation_id", id)).setup().get();
        // The detail still finishes and reports the delete to its caller although the server
        // refuses it.
        assertTrue(finish(detail, R.id.delete_button).getBooleanExtra("isDeleted", false));
        // The delete is queued and the server row stays in place.
        assertTrue(prefs.getStringSet("delete_queue", new HashSet<>()).contains(queued));
        assertNotNull(onServer(id));
    }
}
