/*
 * Robolectric tests of the map screen in NavigationActivity, built on MapTestBase. Each test seeds
 * items for the user on StandInServer, calls open() to launch the activity and wait for its
 * GoogleMap, then clicks views, picks menu items, touches the map surface or answers dialogs. It
 * then checks the map type, markers, polylines and camera, the text on the place card, the intents
 * started, and the requests logged in server.received. The map and activity fields are set only by
 * open(), so that call comes before any other step that reads them. Loading, weather and
 * animations finish on later looper turns, so checks wait through Await.until or settle().
 */
package com.dalbetro.scoutlook.view.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.weather.Weather;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.view.CreatePlaceActivity;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.profile.ProfileDetailFragment;
import com.dalbetro.scoutlook.view.reusableviews.FilterBarView;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import it.sephiroth.android.library.tooltip.Tooltip;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Counts of requests start from the size of server.received noted before open(), so entries logged
 * earlier are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class MapContainerFragmentTest extends MapTestBase {
    @Test
    public void showsTheSatelliteMapWithTheUsersLocation() {
        // Index of the first request this test may count; requests(from, path) skips everything
        // before it.
        int from = server.received.size();
        // A finished tutorial, so no tour dialog covers the map.
        open(true);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isMyLocationEnabled());
        // The filter item must be on the toolbar menu once the map is showing.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.filter));
        assertNull(menu.findItem(R.id.settings)); // Settings shows on the profile, which handles it

        // a user with no scout tracks and no map marks: the map asks for each list, and does not poll for it
        Await.until(() -> requests(from, "/perimeters") > 0 && requests(from, "/bread_crumbs") > 0);
        // Waits one more second of wall-clock time, so that any repeated fetch has a chance to
        // appear in the log before the counts are checked.
        long until = System.currentTimeMillis() + 1000;
        Await.until(() -> System.currentTimeMillis() > until);
        // Allows up to three of each, which leaves room for a few repeated asks but fails once
        // requests keep piling up.
        assertTrue(requests(from, "/perimeters") <= 3 && requests(from, "/bread_crumbs") <= 3);
    }

    /**
     * Counts the requests logged from index from onward whose line starts with "GET /api" plus the
     * path. Because this is a prefix match, "/perimeters" also counts "GET
     * /api/perimeters?page=2".
     */
    private long requests(int from, String path) {
        return server.received.subList(from, server.received.size()).stream().filter(r -> r.startsWith("GET /api" + path)).count();
    }

    @Test
    public void theKnownPositionIsSavedAsTheFirstPlace() {
        // The fix is given before open(), so the position is already known when the save-place
        // dialog appears on opening.
        locate(33.5, -87.5);
        open(true);
        // Saving the current location must start CreatePlaceActivity, with the fix passed in the
        // latitude and longitude extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_place_dialog_save_current_location).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePlaceActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the 1e-6 tolerance, not pass by chance.
        assertEquals(33.5, started.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(-87.5, started.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void aFixAfterLeavingTheMapIsNotHandedToIt() {
        open(true);
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, NavigationActivity.PROFILE, 0);
        // Waits until the profile fragment has replaced the map in content_frame, so the map is no
        // longer showing.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileDetailFragment);
        // A fix arriving now, followed by a second of looper time, must cause no error. The test
        // has no assertions, so it passes as long as nothing throws.
        locate(33.5, -87.5);
        settle();
    }

    @Test
    public void showsTheUsersItemsAndFiltersThem() {
        // Seeds one item of each kind: a place, a scout mark, a log, a bread-crumb track and a
        // perimeter, each at its own point.
        seed("annotations", "{annotation_type:'place', title:'Ridge stand', category:'Stand', latitude:34.1, longitude:-86.1}");
        seed("annotations", "{annotation_type:'scoutmark', category:'Rub', latitude:34.2, longitude:-86.2, animal_id:2}");
        seed("logs", "{latitude:34.3, longitude:-86.3, animal_id:2, is_trail_cam_log:false}");
        seed("bread_crumbs", "{name:'Morning walk', points:[{lat:34.4, lng:-86.4}, {lat:34.41, lng:-86.41}]}");
        seed("perimeters", "{name:'North line', points:[{lat:34.5, lng:-86.5}, {lat:34.51, lng:-86.51}]}");
        open(true);
        // Waits until the four point markers are visible, the track marked at its first point
        // 34.4, -86.4, and exactly one polyline is drawn.
        Await.until(() -> markerAt(34.1, -86.1) && markerAt(34.2, -86.2) && markerAt(34.3, -86.3) && markerAt(34.4, -86.4)
                && map.getPolylines().size() == 1);

        // Picks the filter item through onMenuItemSelected, as a toolbar tap would, which shows
        // the filter bar.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(activity, 0, R.id.filter, 0, 0, "Filter"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location_filter_view).getVisibility());
        FilterBarView filter = activity.findViewById(R.id.location_filter_view);
        ((CheckBox) filter.getChildAt(0)).setChecked(false);
        ((CheckBox) filter.getChildAt(3)).setChecked(false);
        // Unchecking the first and fourth boxes must hide the log marker and every polyline.
        Await.until(() -> !markerAt(34.3, -86.3) && map.getPolylines().isEmpty());
        // The place marker stays, so neither of those boxes governs places.
        assertTrue(markerAt(34.1, -86.1));
    }

    @Test
    public void tappingAPlaceShowsItsCardWithWeatherAndTheHourTurnsTheScentCone() {
        seed("annotations", "{annotation_type:'place', title:'Ridge stand', category:'Stand', latitude:34.1, longitude:-86.1, perfect_wind_enabled:false}");
        open(true);
        Await.until(() -> markerAt(34.1, -86.1));
        // A 50 ms hold counts as a tap on the place marker.
        touch(new LatLng(34.1, -86.1), 50);
        // The card is complete once the temperature text ends in the degree sign, meaning the
        // weather has arrived.
        Await.until(() -> text(R.id.temperature_textview).endsWith("°"));
        assertEquals("Ridge stand", text(R.id.title_textview));
        // Coordinates show with five decimals: 34.1 becomes "34.10000".
        assertEquals("34.10000, -86.10000", text(R.id.subtitle_textview));
        // Tapping a place zooms the camera to 19.
        assertEquals(19f, map.getCameraPosition().zoom, 0.01);

        // The hour slider is the second child of hour_selector_view.
        SeekBar hours = (SeekBar) ((android.view.ViewGroup) activity.findViewById(R.id.hour_selector_view)).getChildAt(1);
        // Fetches the same hourly forecast the card uses. The one-element array lets the callback
        // hand the result out, since the lambda can only read an effectively final holder.
        Forecast[] forecast = {null};
        Weather.getHourlyForecast(34.1, -86.1, new retrofit.Callback<Forecast>() {
            public void success(Forecast f, retrofit.client.Response response) { forecast[0] = f; }
            public void failure(retrofit.RetrofitError error) { }
        });
        Await.until(() -> forecast[0] != null);
        // The scent cone is taken to be the last marker added.
        Marker cone = map.getMarkers().get(map.getMarkers().size() - 1);
        // For the current hour the cone points away from the wind: a wind direction of 90 at index
        // 0 gives a rotation of 270. The max above 3 makes sure index 3 exists for the next step.
        Await.until(() -> hours.getMax() > 3 && cone.getRotation() == forecast[0].getWindDirection().get(0) + 180); // the hour now
        hours.setProgress(3);
        // Setting the slider to 3 turns the cone at once to the direction at index 3 plus 180,
        // with no wait in between.
        assertEquals(forecast[0].getWindDirection().get(3) + 180, cone.getRotation(), 0.01);
    }

    @Test
    public void longPressDropsAPinAndSaveOpensTheNewPlaceScreen() {
        open(true);
        // Centres the camera on the point, so its projection lands inside the map view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.6, -86.6), 19));
        // A 1000 ms hold is long enough to count as a long press, which drops a pin there.
        touch(new LatLng(34.6, -86.6), 1000);
        assertEquals("Dropped Pin", text(R.id.title_textview));
        Await.until(() -> text(R.id.temperature_textview).endsWith("°"));
        activity.findViewById(R.id.scent_cone_button).performClick(); // the pin's scent cone and its hours
        // Lets the hour selector finish showing before its visibility is checked.
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hour_selector_view).getVisibility());
        // Save opens the options dialog. Its "new place" choice starts CreatePlaceActivity with
        // the pin's coordinates, checked to within 1e-5.
        activity.findViewById(R.id.save_button).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.new_place_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePlaceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(34.6, started.getDoubleExtra("latitude", 0), 1e-5);
        assertEquals(-86.6, started.getDoubleExtra("longitude", 0), 1e-5);

        // the dismissed options stop following the species, and catch up when shown again
        Spinner species = NavigationActivity.animalSpinner;
        // The species spinner is filled asynchronously, so the test waits for entries before
        // searching them by label.
        Await.until(() -> species.getCount() > 0);
        for (int i = 0; i < species.getCount(); i++) if ("Turkey".equals(species.getItemAtPosition(i).toString())) species.setSelection(i);
        // Waits until the Turkey selection has reached the global animal id the test expects for
        // it.
        Await.until(() -> GlobalAnimalSingleton.getInstance().animalId == 5L);
        settle();
        // The options dialog was dismissed, so it has not yet shown the species-specific button.
        assertEquals(View.GONE, options.findViewById(R.id.new_gobblespot_button).getVisibility());
        activity.findViewById(R.id.save_button).performClick();
        // Showing the dialog again through save brings the button up for the new species.
        assertEquals(View.VISIBLE, options.findViewById(R.id.new_gobblespot_button).getVisibility());
        options.findViewById(R.id.close_button).performClick();

        // Adds the place that CreatePlaceActivity would have created. Its id is returned as the
        // activity result below.
        long id = seed("annotations", "{annotation_type:'place', title:'New blind', category:'Blind', latitude:34.6, longitude:-86.6}").get("id").getAsLong();
        // Loads the annotation list, so the new row exists locally before the result is handed
        // back. The flag is set only when a response arrived.
        boolean[] synced = {false};
        Annotation.annotationList(activity, new retrofit.Callback<java.util.List<Annotation>>() {
            public void success(java.util.List<Annotation> list, retrofit.client.Response response) { synced[0] = response != null; }
            public void failure(retrofit.RetrofitError error) { }
        });
        Await.until(() -> synced[0] && Annotation.find(Annotation.class, id) != null);
        // Returns RESULT_OK with object_id, as the place screen does after saving.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("object_id", id));
        // Expects two visible markers at the point and the card titled with the new place.
        Await.until(() -> markersAt(34.6, -86.6) == 2 && text(R.id.title_textview).equals("New blind"));
    }

    @Test
    public void mapTypeButtonsSwitchTheMap() {
        open(true);
        // The map button opens the map-type choices.
        activity.findViewById(R.id.map_button).performClick();
        activity.findViewById(R.id.roads_button).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        activity.findViewById(R.id.terrain_button).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        // Only the button of the chosen type is marked selected.
        assertTrue(activity.findViewById(R.id.terrain_button).isSelected());
        assertFalse(activity.findViewById(R.id.roads_button).isSelected());
    }

    @Test
    public void typedCoordinatesMoveTheMapAndOutOfRangeOnesAreRefused() {
        open(true);
        // Picks the coordinate search item, which opens the entry dialog.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new ActionMenuItem(activity, 0, R.id.gps_search, 0, 0, "GPS"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lat_dms_seconds)).setText("."); // a point typed first is no number yet
        ((SLInputSpinner) dialog.findViewById(R.id.gps_spinner)).setSelectedIndex(2);
        // Lets the spinner's change of entry mode take effect before the decimal fields are
        // filled.
        settle();
        ((EditText) dialog.findViewById(R.id.lat_dd_decimal)).setText("95");
        ((EditText) dialog.findViewById(R.id.lng_dd_decimal)).setText("86.6");
        // A latitude of 95 is beyond 90, so Go keeps the dialog open.
        dialog.findViewById(R.id.goButton).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.lat_dd_decimal)).setText(".");
        // A lone "." is no number. Go still keeps the dialog open, and the field shows an error.
        dialog.findViewById(R.id.goButton).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.lat_dd_decimal)).getError());
        ((EditText) dialog.findViewById(R.id.lat_dd_decimal)).setText("34.5");
        // With 34.5 the input is valid, so the dialog closes and the camera moves.
        dialog.findViewById(R.id.goButton).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(34.5, map.getCameraPosition().target.latitude, 1e-6);
        // The test expects the typed 86.6 to come out as -86.6 in this entry mode.
        assertEquals(-86.6, map.getCameraPosition().target.longitude, 1e-6);
        // The typed point is shown on the card as a dropped pin.
        assertEquals("Dropped Pin", text(R.id.title_textview));
    }

    @Test
    public void myLocationButtonCentresTheMapOnTheGpsFix() {
        // The fix is known before opening, so the button has a position to centre on.
        locate(33.5, -87.5);
        open(true);
        activity.findViewById(R.id.user_location_button).performClick();
        settle();
        assertEquals(33.5, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals("Current Location", text(R.id.title_textview));
        // Shows the fix with five decimals on the card.
        assertEquals("33.50000, -87.50000", text(R.id.subtitle_textview));
    }

    @Test
    public void firstRunTourEndsWithThePromoWhoseAnswerIsSent() {
        // Adds a promo with two buttons and keeps its id, to match it in the posted answer.
        long promo = StandInServer.api.addPromo(new com.google.gson.JsonParser().parse("{opt_in_button:'Yes', opt_out_button:'No'}").getAsJsonObject()).get("id").getAsLong();
        // An unfinished tutorial, so the tour runs on opening.
        open(false);
        // Closes the first dialog, which starts the tooltip steps.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        // Seven tooltip steps. Each is found by walking the window's views, tapped, then given a
        // second to move on.
        for (int step = 0; step < 7; step++) {
            Await.until(() -> tooltip() != null);
            tooltip().performClick();
            settle();
        }
        // Closes the dialog shown after the last step, which leads to the promo.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof com.dalbetro.scoutlook.dialogs.PromoDialog);
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.button_container);
        // Taps the first button in the promo's button container.
        buttons.getChildAt(0).performClick();
        Await.until(() -> received("POST /api/promo_results") );
        // The posted answer must carry promo_id equal to the promo added above.
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("POST /api/promo_results") && r.contains("\"promo_id\":" + promo)));
        // show_ads must be false after the answer, though the default passed here is true.
        assertFalse(activity.getSharedPreferences("SLPREFS_TUTORIAL", Context.MODE_PRIVATE).getBoolean("show_ads", true));
    }

    private View tooltip() {
        // Starts at the decor view, so views added anywhere in the activity window are searched.
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first Tooltip.TooltipView found, or null when the tree
     * holds none.
     */
    private static View find(View view) {
        if (view instanceof Tooltip.TooltipView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPushForRoadsOpensTheMapWithRoads() {
        // Opens as a tapped push of type "121", which the test expects to open the map with roads.
        open(true, "121");
        // Lets the map apply the push's type before it is checked.
        settle();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(activity.findViewById(R.id.roads_button).isSelected());
    }
}
