/*
 * Tests the search box of NavigationActivity's map against the StandInServer api. Setup seeds two
 * saved places, opens the activity, waits for the GoogleMap, a toolbar menu of more than one item
 * and both places stored locally, then expands the first menu item's SearchView. Tests type a
 * query with type(), read the results as strings through rows(), and pick one with click(), which
 * idles the main looper so the pick takes effect. A pick closes the box, so reopen() must run
 * before typing again, and the server's received log shows which geocoding requests went out.
 */
package com.dalbetro.scoutlook.view.search;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.TestSession;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.util.StringUtils;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.place.PlaceDetailActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search box of NavigationActivity's map (menu item 0), with the stand-in geocoder. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Expected row for a saved place: its title, then its coordinates as StringUtils formats them.
     */
    private static final String RIDGE = "Austin Ridge Stand | " + StringUtils.formatLocation(30.3, -97.8);
    private static final String CREEK = "Creek Blind | " + StringUtils.formatLocation(30.1, -97.9);
    /**
     * Expected row for a geocoding result: its name, then its full place name.
     */
    private static final String BOZEMAN = "Bozeman | Bozeman, Montana, United States";
    private StandInServer server;
    private NavigationActivity activity;
    private GoogleMap map;
    private SearchView searchView;
    /**
     * Server id of the creek place, expected in the Intent that opens it while offline.
     */
    private long creekId;

    @Before
    public void openSearchBox() {
        TestSession session = new TestSession("Searcher");
        server = session.server;
        creekId = place(session.userId, "Blind", "Creek Blind", 30.1, -97.9);
        place(session.userId, "Stand", "Austin Ridge Stand", 30.3, -97.8);

        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The map fragment appears asynchronously; getMapAsync then stores the GoogleMap that
        // assertMapAt reads.
        Await.until(() -> activity.getFragmentManager().findFragmentById(R.id.map) != null);
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Waits for the map, a menu with more than one item, and both seeded places stored
        // locally.
        Await.until(() -> map != null && toolbar.getMenu().size() > 1 && Annotation.places().size() == 2);
        // Item 0 is the search action; expanding it creates its SearchView.
        MenuItem search = toolbar.getMenu().getItem(0);
        search.expandActionView();
        searchView = (SearchView) search.getActionView();
        Await.until(() -> list() != null);
    }

    /** A saved place of the user's on the server: the map's start brings it down. */
    private static long place(long userId, String category, String title, double lat, double lng) {
        // Single-quoted JSON, which JsonParser reads leniently.
        String place = "{'annotation_type': 'place', 'category': '" + category + "', 'title': '" + title + "', 'latitude': " + lat + ", 'longitude': " + lng + "}";
        return StandInServer.api.add("annotations", userId, JsonParser.parseString(place).getAsJsonObject()).get("id").getAsLong();
    }

    private void type(String text) {
        // false sets the text without submitting, so only the as-you-type search runs; idling lets
        // its results post.
        searchView.setQuery(text, false);
        shadowOf(activity.getMainLooper()).idle();
    }

    private StickyListHeadersListView list() {
        return activity.findViewById(R.id.search_container).findViewById(R.id.listview);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows shown, "title | location", each section's first row led by its header: "Header: ". */
    private List<String> rows() {
        // Rows are read from the adapter rather than from laid-out views, so every row counts,
        // even ones off screen.
        StickyListHeadersAdapter adapter = list().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list());
            // A row starts a section when it is first or its header id differs from the previous
            // one; header ids 0, 0, 1 give headers on rows 0 and 2.
            boolean first = i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1);
            rows.add((first ? text(adapter.getHeaderView(i, null, list()), R.id.title_textview) + ": " : "")
                    + text(row, R.id.title_textview) + " | " + text(row, R.id.location_textview));
        }
        return rows;
    }

    private void click(int index) {
        // Positions in the wrapped ListView include its header views, so the index is shifted by
        // their count before clicking.
        ListView list = list().getWrappedList();
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        shadowOf(activity.getMainLooper()).idle();
    }

    private void pickLocation(String query) {
        type(query);
        // Geocoding results arrive later than saved places, so wait for the Locations section; its
        // row is the last one.
        Await.until(() -> rows().stream().anyMatch(r -> r.startsWith("Locations: ")));
        click(rows().size() - 1);
    }

    /** Taps the search icon again: the box closed when a result was picked. */
    private void reopen() {
        searchView.setIconified(false);
        Await.until(() -> list() != null);
    }

    private void assertMapAt(double lat, double lng) {
        // A pick must hide the search container and move the camera; 1e-6 degrees allows for
        // floating-point rounding.
        assertEquals(View.GONE, activity.findViewById(R.id.search_container).getVisibility());
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void typingSearchesSavedPlacesAndFromThreeLettersLocations() {
        // Two letters search only the saved places.
        type("Au");
        assertEquals(List.of("Saved Places: " + RIDGE), rows());
        // From three letters on, a geocoding request also goes out, and its answer adds the
        // Locations section.
        type("Aus");
        Await.until(() -> rows().size() == 2);
        assertEquals(List.of("Saved Places: " + RIDGE, "Locations: Austin | Austin, Texas, United States"), rows());
        // No request was sent for the two-letter query, and one was sent for "Aus".
        assertTrue(server.received.stream().noneMatch(r -> r.contains("/mapbox.places/Au.json")));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("GET /mapbox/geocoding/v5/mapbox.places/Aus.json?access_token=")));
    }

    @Test
    public void pickingALocationOrAPlaceGoesThereOrOfflineOpensThePlace() {
        // Picking a location moves the map to its coordinates.
        pickLocation("bozeman");
        assertMapAt(45.677, -111.0429);
        reopen();
        type("creek");
        // While online, picking a saved place moves the map to it and shows its card.
        click(0);
        assertMapAt(30.1, -97.9);
        assertEquals("Creek Blind", text(activity.findViewById(R.id.map_card), R.id.title_textview));

        // With no active network the app is offline, and the same pick opens PlaceDetailActivity
        // with the place's id instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reopen();
        type("creek");
        click(0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(creekId, details.getLongExtra("place_id", 0));
    }

    @Test
    public void recentSearchesShowNewestFirstWhenTheBoxOpensAgain() {
        pickLocation("bozeman");
        reopen();
        type("creek");
        click(0);
        reopen();
        // Recent searches come first, newest first: the creek pick, then Bozeman, followed by the
        // saved places.
        assertEquals(List.of("Recent Searches: " + CREEK, BOZEMAN, "Saved Places: " + RIDGE, CREEK), rows());
        StickyListHeadersAdapter adapter = list().getAdapter(); // scrolled to the second row, the sticky header is drawn again
        // The header view built for row 2 is passed back as convertView for row 1 and must be
        // rebound to Recent Searches.
        View header = adapter.getHeaderView(2, null, list());
        assertEquals("Recent Searches", text(adapter.getHeaderView(1, header, list()), R.id.title_textview));
        // Row 1 is the older recent search, which goes back to the Bozeman location.
        click(1);
        assertMapAt(45.677, -111.0429);
    }
}
