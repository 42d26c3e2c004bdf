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
import com.dalbetro.scoutlook.TestSession;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.profile.ProfileDetailFragment;

import org.junit.Before;
import org.robolectric.Robolectric;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** A new stand-in user logged in through the app's own login call; helpers to follow the screens it opens. */
public abstract class AccountTestBase {
    protected StandInServer server;
    protected long userId;
    protected String email;

    @Before
    public void logIn() {
        TestSession session = new TestSession("Sam");
        server = session.server;
        userId = session.userId;
        email = session.email;
    }

    protected static boolean login(String email, String password, boolean keep) {
        return TestSession.login(email, password, keep);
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

    public static String snackbar(Activity activity) {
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

    /** The list of a profile tab (a tab lives in the profile's own fragment manager). */
    protected static ListView tabList(FragmentActivity activity, Class<? extends Fragment> tab, int listId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(listId);
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(page)) return page.getView().findViewById(listId);
            }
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
