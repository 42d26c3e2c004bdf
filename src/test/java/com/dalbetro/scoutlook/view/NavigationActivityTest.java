package com.dalbetro.scoutlook.view;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.TestSession;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.view.profile.ProfileDetailFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    private StandInServer server;
    private NavigationActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        TestSession.resetAppStatics();
        // The activity is built only after the statics are reset, so it starts logged out with no
        // cached session.
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null while no snackbar has been shown, because the text view exists only inside a
     * showing snackbar.
     */
    private String snackbarText() {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Logged in is taken to mean that the login form has been hidden entirely.
     */
    private boolean loggedIn() {
        return activity.findViewById(R.id.login_view).getVisibility() == View.GONE;
    }

    @Test
    public void signUpLogsInAndFillsTheSpeciesSpinner() {
        assertFalse(loggedIn());
        // nanoTime makes the address unique, so sign-up never meets an existing account on a
        // shared server.
        type(R.id.email_edittext, "ann" + System.nanoTime() + "@example.com");
        type(R.id.password_edittext, "secret1");
        type(R.id.first_name_edittext, "Ann");
        type(R.id.last_name_edittext, "Hunter");
        type(R.id.postal_code_edittext, "35004");
        activity.findViewById(R.id.signup_button).performClick();

        // Both conditions are needed: the login view hides before the species sync has filled the
        // spinner.
        Await.until(() -> loggedIn() && NavigationActivity.animalSpinner.getCount() > 0);
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("POST /api/users ") && r.contains("\"first_name\":\"Ann\"")));
        // A stored user id above the default 0 shows the sign-up saved the session locally.
        assertTrue(activity.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getLong("user_id", 0) > 0);
        // The spinner holds exactly the top-level animals, one entry each.
        assertEquals(Animal.topLevelAnimals().size(), NavigationActivity.animalSpinner.getCount());

        RetrofitError[] unchanged = {null}; // the next sync finds the species unchanged, and says so
        Animal.animals(new Callback<List<Animal>>() {
            public void success(List<Animal> animals, Response response) { }
            public void failure(RetrofitError error) { unchanged[0] = error; }
        });
        Await.until(() -> unchanged[0] != null);
        // A 304 arrives through Retrofit's failure path, so its status is read from the error's
        // response.
        assertEquals(304, unchanged[0].getResponse().getStatus());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        type(R.id.email_edittext, "nobody@example.com");
        type(R.id.password_edittext, "wrong");
        activity.findViewById(R.id.login_button).performClick();

        // The snackbar first shows the logging-in message, so the wait skips it and stops at the
        // server's answer.
        Await.until(() -> snackbarText() != null && !snackbarText().equals(activity.getString(R.string.logging_in)));
        assertEquals("Invalid email or password.", snackbarText());
        assertFalse(loggedIn());
    }

    @Test
    public void emptyFieldsSendNothing() {
        // The request count before the clicks shows that neither button sends anything when the
        // fields are empty.
        int before = server.received.size();
        activity.findViewById(R.id.login_button).performClick();
        activity.findViewById(R.id.signup_button).performClick();

        // Both buttons report missing fields, and the sign-up message is the one left showing.
        Await.until(() -> snackbarText() != null);
        assertEquals(activity.getString(R.string.signup_missing_fields), snackbarText());
        assertEquals(before, server.received.size());
    }

    @Test
    public void aPushForTheProfileOpensItWhenTheLoginEndsInTheBackground() {
        String email = "pat" + System.nanoTime() + "@example.com";
        // The account is created directly on the server, so this test goes through login, not
        // sign-up.
        StandInServer.api.addUser(email, "secret1", "Pat", "Hunter");
        // Replaces the setUp activity with one started by a push-style intent whose type extra
        // asks for the profile.
        activity = Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("type", "118")).setup().get();
        type(R.id.email_edittext, email);
        type(R.id.password_edittext, "secret1");
        activity.findViewById(R.id.login_button).performClick();
        Instrumentation host = InstrumentationRegistry.getInstrumentation(); // the user leaves the app while it logs in
        // Pause, save-state and stop are called in the order Android uses when the user leaves, so
        // the login reply arrives while the activity is stopped.
        host.callActivityOnPause(activity);
        host.callActivityOnSaveInstanceState(activity, new Bundle());
        host.callActivityOnStop(activity);

        Await.until(this::loggedIn);
        // Restart, start and resume bring the activity back, and only then may the profile
        // fragment be placed in the content frame.
        host.callActivityOnRestart(activity);
        host.callActivityOnStart(activity);
        host.callActivityOnResume(activity);
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileDetailFragment);
    }
}
