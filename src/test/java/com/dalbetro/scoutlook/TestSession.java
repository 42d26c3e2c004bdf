package com.dalbetro.scoutlook;

import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

/** A user of the stand-in server, logged in through the app's own API calls. */
public class TestSession {
    public final StandInServer server = StandInServer.start();
    public final String email;
    public final long userId;

    /** The app's statics outlive a test's Application under Robolectric: forgets the user and species of the previous test. */
    public static void resetAppStatics() {
        try {
            for (Field field : new Field[]{User.class.getDeclaredField("currentUser"), GlobalAnimalSingleton.class.getDeclaredField("mInstance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Animal.topLevelAnimals = null;
        Animal.globalAnimal = null;
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    public TestSession(String name) {
        resetAppStatics();
        email = name.toLowerCase() + System.nanoTime() + "@example.com";
        userId = StandInServer.api.addUser(email, "secret1", name, "Scout");
        if (!login(email, "secret1", true)) throw new AssertionError("login refused");
        Await.until(() -> User.currentUser() != null && User.currentUser().id == userId);
    }

    /** Logs in through the app's API; with keep, the token is stored and the user fetched. Returns whether it worked. */
    public static boolean login(String email, String password, boolean keep) {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "password");
        body.addProperty("email", email);
        body.addProperty("password", password);
        Boolean[] ok = {null};
        RestAdapterSingleton.getInstance().apiService.login(body, new Callback<AccessToken>() {
            public void success(AccessToken token, Response response) {
                if (keep) {
                    RestAdapterSingleton.setAccessToken(token);
                    User.retrieveUser(null);
                }
                ok[0] = true;
            }

            public void failure(RetrofitError error) {
                ok[0] = false;
            }
        });
        Await.until(() -> ok[0] != null);
        return ok[0];
    }
}
