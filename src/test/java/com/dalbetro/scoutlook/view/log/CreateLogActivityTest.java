package com.dalbetro.scoutlook.view.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.AnimalMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.dalbetro.scoutlook.settings.AccountTestBase.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateLogActivityTest extends LogTestBase {

    @Test
    public void deerLogIsPostedSavedAndItsValuesComeBackNextTime() {
        // LogTestBase.logIn has already picked Deer, so this form shows the deer fields.
        CreateLogActivity form = newLogForm();
        select(form, R.id.types_spinner, "Buck");
        // The points spinners appear only after a type is chosen, so the test waits before
        // selecting them.
        Await.until(() -> form.findViewById(R.id.points_container).getVisibility() == View.VISIBLE);
        select(form, R.id.left_points_spinner, "4");
        select(form, R.id.right_points_spinner, "5");
        check(form, R.id.harvested_checkbox);
        select(form, R.id.weapon_spinner, "Bow");
        text(form, R.id.notes_textview, "Big eight");
        save(form);

        assertTrue(received("POST /api/users/" + userId() + "/logs").contains("Big eight"));
        Log log = onlyLog();
        AnimalMeta deer = log.getAnimalMetum();
        assertEquals("Buck", deer.type);
        assertEquals(4L, (long) deer.left_points);
        assertEquals(5L, (long) deer.right_points);
        assertEquals("Bow", log.getLog_meta().hunting_tool);
        assertTrue(log.getLog_meta().harvested);
        // The form hands the new local row's id back as object_id, which lets the caller find the
        // saved log.
        assertEquals(log.id, shadowOf(form).getResultIntent().getLongExtra("object_id", 0));

        // A second new form preselects the last type used, Buck, so earlier values come back.
        CreateLogActivity next = newLogForm();
        Await.until(() -> "Buck".equals(((com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner)
                next.findViewById(R.id.types_spinner)).getText()));
    }

    @Test
    public void turkeyLogKeepsBeardSpurAndDecoys() {
        // The group must be picked before the form is built, because the form lays out the fields
        // of the current group.
        pickAnimal("Turkey");
        CreateLogActivity form = newLogForm();
        select(form, R.id.types_spinner, "Tom");
        Await.until(() -> form.findViewById(R.id.beard_length_textview).getVisibility() == View.VISIBLE);
        check(form, R.id.harvested_checkbox);
        check(form, R.id.decoys_used_checkbox);
        select(form, R.id.decoy_types, "Jake");
        // A lone decimal point is not a number, so saving shows the validation message instead of
        // posting.
        text(form, R.id.turkey_weight_textview, ".");
        form.findViewById(R.id.add_log_button).performClick();
        Await.until(() -> "Please enter a valid number!".equals(snackbar(form)));
        text(form, R.id.turkey_weight_textview, "21.5");
        text(form, R.id.beard_length_textview, "10.25");
        text(form, R.id.spur_length_textview, "1.25");
        save(form);

        assertTrue(received("POST /api/users/" + userId() + "/logs").contains("10.25"));
        Log log = onlyLog();
        // Delta 0 requires the exact value, and 10.25 and 1.25 are exact in binary floating point.
        assertEquals(10.25, log.getAnimalMetum().beard_length, 0);
        assertEquals(1.25, log.getAnimalMetum().spur_length, 0);
        assertEquals("Tom", log.getAnimalMetum().type);
        assertTrue(log.getLog_meta().decoys_used);
        assertEquals("Jake", log.getLog_meta().decoy_type);
    }

    @Test
    public void hogLogKeepsWhatItWasKilledOver() {
        pickAnimal("Hog");
        CreateLogActivity form = newLogForm();
        check(form, R.id.harvested_checkbox);
        select(form, R.id.kill_over_spinner, "Feeder");
        save(form);
        assertEquals("Feeder", onlyLog().getLog_meta().kill_over);
    }

    @Test
    public void predatorLogKeepsSpeciesCountsCallTypeAndColor() {
        pickAnimal("Predator");
        CreateLogActivity form = newLogForm();
        select(form, R.id.species_spinner, "Wolf");
        // The color spinner appears only once a species is chosen.
        Await.until(() -> form.findViewById(R.id.pr_color_spinner).getVisibility() == View.VISIBLE);
        select(form, R.id.pr_color_spinner, "Gray");
        text(form, R.id.number_seen_textview, "3");
        select(form, R.id.pr_call_type, "Howl");
        text(form, R.id.males_harvested_textview, "2");
        save(form);

        assertTrue(received("POST /api/users/" + userId() + "/logs").contains("Howl"));
        Log log = onlyLog();
        // The log stores the chosen species' id, here Wolf, rather than the id of the Predator
        // group.
        assertEquals(animalId("Wolf"), (long) log.animal_id);
        assertEquals("Gray", log.getAnimalMetum().color);
        assertEquals(3, (int) log.getLog_meta().number_seen);
        assertEquals(2, (int) log.getLog_meta().males_harvested);
        assertEquals("Howl", log.getLog_meta().call_type);
    }

    @Test
    public void waterfowlLogNeedsASpeciesAddedOnItsOwnScreen() {
        pickAnimal("Waterfowl");
        CreateLogActivity form = newLogForm();
        select(form, R.id.tide_spinner, "Incoming");
        // Saving a waterfowl log with no species added is refused and writes no local row.
        form.findViewById(R.id.add_log_button).performClick();
        assertTrue(new com.activeandroid.query.Select().from(Log.class).execute().isEmpty());

        form.findViewById(R.id.add_species_button).performClick();
        // The add-species button starts CreateWaterfowlActivity for a result, and the test builds
        // that activity itself from the same intent.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        CreateWaterfowlActivity species = Robolectric.buildActivity(CreateWaterfowlActivity.class, started).setup().get();
        select(species, R.id.species_spinner, "Ducks");
        // Subspecies show only after a species is chosen.
        Await.until(() -> species.findViewById(R.id.subspecies_spinner).getVisibility() == View.VISIBLE);
        select(species, R.id.subspecies_spinner, "Teal");
        text(species, R.id.harvested_male_count_edittext, "3");
        species.findViewById(R.id.add_species_button).performClick();
        // Passes the species screen's result back to the form as Android would on return.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(species).getResultIntent());
        save(form);

        assertTrue(received("POST /api/users/" + userId() + "/logs").contains("Incoming"));
        Log log = onlyLog();
        assertEquals(animalId("Teal"), (long) log.getAnimalMetum().animal_id);
        assertEquals(3L, (long) log.getAnimalMetum().number_males_harvested);
        assertEquals("Incoming", log.getLog_meta().tide);
        // The flight time is stored as a UTC timestamp, and its string ends with Z.
        assertTrue(log.getLog_meta().took_flight_at.endsWith("Z"));
    }

    @Test
    public void failedNewGroupIsShownAndTheFormStays() {
        CreateLogActivity form = newLogForm();
        ((Spinner) form.findViewById(R.id.group_spinner).findViewById(R.id.input_spinner)).setSelection(1, false); // "New Group"
        // Choosing New Group starts the group screen asynchronously, so the test waits for it.
        Await.until(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult groups = shadowOf(form).getNextStartedActivityForResult();
        // Cancelling the group screen leaves a new group still to be created on save.
        shadowOf(form).receiveResult(groups.intent, Activity.RESULT_CANCELED, null);
        // Group creation posts to the user's clusters and now gets a 500, so the save fails at
        // that step.
        serverFails("/users/" + userId() + "/clusters");
        form.findViewById(R.id.add_log_button).performClick();
        // The snackbar shows the error text from the failing server's body, and the form stays
        // open.
        Await.until(() -> "Server down".equals(snackbar(form)));
        assertFalse(form.isFinishing());
    }

    @Test
    public void fishWeightTakesFifteenOuncesAndALoneDecimalPointIsNoNumber() {
        CreateLogActivity form = newLogForm();
        form.findViewById(R.id.weight_button).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        ((NumberPicker) weight.findViewById(R.id.oz_picker)).setValue(15);
        weight.findViewById(R.id.done_button).performClick();
        assertEquals("0 lbs 15 oz", ((android.widget.TextView) form.findViewById(R.id.weight_button)).getText().toString());
        text(form, R.id.water_depth_textview, ".");
        // A lone "." leaves water depth null instead of failing on parse.
        assertNull(((FishView) form.findViewById(R.id.fish_view)).getLogMeta().water_depth);
    }

    @Test
    public void photoIsUploadedAndSavedWithTheLog() throws Exception {
        CreateLogActivity form = newLogForm();
        form.findViewById(R.id.photo_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        File photo = File.createTempFile("buck", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Feeds the temp file back to the chooser the photo button started, as a successful pick.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        save(form);

        // The photo is uploaded as a separate media request.
        assertTrue(received("POST /api/media").length() > 0);
        Log log = onlyLog();
        // The log POST names the uploaded medium's id in media_ids, so the photo is linked to the
        // log on the server.
        assertTrue(received("POST /api/users/" + userId() + "/logs").contains("\"media_ids\":[" + log.getMedia().id + "]"));
    }
}
