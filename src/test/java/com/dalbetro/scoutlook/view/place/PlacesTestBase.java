package com.dalbetro.scoutlook.view.place;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.TestSession;
import com.dalbetro.scoutlook.models.Annotation;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Logs a new stand-in user in through the app's own API calls. */
public abstract class PlacesTestBase {
    protected StandInServer server;
    protected long userId;

    @Before
    public void logIn() {
        TestSession session = new TestSession("Placer");
        server = session.server;
        userId = session.userId;
    }

    /** A record of the user's on the server, then the app's sync of the user's annotations; returns its server id. */
    protected long seed(String json) {
        long id = StandInServer.api.add("annotations", userId, JsonParser.parseString(json).getAsJsonObject()).get("id").getAsLong();
        Answer<List<Annotation>> synced = new Answer<>();
        Annotation.annotationList(RuntimeEnvironment.getApplication(), synced);
        Await.until(() -> synced.answered);
        return id;
    }

    /** Notes that the server answered. */
    public static class Answer<T> implements Callback<T> {
        boolean answered;

        public void success(T t, Response response) {
            answered = response != null;
        }

        public void failure(RetrofitError error) {
            throw error;
        }
    }

    protected JsonObject onServer(long id) {
        return StandInServer.api.tables.get("annotations").get(id);
    }

    protected static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.input_edittext)).setText(text);
    }

    /** Clicks and waits for the activity to finish; returns the Intent it handed back. */
    protected static Intent finish(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        Await.until(activity::isFinishing);
        return shadowOf(activity).getResultIntent();
    }
}
