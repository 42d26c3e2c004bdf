/*
 * Drives NavigationActivity's profile screen in Robolectric against the StandInServer api that
 * AccountTestBase sets up. Each test adds rows to the server's tables through api(), opens the
 * activity, then polls with Await.until until the asynchronous fetch fills a tab list before
 * asserting. The private helpers all read the activity field, so profile() or a direct build must
 * run before scoutTracks() or emptyMessage(), and reopening the profile replaces the instance they
 * read. Where a test needs the profile paused, stopped or restarted under another screen, it
 * drives those lifecycle calls by hand through Instrumentation.
 */
package com.dalbetro.scoutlook.view.profile;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.settings.AccountTestBase;
import com.dalbetro.scoutlook.settings.SettingsFragment;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.map.MapContainerFragment;
import com.dalbetro.scoutlook.view.map.MapTestBase;
import com.dalbetro.scoutlook.view.place.frags.MarksFragment;
import com.dalbetro.scoutlook.view.place.frags.ScoutTracksFragment;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.scouttrack.ScoutTrackDetailActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {
    /**
     * One scout track as lenient JSON with single quotes and unquoted keys. It runs from 06:00 to
     * 07:30, so 1.5 miles over 1.5 hours gives the 01:30:00 duration and the 1.00 mph average the
     * detail and map asserts expect.
     */
    static final String TRACK = "{name:'Creek Loop',notes:'Along the creek',color:'#ff0000',distance:1.5,"
            + "started_at:'2024-10-05T06:00:00',ended_at:'2024-10-05T07:30:00',points:[{lat:33.1,lng:-86.1},{lat:33.11,lng:-86.12}]}";

    /**
     * Assigned by profile() and by tests that build the activity themselves; every helper below
     * reads the current value.
     */
    private NavigationActivity activity;

    /**
     * Opens the profile through the inherited openProfile() and stores it, so later lookups go to
     * this instance.
     */
    private NavigationActivity profile() {
        return activity = openProfile();
    }

    /**
     * Calls tabList on every use instead of caching the list, so a wait that polls it looks in the
     * current activity.
     */
    private ListView scoutTracks() {
        return tabList(activity, ScoutTracksFragment.class, R.id.scouttracks_listview);
    }

    /**
     * The empty message is found through the list's parent view rather than the whole activity, so
     * it is the one in the same tab as the list.
     */
    private View emptyMessage() {
        return ((View) scoutTracks().getParent()).findViewById(R.id.scouttracks_empty_message_textview);
    }

    @Test
    public void profileShowsTheUserTheFiveTabsAndOpensSettings() {
        // The track exists only on the server before the profile opens, so it can reach the list
        // only through the app's own fetch.
        api().add("bread_crumbs", userId, JsonParser.parseString(TRACK).getAsJsonObject());
        profile();
        assertEquals("Sam Scout", ((TextView) activity.findViewById(R.id.name_textview)).getText().toString());
        assertEquals(email, ((TextView) activity.findViewById(R.id.email_textview)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("SCOUTTREX", tabs.getTabAt(3).getText().toString());
        // The list fills after the fetch answers, so wait for the one row before reading its
        // Breadcrumb.
        Await.until(() -> scoutTracks().getCount() == 1);
        assertEquals("Creek Loop", ((Breadcrumb) scoutTracks().getAdapter().getItem(0)).getName());

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.settings));
        // The settings item starts a new activity instead of switching fragments; Robolectric
        // records it as the next started activity rather than launching it.
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWaterfowlPushOpensTheLogsTabOverTheListsTheServerSends() {
        api().add("bread_crumbs", userId, JsonParser.parseString(TRACK).getAsJsonObject());
        // A one-element array lets the anonymous callback set a flag that the Await.until lambda
        // can read; a plain local boolean could not be assigned from inside the callback.
        boolean[] known = {false};
        Animal.animals(new Callback<List<Animal>>() { // the species are known from an earlier start
            public void success(List<Animal> animals, Response response) { known[0] = true; }
            public void failure(RetrofitError error) { }
        });
        Await.until(() -> known[0]);
        // Built from an Intent carrying a "type" extra instead of through profile(), so activity
        // is assigned here directly.
        activity = Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("type", "124")).setup().get();
        Await.until(() -> activity.findViewById(R.id.pager) != null);
        // Gives posted and delayed main-thread work 400 ms to run, so the pager and spinner have
        // settled before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Waterfowl", NavigationActivity.animalSpinner.getSelectedItem().toString());
        Await.until(() -> scoutTracks().getCount() == 1);
        // With the track loaded, the empty message must be hidden.
        assertEquals(View.GONE, emptyMessage().getVisibility());
    }

    @Test
    public void scoutTrackDetailShowsOnTheMapAndDeletes() {
        // The server id is kept so the end of the test can check that the delete reached the
        // server table.
        long serverId = api().add("bread_crumbs", userId, JsonParser.parseString(TRACK).getAsJsonObject()).get("id").getAsLong();
        // Location permission is granted first so the app may read the position that
        // MapTestBase.locate sets.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapTestBase.locate(34.2, -87.9); // the phone's position is known
        profile();
        Await.until(() -> scoutTracks().getCount() == 1);
        ListView list = scoutTracks();
        // clickFirst returns the Intent the first row's tap started; the detail is built from it
        // because Robolectric records started activities but does not launch them.
        Intent intent = clickFirst(activity, list);
        ScoutTrackDetailActivity detail = Robolectric.buildActivity(ScoutTrackDetailActivity.class, intent).setup().get();
        assertEquals("Creek Loop", detail.getSupportActionBar().getTitle());
        assertEquals("DURATION: 01:30:00", ((TextView) detail.findViewById(R.id.distance_textview)).getText().toString());
        Instrumentation host = InstrumentationRegistry.getInstrumentation(); // as Android does to the screen under the detail
        // Pause, save state and stop run in this order; the calls below restart, start and resume
        // in the reverse order when the profile comes back.
        host.callActivityOnPause(activity);
        host.callActivityOnSaveInstanceState(activity, new Bundle());
        host.callActivityOnStop(activity);

        // Show in map is expected to bring the profile activity back, which then swaps its content
        // for the map showing this track.
        shadowOf(detail).clickMenuItem(R.id.action_show_in_map);
        shadowOf(Looper.getMainLooper()).idle();
        host.callActivityOnRestart(activity);
        host.callActivityOnStart(activity);
        host.callActivityOnResume(activity);
        // The map must replace the profile in content_frame and show the track's name as its title
        // before the subtitle is read.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapContainerFragment);
        Await.until(() -> "Creek Loop".equals(((TextView) activity.findViewById(R.id.title_textview)).getText().toString()));
        // One more second of looper time gives the subtitle time to be filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1.50 miles, 1.00 mph (avg)", ((TextView) activity.findViewById(R.id.subtitle_textview)).getText().toString());

        // Reopens the profile, replacing activity, because content_frame of the old instance now
        // holds the map.
        profile();
        Await.until(() -> scoutTracks().getCount() == 1);
        intent = clickFirst(activity, scoutTracks());
        detail = Robolectric.buildActivity(ScoutTrackDetailActivity.class, intent).setup().get();
        // Keeps the current token so it can be put back after the refused delete.
        AccessToken session = RestAdapterSingleton.getAccessToken();
        RestAdapterSingleton.setAccessToken(null); // the session has run out: the server refuses the delete
        // The delete button opens a confirm dialog; only its positive button sends the delete.
        detail.findViewById(R.id.scouttracks_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // detail was reassigned, so it is not effectively final; this copy is what the lambda
        // below captures.
        ScoutTrackDetailActivity refused = detail;
        Await.until(() -> "Please log in.".equals(snackbar(refused)));
        // The refused delete must leave the local track stored.
        assertEquals(1, Breadcrumb.breadcrumbs().size());
        RestAdapterSingleton.setAccessToken(session);
        // With the token restored, the same confirm flow succeeds and the detail finishes.
        detail.findViewById(R.id.scouttracks_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(detail::isFinishing);
        // The track must be gone from the server table and from local storage.
        assertNull(api().tables.get("bread_crumbs").get(serverId));
        assertTrue(Breadcrumb.breadcrumbs().isEmpty());
        // Delivers the detail's result code to the profile by hand, since Robolectric does not
        // route results between separately built activities; the profile then shows its empty
        // message.
        shadowOf(activity).receiveResult(intent, shadowOf(detail).getResultCode(), null);
        assertEquals(View.VISIBLE, emptyMessage().getVisibility());
    }

    @Test
    public void aTrackNotStoredYetIsFetchedAndOneTheServerCanNoLongerSendIsKept() {
        // The server will lose this track after the first sync, while the app keeps its copy.
        long gone = api().add("bread_crumbs", userId, JsonParser.parseString(TRACK).getAsJsonObject()).get("id").getAsLong();
        boolean[] synced = {false};
        Breadcrumb.breadcrumbs(new Callback<List<Breadcrumb>>() { // the list keeps each track without its points
            // Only a success carrying a Response sets the flag; |= keeps it set if a later success
            // arrives with a null response.
            public void success(List<Breadcrumb> tracks, Response response) { synced[0] |= response != null; }
            public void failure(RetrofitError error) { }
        });
        Await.until(() -> synced[0]);
        api().tables.get("bread_crumbs").remove(gone); // deleted on another phone, and one made there
        // A second track, renamed and added only on the server after the sync, so the app has no
        // local copy of it.
        long added = api().add("bread_crumbs", userId, JsonParser.parseString(TRACK.replace("Creek Loop", "Ridge Run")).getAsJsonObject()).get("id").getAsLong();
        List<Object> answers = new ArrayList<>();
        // Records either the fetched name or the error's HTTP status, so both outcomes land in one
        // ordered list.
        Callback<Breadcrumb> answer = new Callback<Breadcrumb>() {
            public void success(Breadcrumb track, Response response) { answers.add(track.getName()); }
            public void failure(RetrofitError error) { answers.add(error.getResponse().getStatus()); }
        };
        // The two fetches run one after the other, so the answers arrive in a known order: the new
        // track first, then the removed one.
        Breadcrumb.breadcrumb(added, answer);
        Await.until(() -> answers.size() == 1);
        Breadcrumb.breadcrumb(gone, answer);
        Await.until(() -> answers.size() == 2);
        // The new track is fetched by id, and the removed one fails with 404.
        assertEquals(Arrays.asList("Ridge Run", 404), answers);
        // The 404 does not delete the local copy: the row with id gone still holds the old name.
        assertEquals("Creek Loop", new Select().from(Breadcrumb.class).where("id=?", gone).<Breadcrumb>executeSingle().getName());
    }

    /**
     * Selects the spinner entry whose text matches and waits until the global animal follows; a
     * name with no entry changes nothing, so the wait cannot succeed.
     */
    private static void pick(String animal) {
        for (int i = 0; i < NavigationActivity.animalSpinner.getCount(); i++) {
            if (animal.equals(NavigationActivity.animalSpinner.getItemAtPosition(i).toString())) NavigationActivity.animalSpinner.setSelection(i);
        }
        Await.until(() -> animal.equals(Animal.globalAnimal().name));
    }

    @Test
    public void profileTabsLeaveWithTheProfileAndATapOpensTheMarkShown() {
        // One scoutmark on the server only, with animal_id 2.
        long markId = api().add("annotations", userId, JsonParser.parseString(
                "{annotation_type:'scoutmark',category:'Rub',title:'Rub',animal_id:2,latitude:33.5,longitude:-86.8}").getAsJsonObject()).get("id").getAsLong();
        profile();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The position is also passed as the id; switching to the map is followed by a wait until
        // the mark is stored locally.
        drawer.performItemClick(null, NavigationActivity.MAP, 0);
        Await.until(() -> Annotation.find(Annotation.class, markId) != null);
        // Returning to the profile must put a new ProfileDetailFragment in content_frame.
        drawer.performItemClick(null, NavigationActivity.PROFILE, 0);
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileDetailFragment);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts MarksFragment among the top-level fragments and their children; exactly one means
        // the first profile's tabs were removed with it instead of lingering.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream() // the first profile's tabs left with it
                .flatMap(f -> Stream.concat(Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(f -> f instanceof MarksFragment).count());

        // Turkey is picked first so the Deer selection is a change from the current species before
        // the marks list is counted.
        pick("Turkey");
        pick("Deer");
        ListView marks = tabList(activity, MarksFragment.class, R.id.listview);
        assertEquals(1, marks.getCount());
        Instrumentation host = InstrumentationRegistry.getInstrumentation(); // the species changes while the profile is away
        host.callActivityOnPause(activity);
        pick("Turkey");
        host.callActivityOnResume(activity);
        // A tap after resume still opens the mark shown, carrying its server id as annotation_id;
        // the default 0 would fail the match.
        assertEquals(markId, clickFirst(activity, marks).getLongExtra("annotation_id", 0));
    }

    /**
     * Shortcut to the StandInServer api whose tables the tests seed and inspect.
     */
    static standin.ScoutLookApi api() {
        return standin.StandInServer.api;
    }
}
