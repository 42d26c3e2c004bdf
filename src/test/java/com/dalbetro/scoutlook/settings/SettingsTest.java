package com.dalbetro.scoutlook.settings;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.Statics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

    private SettingsFragment settings() {
        return Robolectric.buildActivity(SettingsFragment.class).setup().get();
    }

    @Test
    public void metricUnitsAreSavedOnTheServerAndUsed() {
        SettingsFragment settings = settings();
        settings.findViewById(R.id.metric_units_checkbox).findViewById(R.id.checkbox).performClick();

        Await.until(() -> Statics.displayUnit == Statics.DisplayUnit.METRIC);
        assertEquals("metric", StandInServer.api.tables.get("users").get(userId).get("display_units_in").getAsString());
        assertEquals("metric", User.currentUser().display_units_in);
        Statics.displayUnit = Statics.DisplayUnit.IMPERIAL;
    }

    @Test
    public void profileInformationNeedsEveryFieldThenSaves() {
        ProfileInformation profile = open(settings(), R.id.profile_information_button, ProfileInformation.class);
        type(profile, R.id.first_name_input_textview, "");
        profile.findViewById(R.id.save_button).performClick();
        assertEquals("Looks like you're missing some fields!", snackbar(profile));
        assertFalse(received("PUT /api/users/" + userId));

        type(profile, R.id.first_name_input_textview, "Samuel");
        type(profile, R.id.postal_code_input_textview, "99501");
        profile.findViewById(R.id.save_button).performClick();
        Await.until(profile::isFinishing);
        assertEquals("Samuel", StandInServer.api.tables.get("users").get(userId).get("first_name").getAsString());
        assertEquals("99501", User.currentUser().postal_code);
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        ChangePasswordActivity change = open(settings(), R.id.change_password_button, ChangePasswordActivity.class);
        type(change, R.id.new_password_textview, "newer1");
        type(change, R.id.confirm_password_textview, "newer2");
        change.findViewById(R.id.save_button).performClick();
        assertEquals("Oops! Looks your passwords don't match!", snackbar(change));

        type(change, R.id.confirm_password_textview, "newer1");
        change.findViewById(R.id.save_button).performClick();
        Await.until(change::isFinishing);
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("PUT /api/users/" + userId) && r.contains("\"password_confirmation\":\"newer1\"")));
        assertTrue(login(email, "newer1", false));
        assertFalse(login(email, "secret1", false));
    }
}
