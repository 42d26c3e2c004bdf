package com.dalbetro.scoutlook.view.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.TestSession;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.view.NavigationActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Signs up through NavigationActivity (which also syncs the species), then drives the log screens. */
public abstract class LogTestBase {
    /**
     * Counter combined with nanoTime keeps each sign-up email unique for every test in the same
     * JVM.
     */
    private static int users;
    protected StandInServer server;
    protected NavigationActivity navigation;

    @Before
    public void logIn() {
        // Statics are reset first so no session or group from an earlier test is seen by the new
        // activity.
        TestSession.resetAppStatics();
        server = StandInServer.start();
        navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        text(navigation, R.id.email_edittext, "logger" + (++users) + "." + System.nanoTime() + "@example.com");
        text(navigation, R.id.password_edittext, "secret1");
        text(navigation, R.id.first_name_edittext, "Lou");
        text(navigation, R.id.last_name_edittext, "Logger");
        text(navigation, R.id.postal_code_edittext, "35004");
        navigation.findViewById(R.id.signup_button).performClick();
        // Waits for both the spinner and the local Animal table, so pickAnimal and animalId can
        // find their rows.
        Await.until(() -> NavigationActivity.animalSpinner.getCount() > 0
                && new Select().from(Animal.class).execute().size() > 0);
        // Every test starts in the Deer group unless it picks another.
        pickAnimal("Deer");
    }

    protected long userId() {
        // Returns 0 when sign-up has not stored an id yet.
        return navigation.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getLong("user_id", 0);
    }

    /** Picks the species group in the navigation bar, as the user does. */
    protected void pickAnimal(String name) {
        select(NavigationActivity.animalSpinner, name);
        // The group change is applied asynchronously, so the wait lasts until the global animal
        // carries the chosen name.
        Await.until(() -> Animal.globalAnimal() != null && Animal.globalAnimal().name.equals(name));
    }

    /** CreateLogActivity as the map starts it for a point. */
    protected CreateLogActivity newLogForm() {
        // The point 33.5, -86.8 matches the coordinates of the logs seeded in the tests.
        Intent intent = new Intent(navigation, CreateLogActivity.class)
                .putExtra("latitude", 33.5).putExtra("longitude", -86.8);
        CreateLogActivity activity = Robolectric.buildActivity(CreateLogActivity.class, intent).setup().get();
        // The form fills its species fields after setup, so the types spinner is awaited before
        // anyone uses it.
        Await.until(() -> activity.findViewById(R.id.types_spinner) != null);
        return activity;
    }

    protected void save(Activity activity) {
        activity.findViewById(R.id.add_log_button).performClick();
        // A form finishes only on a successful save, so finishing is taken as the sign that the
        // save went through.
        Await.until(activity::isFinishing);
    }

    protected static void text(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.input_edittext))).setText(text);
    }

    protected static void check(Activity activity, int id) {
        // The click goes to the wrapper's inner checkbox.
        activity.findViewById(id).findViewById(R.id.checkbox).performClick();
    }

    /** Selects the entry shown as text in an SLInputSpinner (or a plain Spinner). */
    protected static void select(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // Wrappers keep their Spinner under input_spinner, so either kind of id works.
        select((Spinner) (view instanceof Spinner ? view : view.findViewById(R.id.input_spinner)), text);
    }

    private static void select(Spinner spinner, String text) {
        // Adapters fill asynchronously, so this polls until an item whose string form equals the
        // text appears, and selects the first such item.
        Await.until(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        // Waits again until the spinner reports the selection, because setSelection can take
        // effect later.
        Await.until(() -> text.equals(String.valueOf(spinner.getSelectedItem())));
    }

    /** The only local Log row. */
    protected static Log onlyLog() {
        List<Log> logs = new Select().from(Log.class).execute();
        // The failure message gives the count, for example local logs: 3.
        assertTrue("local logs: " + logs.size(), logs.size() == 1);
        return logs.get(0);
    }

    /** The body of the last request the stand-in server received that starts with the given method and path. */
    protected String received(String start) {
        String found = null;
        // The loop keeps the last match, so the newest matching request is returned.
        for (String request : server.received) if (request.startsWith(start)) found = request;
        assertTrue("no " + start, found != null);
        return found;
    }

    /** Makes the stand-in API answer everything under the path (below /api) with a server error. */
    protected void serverFails(String path) {
        // Every call to the handler for /api plus the path is answered with status 500 and an
        // error body whose message is Server down.
        server.serve("/api" + path, call -> call.send(500, "{\"error\":\"Server down\"}"));
    }

    protected static long animalId(String name) {
        // Looks the species up by name in the local animal data that logIn waited for.
        return Animal.animal(name).id;
    }
}
