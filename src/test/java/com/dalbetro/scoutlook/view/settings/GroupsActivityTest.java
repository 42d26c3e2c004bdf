/*
 * Drives the groups screen through Robolectric, either from SettingsFragment's groups button or
 * started directly, and checks each outcome in the screen's ListView and in StandInServer's
 * "clusters" table. AccountTestBase supplies the signed-in userId and the open, type and snackbar
 * helpers used here. Each create and delete is first tried with RestAdapterSingleton's token
 * cleared, expecting a "Please log in." snackbar and no change, then retried with the saved token.
 */
package com.dalbetro.scoutlook.view.settings;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.settings.AccountTestBase;
import com.dalbetro.scoutlook.settings.SettingsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest extends AccountTestBase {

    /**
     * Counts this user's rows with the given name in the server's clusters table, returning 0 when
     * that table does not exist yet; the userId filter keeps other accounts' rows out of the
     * count.
     */
    private long groupsOnServer(String name) {
        Map<Long, JsonObject> clusters = StandInServer.api.tables.get("clusters");
        return clusters == null ? 0 : clusters.values().stream().filter(c -> c.get("user_id").getAsLong() == userId && c.get("name").getAsString().equals(name)).count();
    }

    @Test
    public void createRefusesTheSameNameAndLongPressDeletes() {
        GroupsActivity groups = open(Robolectric.buildActivity(SettingsFragment.class).setup().get(), R.id.groups_button, GroupsActivity.class);
        ListView list = groups.findViewById(R.id.listview);
        AccessToken session = RestAdapterSingleton.getAccessToken();
        RestAdapterSingleton.setAccessToken(null); // the session has run out: the server refuses
        type(groups, R.id.add_group_textview, "Ridge Stand");
        groups.findViewById(R.id.add_group_button).performClick();
        Await.until(() -> "Please log in.".equals(snackbar(groups)));
        assertEquals(0, list.getCount());
        RestAdapterSingleton.setAccessToken(session);
        // No retyping: the test relies on the refused name staying in the text field, so this
        // click retries "Ridge Stand".
        groups.findViewById(R.id.add_group_button).performClick();
        // getChildCount also waits for the row view to be laid out, because the long presses below
        // need getChildAt(0).
        Await.until(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals(1, groupsOnServer("Ridge Stand"));

        type(groups, R.id.add_group_textview, "Ridge Stand");
        groups.findViewById(R.id.add_group_button).performClick();
        // Asserted without waiting, so the duplicate is caught on the client before any request,
        // and the server still holds one row.
        assertEquals("Looks like you've already got a group by that name.", snackbar(groups));
        assertEquals(1, groupsOnServer("Ridge Stand"));

        RestAdapterSingleton.setAccessToken(null);
        // Invokes the long-press listener directly and confirms the dialog; with no token the
        // delete fails and the row stays.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> "Please log in.".equals(snackbar(groups)));
        assertEquals(1, list.getCount());
        RestAdapterSingleton.setAccessToken(session);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both sides, since the server row and the adapter row disappear at different
        // times.
        Await.until(() -> groupsOnServer("Ridge Stand") == 0 && list.getCount() == 0);
        // The model-level list must be empty as well, not only the adapter.
        assertTrue(Cluster.groups().isEmpty());
    }

    @Test
    public void fromTheLogFormItReturnsTheNewGroup() {
        // should_return makes the screen finish after a create and return the new row's id as
        // group_id, which is then looked up in the server table.
        Intent intent = new Intent().putExtra("should_return", true);
        intent.setClassName("com.dalbetro.scoutlook", GroupsActivity.class.getName());
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class, intent).setup().get();
        type(groups, R.id.add_group_textview, "Creek Bottom");
        groups.findViewById(R.id.add_group_button).performClick();
        Await.until(groups::isFinishing);

        // Falls back to 0 when the extra is missing, in which case the table lookup below finds no
        // row and the test fails.
        long id = shadowOf(groups).getResultIntent().getLongExtra("group_id", 0);
        assertEquals("Creek Bottom", StandInServer.api.tables.get("clusters").get(id).get("name").getAsString());
    }
}
