package com.dalbetro.scoutlook.view.place;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.User;
import com.google.android.gms.analytics.GoogleAnalytics;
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
        server = StandInServer.start();
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        String email = "placer" + System.nanoTime() + "@example.com";
        userId = StandInServer.api.addUser(email, "secret1", "Pat", "Placer");
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "password");
        body.addProperty("email", email);
        body.addProperty("password", "secret1");
        RestAdapterSingleton.getInstance().apiService.login(body, new Callback<AccessToken>() {
            public void success(AccessToken token, Response response) {
                RestAdapterSingleton.setAccessToken(token);
                User.retrieveUser(null);
            }

            public void failure(RetrofitError error) {
                throw error;
            }
        });
        Await.until(() -> User.currentUser() != null && User.currentUser().id == userId);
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
