package com.dalbetro.scoutlook.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.profile.ProfileDetailFragment;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** A new stand-in user logged in through the app's own login call; helpers to follow the screens it opens. */
public abstract class AccountTestBase {
    protected StandInServer server;
    protected long userId;
    protected String email;

    @Before
    public void logIn() {
        server = StandInServer.start();
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        email = "account" + System.nanoTime() + "@example.com";
        userId = StandInServer.api.addUser(email, "secret1", "Sam", "Scout");
        login(email, "secret1", true);
        Await.until(() -> User.currentUser() != null && User.currentUser().id == userId);
    }

    /** Logs in through the app's API; with keep, the token is stored and the user fetched. Returns whether it worked. */
    protected static boolean login(String email, String password, boolean keep) {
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

    /** Clicks the view and starts the activity it asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.input_edittext)).setText(text);
    }

    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Logs in through NavigationActivity and opens the profile from the drawer. */
    protected NavigationActivity openProfile() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Await.until(() -> NavigationActivity.animalSpinner.getCount() > 0);
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, NavigationActivity.PROFILE, 0);
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileDetailFragment);
        return activity;
    }

    /** The list of a profile tab. */
    protected static ListView tabList(FragmentActivity activity, Class<? extends Fragment> tab, int listId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(listId);
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Clicks the first row of a profile tab and returns the Intent it started. */
    protected static Intent clickFirst(FragmentActivity activity, ListView list) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected boolean received(String prefix) {
        return server.received.stream().anyMatch(r -> r.startsWith(prefix));
    }
}
