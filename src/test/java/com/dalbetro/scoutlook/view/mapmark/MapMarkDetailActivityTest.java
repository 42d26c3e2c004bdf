package com.dalbetro.scoutlook.view.mapmark;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.settings.AccountTestBase;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.place.frags.MapMarxFragment;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapMarkDetailActivityTest extends AccountTestBase {
    /**
     * A rectangle 0.001° of latitude by 0.001° of longitude at latitude 33, about 111 m by 93 m,
     * or 10,360 m², which is 2.56 acres; the lenient Gson parser accepts the single quotes and
     * unquoted keys.
     */
    private static final String MARK = "{name:'North Field',notes:'Food plot',color:'#00ff00',"
            + "points:[{lat:33.0,lng:-86.0},{lat:33.0,lng:-85.999},{lat:33.001,lng:-85.999},{lat:33.001,lng:-86.0}]}";
    /**
     * Static so the provider instance Robolectric creates can read it; each row is id, name and
     * email.
     */
    static String[][] people;

    /** The phone's contacts: id, name, email. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The contacts URI lists every person, each without a phone number; any other URI is
            // answered as an email lookup for the person whose id matches the first selection
            // argument.
            boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(contacts ? new String[]{"_id", "display_name", "has_phone_number"} : new String[]{ContactsContract.CommonDataKinds.Email.DATA});
            for (String[] p : people) {
                if (contacts) cursor.addRow(new Object[]{p[0], p[1], 0});
                else if (p[0].equals(args[0])) cursor.addRow(new Object[]{p[2]});
            }
            return cursor;
        }
    }

    private NavigationActivity activity;
    private Intent intent;

    /**
     * Waits for the mark to reach the profile list, clicks it, and builds the detail activity from
     * the intent that click started.
     */
    private MapMarkDetailActivity openMark() {
        activity = openProfile();
        Await.until(() -> tabList(activity, MapMarxFragment.class, R.id.scouttracks_listview).getCount() == 1);
        intent = clickFirst(activity, tabList(activity, MapMarxFragment.class, R.id.scouttracks_listview));
        return Robolectric.buildActivity(MapMarkDetailActivity.class, intent).setup().get();
    }

    private static String text(MapMarkDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
    @Test
    public void showsTheAreaAndDeletes() {
        long id = StandInServer.api.add("perimeters", userId, JsonParser.parseString(MARK).getAsJsonObject()).get("id").getAsLong();
        MapMarkDetailActivity detail = openMark();
        assertEquals("North Field", detail.getSupportActionBar().getTitle());
        // The title line shows the area, computed from the four corners.
        assertEquals("2.56 acres", text(detail, R.id.title_textview));
        // For a mark, the distance line shows the point count.
        assertEquals("4 points", text(detail, R.id.distance_textview));

        AccessToken session = RestAdapterSingleton.getAccessToken();
        RestAdapterSingleton.setAccessToken(null); // the session has run out: the server refuses the delete
        detail.findViewById(R.id.mapmark_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> "Please log in.".equals(snackbar(detail)));
        // After the refused delete the local mark is still there and the screen stays open.
        assertEquals(1, Perimeter.perimeters().size());
        assertFalse(detail.isFinishing());
        // With the session restored, the same delete goes through.
        RestAdapterSingleton.setAccessToken(session);
        detail.findViewById(R.id.mapmark_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(detail::isFinishing);
        assertNull(StandInServer.api.tables.get("perimeters").get(id));
        assertTrue(Perimeter.perimeters().isEmpty());
        // Handing the result back to the profile makes its list reload, now showing the empty
        // message.
        shadowOf(activity).receiveResult(intent, shadowOf(detail).getResultCode(), null);
        View list = tabList(activity, MapMarxFragment.class, R.id.scouttracks_listview);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.scouttracks_empty_message_textview).getVisibility());
    }

    @Test
    public void sharesWithAContactWhoHasAnAccount() {
        // The nano time makes the email unique, so adding the user cannot clash with an earlier
        // run.
        String friend = "fran" + System.nanoTime() + "@example.com";
        long friendId = StandInServer.api.addUser(friend, "secret2", "Fran", "Friend");
        // Only the first contact has an account on the server, so the share list is expected to
        // show one person.
        people = new String[][]{{"7", "Fran Friend", friend}, {"8", "Nora Nobody", "nora" + System.nanoTime() + "@example.com"}};
        // The provider is registered under the contacts authority only after people is set, since
        // its queries read that table.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        long id = StandInServer.api.add("perimeters", userId, JsonParser.parseString(MARK).getAsJsonObject()).get("id").getAsLong();

        MapMarkDetailActivity detail = openMark();
        detail.findViewById(R.id.share_fab).performClick();
        Await.until(() -> detail.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        DialogFragment share = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("share_dialog");
        ListView list = share.getView().findViewById(R.id.share_list_view);
        Await.until(() -> list.getCount() == 1);
        share.getView().findViewById(R.id.share_share_button).performClick();
        // Pressing share with nobody picked sends no share request.
        assertFalse(received("POST /api/share/record"));

        SearchView search = share.getView().findViewById(R.id.share_search_view);
        // The query is set without submitting, so it only filters the list: "zz" matches nobody
        // and "fr" matches the one person.
        search.setQuery("zz", false);
        assertEquals(0, list.getCount());
        search.setQuery("fr", false);
        assertEquals(1, list.getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_share_checkbox).performClick();
        share.getView().findViewById(R.id.share_share_button).performClick();
        // containsKey guards the lookup, since tables.get returns null until a shares table
        // exists; the share must link this mark to the friend.
        Await.until(() -> StandInServer.api.tables.containsKey("shares") && StandInServer.api.tables.get("shares").values().stream()
                .anyMatch(s -> s.get("record_id").getAsLong() == id && s.get("user_id").getAsLong() == friendId));

        // Logged in as the friend, the list shows the shared mark, and its detail names the
        // account that shared it.
        login(friend, "secret2", true);
        MapMarkDetailActivity seen = openMark();
        assertEquals("Shared by: Sam Scout", text(seen, R.id.shared_by_textview));
    }
}
