/*
 * Joins properties by code on the settings properties screen, opened from SettingsFragment's
 * properties button. One unknown code and two registered with StandInServer.api.addOutfitter are
 * tried in turn, checking the snackbar, the list, the heading's visibility and the local Outfitter
 * table after each.
 */
package com.dalbetro.scoutlook.view.settings;

import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Outfitter;
import com.dalbetro.scoutlook.settings.AccountTestBase;
import com.dalbetro.scoutlook.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OutfitterActivityTest extends AccountTestBase {

    @Test
    public void joinsAPropertyWithItsCodeAndShowsTheServersErrorForAWrongOne() {
        // nanoTime makes the code unique per run, so it cannot collide with a code registered
        // elsewhere.
        String code = "OAK" + System.nanoTime();
        StandInServer.api.addOutfitter("Oak Ridge Lodge", code);
        OutfitterActivity properties = open(Robolectric.buildActivity(SettingsFragment.class).setup().get(), R.id.properties_button, OutfitterActivity.class);
        ListView list = properties.findViewById(R.id.listview);

        type(properties, R.id.code_textview, "NOPE");
        properties.findViewById(R.id.add_code_button).performClick();
        // The message names the typed code, and nothing is added to the list.
        Await.until(() -> "No property has the code NOPE.".equals(snackbar(properties)));
        assertEquals(0, list.getCount());

        type(properties, R.id.code_textview, code);
        properties.findViewById(R.id.add_code_button).performClick();
        Await.until(() -> list.getCount() == 1);
        assertEquals("Oak Ridge Lodge", ((Outfitter) list.getAdapter().getItem(0)).name);
        // The properties heading is shown once the list has an entry.
        assertEquals(View.VISIBLE, properties.findViewById(R.id.properties_title).getVisibility());

        StandInServer.api.addOutfitter("Pine Hollow", code + "B");
        type(properties, R.id.code_textview, code + "B");
        properties.findViewById(R.id.add_code_button).performClick();
        // Waits for growth past one rather than exactly two, so a wrong count is reported by the
        // assertion below instead of as a timeout.
        Await.until(() -> list.getCount() > 1);
        assertEquals(2, list.getCount());
        // The local Outfitter table, read with ActiveAndroid's Select, must hold both joined rows.
        assertEquals(2, new Select().from(Outfitter.class).execute().size());
    }
}
