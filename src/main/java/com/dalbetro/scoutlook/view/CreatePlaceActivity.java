/*
 * Edits the stored Annotation named by the intent's place_id, or creates a new place, presetting
 * the category for a trail camera. Saving checks the title and turns the typed group name into a
 * stored Cluster id. Online the place goes to the server; offline it is saved locally and queued
 * in OfflineManager for a later sync. Each successful path ends in closeActivity, which may start
 * the offline map download and returns the place id to the caller.
 */
package com.dalbetro.scoutlook.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.util.MapDownloadService;
import com.dalbetro.scoutlook.util.OfflineManager;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.reusableviews.PerfectWindView;
import com.dalbetro.scoutlook.view.reusableviews.SLFormCheckbox;
import com.dalbetro.scoutlook.view.reusableviews.SLInputAutoCompleteTextView;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates or edits a place.
 */
public class CreatePlaceActivity extends AppCompatActivity {

    /**
     * Null means create mode; in edit mode this same object is changed and saved.
     */
    private Annotation place;
    private Double latitude;
    private Double longitude;

    private SLInputTextView titleTextView;
    private SLInputSpinner categorySpinner;
    private SLInputTextView notesTextView;
    private SLInputAutoCompleteTextView groupAutoCompleteTextView;
    private SLFormCheckbox availableOfflineCheckbox;
    private SLFormCheckbox perfectWindCheckbox;
    private PerfectWindView perfectWindView;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_place);

        if (getIntent().hasExtra("place_id")) {
            place = Annotation.find(Annotation.class, getIntent().getLongExtra("place_id", 0));
        }
        // Missing coordinates default to 0; in edit mode the stored position below overrides
        // whatever the intent carried.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        if (place != null) {
            latitude = place.getLatitude();
            longitude = place.getLongitude();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(place == null ? "New Place" : "Edit Place");
        }

        setupUI();
    }

    private void setupUI() {
        titleTextView = (SLInputTextView) findViewById(R.id.place_title_textview);
        categorySpinner = (SLInputSpinner) findViewById(R.id.place_category_spinner);
        notesTextView = (SLInputTextView) findViewById(R.id.place_notes_textview);
        groupAutoCompleteTextView = (SLInputAutoCompleteTextView) findViewById(R.id.place_group_autocomplete_textview);
        availableOfflineCheckbox = (SLFormCheckbox) findViewById(R.id.place_available_offline_checkbox);
        perfectWindCheckbox = (SLFormCheckbox) findViewById(R.id.place_perfect_wind_checkbox);
        perfectWindView = (PerfectWindView) findViewById(R.id.place_perfect_wind_view);
        saveButton = (TextView) findViewById(R.id.save_place_button);

        // Suggestions come from Cluster.groups(); savePlace only links a group whose name equals
        // the typed text.
        groupAutoCompleteTextView.setAutoCompleteList(Cluster.groups());
        perfectWindView.setEditable(true);
        perfectWindView.performRotations();
        perfectWindCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                perfectWindView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        if (place != null) {
            titleTextView.setText(place.getTitle());
            categorySpinner.setSelectedText(place.getCategory());
            notesTextView.setText(place.getDetails());
            if (place.getGroup() != null) {
                groupAutoCompleteTextView.setText(place.getGroup().name);
            }
            availableOfflineCheckbox.setChecked(place.isStore_map_data_offline());
            // perfect_wind_enabled is a nullable Boolean, and null counts as unchecked.
            perfectWindCheckbox.setChecked(place.perfect_wind_enabled != null && place.perfect_wind_enabled);
            perfectWindView.setPerfectWindDirections(place.getPerfectWindDirections());
            saveButton.setText("Save");
        } else if (getIntent().getBooleanExtra("trailcam", false)) {
            // Only a new place opened with the trailcam extra gets a preset category; edit mode
            // ignores the extra.
            categorySpinner.setSelectedText("Trail Camera");
        }
        // The listener above only reacts to later changes, and an unchecked box in create mode
        // never fires it, so the starting visibility is set here.
        perfectWindView.setVisibility(perfectWindCheckbox.isChecked() ? View.VISIBLE : View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlace();
            }
        });
    }

    private void savePlace() {
        // A title of only spaces counts as empty; the form stays open with an error.
        if (titleTextView.getText().trim().length() == 0) {
            SLToast.showError(findViewById(android.R.id.content), "Please enter a title");
            return;
        }

        // Matches the trimmed text against stored group names; an empty or unknown name gives a
        // null groupId, so the place gets no group.
        Cluster group = new Select().from(Cluster.class).where("name=?", groupAutoCompleteTextView.getText().trim()).executeSingle();
        Long groupId = group != null ? group.id : null;

        SLToast.showProgress(findViewById(android.R.id.content), "Saving place...");
        // Both requests send the user id read from here, which is 0 when none is stored.
        final SharedPreferences prefs = getSharedPreferences("SLPREFS", MODE_PRIVATE);

        if (place == null) {
            // Built from the form before the connection check, so the offline and online paths
            // send the same values.
            Annotation annotation = Annotation.createPlace(categorySpinner.getText(), latitude, longitude,
                    titleTextView.getText(), notesTextView.getText(), groupId, false, perfectWindCheckbox.isChecked(),
                    perfectWindView.getPerfectWindDirections(), availableOfflineCheckbox.isChecked(), null);

            if (!Statics.hasInternetConnection(this)) {
                // Saved before queuing because the CREATE entry takes the local id from the saved
                // model.
                annotation.saveModel();
                OfflineManager.addToQueue(annotation.getId(), Annotation.class, OfflineManager.CREATE);
                closeActivity(annotation);
                return;
            }

            RestAdapterSingleton.getInstance().apiService.createAnnotation(prefs.getLong("user_id", 0), annotation, new Callback<Annotation>() {
                @Override
                public void success(Annotation annotation, Response response) {
                    // Only the server's returned copy is stored locally; on failure nothing is
                    // saved and the form stays open showing the error.
                    annotation.saveModel();
                    closeActivity(annotation);
                }

                @Override
                public void failure(RetrofitError error) {
                    SLToast.showError(findViewById(android.R.id.content), error);
                }
            });
        } else {
            place.title = titleTextView.getText();
            place.category = categorySpinner.getText();
            place.details = notesTextView.getText();
            place.cluster_id = groupId;
            place.group = null;
            place.store_map_data_offline = availableOfflineCheckbox.isChecked();
            place.perfect_wind_enabled = perfectWindCheckbox.isChecked();
            place.perfect_wind_directions = perfectWindView.getPerfectWindDirections();
            // Edits are written locally before any network call, so they survive a failed request
            // or a missing connection.
            place.saveModel();

            if (!Statics.hasInternetConnection(this)) {
                // The place was already saved above, so offline only an UPDATE entry is queued.
                OfflineManager.addToQueue(place.id, Annotation.class, OfflineManager.UPDATE);
                closeActivity(place);
                return;
            }

            RestAdapterSingleton.getInstance().apiService.updateAnnotation(prefs.getLong("user_id", 0), place.id, place, new Callback<Annotation>() {
                @Override
                public void success(Annotation annotation, Response response) {
                    // Closes with the local place, not the server's reply.
                    closeActivity(place);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed update is queued for a later sync and the error is shown, while the
                    // screen stays open.
                    OfflineManager.addToQueue(place.id, Annotation.class, OfflineManager.UPDATE);
                    SLToast.showError(findViewById(android.R.id.content), error);
                }
            });
        }
    }

    private void closeActivity(Annotation annotation) {
        SLToast.showSuccess(findViewById(android.R.id.content), "Place saved!");
        // An offline save keeps the flag but starts no download here, since the download needs a
        // connection.
        if (annotation.isStore_map_data_offline() && Statics.hasInternetConnection(this)) {
            startService(new Intent(this, MapDownloadService.class).putExtra("annotation_id", annotation.id));
        }
        Intent data = new Intent();
        // The caller receives the place id as object_id with RESULT_OK.
        data.putExtra("object_id", annotation.id);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up leaves without saving or setting a result, so the caller gets RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
