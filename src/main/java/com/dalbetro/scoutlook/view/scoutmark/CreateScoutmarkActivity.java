/*
 * Creates a new scoutmark, or edits the one whose id arrives as annotation_id. The form offers the
 * scoutmark categories of the relevant animal. Saving sends the annotation to the API when online,
 * or stores it and queues it with OfflineManager when not. Edits are stored locally before any
 * network call, while a new scoutmark is stored locally only when offline or from the server's
 * reply. Every save that reaches closeActivity returns RESULT_OK with the annotation's id as
 * object_id.
 */
package com.dalbetro.scoutlook.view.scoutmark;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.Attribute;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.OfflineManager;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.reusableviews.SLFormCheckbox;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates or edits a scoutmark.
 */
public class CreateScoutmarkActivity extends AppCompatActivity {
    /**
     * Category name preselected when the intent's gobblespot flag is true; it must match an
     * entry's name exactly.
     */
    public static final String GOBBLE_SPOT = "Gobble Spot";

    /**
     * Null means this screen creates a new scoutmark.
     */
    private Annotation scoutmark;
    /**
     * Coordinates sent with a new scoutmark; for an edit they come from the stored one.
     */
    private Double latitude;
    private Double longitude;
    private List<Attribute> categories;

    private SLInputSpinner categorySpinner;
    private SLInputTextView notesTextView;
    private SLFormCheckbox availableOfflineCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scoutmark);

        if (getIntent().hasExtra("annotation_id")) {
            // The stored annotation with this id; if this gives null, the screen falls back to
            // creating a new scoutmark.
            scoutmark = Annotation.find(Annotation.class, getIntent().getLongExtra("annotation_id", 0));
        }
        // Missing extras default to 0; an edit then replaces them with the scoutmark's own
        // coordinates.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        if (scoutmark != null) {
            latitude = scoutmark.getLatitude();
            longitude = scoutmark.getLongitude();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle((scoutmark == null ? "New " : "Edit ") + getString(R.string.scoutmarx));
        }

        setupUI();
    }

    private void setupUI() {
        categorySpinner = (SLInputSpinner) findViewById(R.id.scoutmark_category_spinner);
        notesTextView = (SLInputTextView) findViewById(R.id.scoutmark_notes_textview);
        availableOfflineCheckbox = (SLFormCheckbox) findViewById(R.id.scoutmark_available_offline_checkbox);
        TextView saveButton = (TextView) findViewById(R.id.save_scoutmark_button);

        // An edit uses the scoutmark's own animal and a new mark uses the globally chosen one, so
        // the category list matches the mark's animal.
        Long animalId = scoutmark != null ? scoutmark.animal_id : GlobalAnimalSingleton.getInstance().animalId;
        categories = Attribute.attributeList(Animal.find(Animal.class, animalId), Attribute.SCOUTMARK);
        categorySpinner.setEntries(categories);

        if (scoutmark != null) {
            selectCategory(scoutmark.getCategory());
            notesTextView.setText(scoutmark.getDetails());
            availableOfflineCheckbox.setChecked(scoutmark.isStore_map_data_offline());
            saveButton.setText("Save");
        } else if (getIntent().getBooleanExtra("gobblespot", false)) {
            selectCategory(GOBBLE_SPOT);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScoutmark();
            }
        });
    }

    /**
     * Selects the entry whose name equals the category. The loop does not stop at a match, so with
     * duplicate names the last one wins; no match leaves the spinner as it was.
     */
    private void selectCategory(String category) {
        if (categories == null) return;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).name.equals(category)) {
                categorySpinner.setSelectedIndex(i);
            }
        }
    }

    private void saveScoutmark() {
        String category = categorySpinner.getText();
        // A category is required; nothing is saved or sent without one.
        if (category == null || category.length() == 0) {
            SLToast.showError(findViewById(android.R.id.content), "Please choose a category");
            return;
        }

        SLToast.showProgress(findViewById(android.R.id.content), "Saving " + getString(R.string.scoutmarx) + "...");
        // user_id for the API calls is read from here, defaulting to 0 when absent.
        final SharedPreferences prefs = getSharedPreferences("SLPREFS", MODE_PRIVATE);

        if (scoutmark == null) {
            Annotation annotation = Annotation.createScoutMark(category, latitude, longitude, category,
                    notesTextView.getText(), availableOfflineCheckbox.isChecked(), GlobalAnimalSingleton.getInstance().animalId, null);

            // Offline, the mark is stored locally and queued for creation by its local id, and the
            // screen closes as if saved.
            if (!Statics.hasInternetConnection(this)) {
                annotation.saveModel();
                OfflineManager.addToQueue(annotation.getId(), Annotation.class, OfflineManager.CREATE);
                closeActivity(annotation);
                return;
            }

            RestAdapterSingleton.getInstance().apiService.createAnnotation(prefs.getLong("user_id", 0), annotation, new Callback<Annotation>() {
                @Override
                public void success(Annotation annotation, Response response) {
                    // The server's returned annotation is what gets stored and whose id is
                    // returned; if the call fails, nothing is stored locally.
                    annotation.saveModel();
                    closeActivity(annotation);
                }

                @Override
                public void failure(RetrofitError error) {
                    SLToast.showError(findViewById(android.R.id.content), error);
                }
            });
        } else {
            // Title is kept equal to the category, as it is for a new mark.
            scoutmark.category = category;
            scoutmark.title = category;
            scoutmark.details = notesTextView.getText();
            scoutmark.store_map_data_offline = availableOfflineCheckbox.isChecked();
            // Stored locally before any network call, so the edit is kept whether or not the
            // update reaches the server.
            scoutmark.saveModel();

            if (!Statics.hasInternetConnection(this)) {
                OfflineManager.addToQueue(scoutmark.id, Annotation.class, OfflineManager.UPDATE);
                closeActivity(scoutmark);
                return;
            }

            RestAdapterSingleton.getInstance().apiService.updateAnnotation(prefs.getLong("user_id", 0), scoutmark.id, scoutmark, new Callback<Annotation>() {
                @Override
                public void success(Annotation annotation, Response response) {
                    closeActivity(scoutmark);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed update is queued for later, and the screen stays open.
                    OfflineManager.addToQueue(scoutmark.id, Annotation.class, OfflineManager.UPDATE);
                    SLToast.showError(findViewById(android.R.id.content), error);
                }
            });
        }
    }

    private void closeActivity(Annotation annotation) {
        SLToast.showSuccess(findViewById(android.R.id.content), getString(R.string.scoutmarx) + " saved!");
        Intent data = new Intent();
        // Callers read object_id from the result; for a new mark it is the saved annotation's id.
        data.putExtra("object_id", annotation.id);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home press finishes the activity and is still passed to super, so the return value
        // comes from super.
        return super.onOptionsItemSelected(item);
    }
}
