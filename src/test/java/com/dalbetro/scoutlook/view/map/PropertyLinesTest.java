/*
 * Robolectric tests that drive the map's property-boundary feature through the purchase dialog:
 * opening it unpaid, starting a trial, an expired trial and a billing purchase, then the parcel
 * line tiles and tapping a parcel. Each test starts from openMap and reads purchase state through
 * PurchasesUtil.retrievePurchaseLocally with the same code, so the local purchase store links the
 * dialog to what the map unlocks. The helpers below wrap the dialog lookup, clicks inside it and
 * reading the next started activity. startTrialAndShowLines is the shared path to a map with the
 * lines overlay on. Requests are checked afterwards with received.
 */
package com.dalbetro.scoutlook.view.map;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.android.billingclient.api.BillingClient;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.dialogs.PropertyDetailsDialog;
import com.dalbetro.scoutlook.dialogs.PropertyPurchaseDialog;
import com.dalbetro.scoutlook.models.reportall.Parcel;
import com.dalbetro.scoutlook.util.iap.PurchasesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Property lines behind the boundary subscription, the subscription dialog and parcel owners, from the map. */
@RunWith(RobolectricTestRunner.class)
public class PropertyLinesTest extends MapLayersTestBase {
    /**
     * Purchase code used both to seed a purchase record and to query the local purchase store; all
     * five tests go through it.
     */
    private static final String CODE = "com_scoutlookweather_report_all_monthly";

    /**
     * Looks the dialog up by its fragment tag on every call, so it returns null once the dialog is
     * dismissed; tests rely on that null to know the dialog closed.
     */
    private PropertyPurchaseDialog purchaseDialog() {
        return (PropertyPurchaseDialog) activity.getSupportFragmentManager().findFragmentByTag("purchase_dialog");
    }

    private void clickInDialog(int id) {
        // Clicks a view inside the dialog's own layout rather than the activity's, since the
        // dialog buttons live in the fragment view.
        purchaseDialog().getView().findViewById(id).performClick();
        // Idling the main looper runs the click handler and anything it posts before the caller
        // asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Waits for an activity start, then consumes it: getNextStartedActivity removes it from the
     * queue, so a second call sees the next link rather than the same one.
     */
    private String opened() {
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * The property button does two things here: the first press opens the purchase dialog, and the
     * second, after the trial, reveals the boundary controls whose checkbox adds the tile overlay.
     */
    private void startTrialAndShowLines() {
        openMap();
        click(R.id.property_button);
        clickInDialog(R.id.report_all_dialog_trial_button);
        // Waits for both the stored trial and the dismissed dialog, so the second button press
        // meets an unlocked feature with no dialog still shown.
        Await.until(() -> PurchasesUtil.retrievePurchaseLocally(CODE).isAvailable() && purchaseDialog() == null);
        click(R.id.property_button);
        ((CheckBox) activity.findViewById(R.id.property_lines_checkbox)).setChecked(true);
        // The overlay is added asynchronously after the checkbox change, so it is awaited rather
        // than asserted at once.
        Await.until(() -> overlayOf(PropertyCachingTileProvider.class) != null);
    }

    @Test
    public void unpaidPropertyButtonOpensTheSubscriptionDialogWithItsLinks() {
        openMap();
        click(R.id.property_button);
        assertTrue(purchaseDialog().isVisible());
        // Without a purchase the boundary controls stay hidden while the dialog is up.
        assertEquals(View.GONE, activity.findViewById(R.id.boundary_container).getVisibility());
        clickInDialog(R.id.report_all_dialog_demo_video_button);
        assertEquals("http://127.0.0.1:8765/api/pages/property_demo", opened());
        clickInDialog(R.id.report_all_dialog_terms_of_service_button);
        assertEquals("http://127.0.0.1:8765/api/pages/property_terms", opened());
        clickInDialog(R.id.report_all_dialog_cancel_button);
        assertNull(purchaseDialog());
        // Cancelling leaves the map without any property tile overlay.
        assertNull(overlayOf(PropertyCachingTileProvider.class));
    }

    @Test
    public void trialStartedInTheDialogShowsThePropertyLines() throws Exception {
        startTrialAndShowLines();
        // The trial is registered with the server as a purchase of type trial before it counts
        // locally.
        assertTrue(received("POST /api/purchases ", "\"type\":\"trial\""));
        assertTrue(PurchasesUtil.retrievePurchaseLocally(CODE).isOnTrial());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.boundary_container).getVisibility());
        // The token request is expected before any tile is fetched, since the tile URL below
        // carries a token.
        assertTrue(received("GET /reportall/api/token", ""));

        TileProvider lines = overlayOf(PropertyCachingTileProvider.class).getTileProvider();
        // getTile is called off the main thread, as the map calls tile providers; the arguments
        // are x 8061, y 12563 at zoom 15.
        assertNotEquals(TileProvider.NO_TILE, offMainThread(() -> lines.getTile(8061, 12563, 15)));
        // The tile parameter joins x, y and zoom with '+', so (8061, 12563, 15) becomes
        // "8061+12563+15", followed by the token.
        assertTrue(received("GET /reportall/dyn/tile.py?", "tile=8061+12563+15&token="));
        assertEquals(TileProvider.NO_TILE, offMainThread(() -> lines.getTile(100, 200, 10))); // no parcels that far out
    }

    @Test
    public void anExpiredTrialIsNotOfferedAgainAndKeepsTheLinesLocked() {
        // A start time of 0 puts the trial at the earliest timestamp, so once the app reads it the
        // trial reports expired.
        seed("purchases", "{\"code\":\"" + CODE + "\",\"type\":\"trial\",\"started_at\":0}");
        openMap();
        Await.until(() -> PurchasesUtil.retrievePurchaseLocally(CODE).isExpired());
        click(R.id.property_button);
        // An expired trial hides the trial button, so only purchase remains offered.
        assertEquals(View.GONE, purchaseDialog().getView().findViewById(R.id.report_all_dialog_trial_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.boundary_container).getVisibility());
    }

    @Test
    public void purchaseThroughBillingIsSentWithItsReceipt() {
        openMap();
        click(R.id.property_button);
        clickInDialog(R.id.report_all_dialog_purchase_button); // the store answers unpaid
        // A purchase the store does not approve posts nothing and stores nothing locally.
        assertFalse(received("POST /api/purchases ", ""));
        assertFalse(PurchasesUtil.retrievePurchaseLocally(CODE).isAvailable());

        // After this call the next purchase flow ends in an owned purchase, which the second click
        // below relies on.
        BillingClient.approveNextPurchase();
        clickInDialog(R.id.report_all_dialog_purchase_button);
        Await.until(() -> PurchasesUtil.retrievePurchaseLocally(CODE).isOwned());
        // The posted purchase carries the store receipt, and only then does the dialog close.
        assertTrue(received("POST /api/purchases ", "\"android_receipt\":\""));
        assertNull(purchaseDialog());
    }

    @Test
    public void tappingAParcelShowsItsOwnerAndDetails() {
        startTrialAndShowLines();
        View screen = activity.getWindow().getDecorView();
        tap(PARCEL);
        // The parcel outline is recognised by its Parcel tag, as the polygons are drawn after the
        // parcel lookup returns.
        Await.until(() -> map.getPolygons().stream().anyMatch(p -> p.getTag() instanceof Parcel));
        // Five points are expected in the first polygon on the map, which is taken to be the
        // outline just drawn.
        assertEquals(5, map.getPolygons().get(0).getPoints().size());
        assertEquals("Hollister Family Trust", text(screen, R.id.owner_textview));
        assertEquals("143.14 acres", text(screen, R.id.acreage_textview));
        // The address text is compared exactly, including the space before the line break.
        assertEquals("2150 Bluff Rd \nHermann, MO 65041", text(screen, R.id.address_textview));

        click(R.id.more_details_property);
        // The details dialog is a plain Dialog, so it is fetched as the latest shown dialog
        // instead of by fragment tag.
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof PropertyDetailsDialog);
        assertEquals("PO Box 118\nHermann, MO 65041", text(details.getWindow().getDecorView(), R.id.property_dialog_mailing_address_textview));
        details.findViewById(R.id.property_dialog_close_button).performClick();

        tap(new LatLng(38.650, -91.420)); // no parcel there
        // A tap with no parcel replaces the owner text with the no-data message and clears the
        // previous outline.
        Await.until(() -> text(screen, R.id.owner_textview).equals("No data available for this parcel"));
        assertTrue(map.getPolygons().isEmpty());
    }
}
