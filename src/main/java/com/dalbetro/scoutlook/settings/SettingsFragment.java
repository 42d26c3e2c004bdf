/*
 * Runs the settings screen as an AppCompatActivity: a toolbar with an up arrow, four buttons that
 * each start another activity, and a checkbox that switches between metric and imperial units.
 * Toggling the checkbox changes the current user's display_units_in, sends the user to the API
 * through RestAdapterSingleton, and only on success saves the returned user locally and switches
 * the app-wide Statics.displayUnit. Progress, success and failure are shown through SLToast on the
 * content view.
 */
package com.dalbetro.scoutlook.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.reusableviews.SLFormCheckbox;
import com.dalbetro.scoutlook.view.settings.GroupsActivity;
import com.dalbetro.scoutlook.view.settings.OutfitterActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The settings screen.
 */
public class SettingsFragment extends AppCompatActivity {

    /**
     * Kept as a field so the listener set up in onCreate stays tied to this screen's checkbox.
     */
    private SLFormCheckbox metricUnitsCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be set as the support action bar before getSupportActionBar returns it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }

        // Each call wires a button to start the given activity from this screen.
        open(R.id.profile_information_button, ProfileInformation.class);
        open(R.id.change_password_button, ChangePasswordActivity.class);
        open(R.id.groups_button, GroupsActivity.class);
        open(R.id.properties_button, OutfitterActivity.class);

        User.currentUser();
        metricUnitsCheckbox = (SLFormCheckbox) findViewById(R.id.metric_units_checkbox);
        // Checked from the current setting before the listener is attached, so this initial state
        // does not trigger a save.
        metricUnitsCheckbox.setChecked(Statics.displayUnit == Statics.DisplayUnit.METRIC);
        metricUnitsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveDisplayUnits(isChecked);
            }
        });
    }

    /**
     * Captures the target class in the click listener; the button id must exist in
     * activity_settings or findViewById returns null.
     */
    private void open(int buttonId, final Class<?> activity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsFragment.this, activity));
            }
        });
    }

    private void saveDisplayUnits(final boolean metric) {
        User user = User.currentUser();
        // Without a logged-in user there is nothing to update, and the checkbox is left as the
        // user set it.
        if (user == null) {
            return;
        }
        user.display_units_in = metric ? "metric" : "imperial";
        // The progress message stays until the next SLToast message replaces it.
        SLToast.showProgress(findViewById(android.R.id.content), "Saving units");
        RestAdapterSingleton.getInstance().apiService.updateUser(user.id, user, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The user returned by the server, not the local one, is saved.
                user.saveOrUpdate();
                // The app-wide unit changes only after the server has accepted it.
                Statics.displayUnit = metric ? Statics.DisplayUnit.METRIC : Statics.DisplayUnit.IMPERIAL;
                // showSuccess first dismisses the "Saving units" progress message.
                SLToast.showSuccess(findViewById(android.R.id.content), "Units Saved");
            }

            @Override
            public void failure(RetrofitError error) {
                // The error message is taken from the server's reply when it has one.
                SLToast.showError(findViewById(android.R.id.content), error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen; the event is still passed to the superclass.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
