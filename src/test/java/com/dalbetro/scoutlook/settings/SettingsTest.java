package com.dalbetro.scoutlook.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.Statics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

    /**
     * Builds a fresh settings activity for each call, so each test starts from a newly created
     * screen.
     */
    private SettingsFragment settings() {
        return Robolectric.buildActivity(SettingsFragment.class).setup().get();
    }

    @Test
    public void metricUnitsAreSavedOnTheServerAndUsed() {
        SettingsFragment settings = settings();
        // The row holds an inner checkbox view, and the click goes to that inner box.
        settings.findViewById(R.id.metric_units_checkbox).findViewById(R.id.checkbox).performClick();

        // The save runs asynchronously, so the test waits until the static display unit changes
        // before it reads the server and local user.
        Await.until(() -> Statics.displayUnit == Statics.DisplayUnit.METRIC);
        assertEquals("metric", StandInServer.api.tables.get("users").get(userId).get("display_units_in").getAsString());
        assertEquals("metric", User.currentUser().display_units_in);
        // Statics.displayUnit is static and outlives this test, so it is put back to imperial so
        // that later tests do not start in metric.
        Statics.displayUnit = Statics.DisplayUnit.IMPERIAL;
    }

    @Test
    public void profileInformationNeedsEveryFieldThenSaves() throws Exception {
        ProfileInformation profile = open(settings(), R.id.profile_information_button, ProfileInformation.class);
        // Blanking one required field must block the save locally: the snackbar appears and no PUT
        // for this user reaches the server.
        type(profile, R.id.first_name_input_textview, "");
        profile.findViewById(R.id.save_button).performClick();
        assertEquals("Looks like you're missing some fields!", snackbar(profile));
        assertFalse(received("PUT /api/users/" + userId));

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        profile.findViewById(R.id.photo_button).performClick();
        // Answers the picker activity the photo button started with RESULT_OK and the temp file's
        // Uri, as if the user chose that image.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is done once the current user holds at least one media id.
        Await.until(() -> !User.currentUser().media_ids.isEmpty());
        type(profile, R.id.first_name_input_textview, "Samuel");
        type(profile, R.id.postal_code_input_textview, "99501");
        // The address is made unique with nanoTime and registered directly on the server, so
        // saving it collides with an existing account.
        String taken = "olly" + System.nanoTime() + "@example.com";
        StandInServer.api.addUser(taken, "secret2", "Olly", "Other");
        type(profile, R.id.email_input_textview, taken);
        profile.findViewById(R.id.save_button).performClick();
        Await.until(() -> "Email has already been taken.".equals(snackbar(profile)));
        // After the server's duplicate-email error the screen stays open so the user can correct
        // the address.
        assertFalse(profile.isFinishing());
        // Restoring the account's own email lets the same form save, and finishing is the sign
        // that it did.
        type(profile, R.id.email_input_textview, email);
        profile.findViewById(R.id.save_button).performClick();
        Await.until(profile::isFinishing);
        assertEquals("Samuel", StandInServer.api.tables.get("users").get(userId).get("first_name").getAsString());
        assertEquals("99501", User.currentUser().postal_code);
        // The saved user's medium points at a server media URL, which shows the uploaded photo was
        // linked to the profile.
        assertTrue(User.currentUser().getMedium().thumb.contains("/media/"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        ChangePasswordActivity change = open(settings(), R.id.change_password_button, ChangePasswordActivity.class);
        type(change, R.id.new_password_textview, "newer1");
        type(change, R.id.confirm_password_textview, "newer2");
        change.findViewById(R.id.save_button).performClick();
        // The mismatch is caught before any request, so the snackbar can be asserted at once
        // without waiting.
        assertEquals("Oops! Looks your passwords don't match!", snackbar(change));

        type(change, R.id.confirm_password_textview, "newer1");
        change.findViewById(R.id.save_button).performClick();
        Await.until(change::isFinishing);
        // The PUT body must carry the confirmation field with the new value, not only the
        // password.
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("PUT /api/users/" + userId) && r.contains("\"password_confirmation\":\"newer1\"")));
        // Logging in with the new password succeeds, and the old one is rejected, which proves the
        // server stored the change.
        assertTrue(login(email, "newer1", false));
        assertFalse(login(email, "secret1", false));
    }
}
