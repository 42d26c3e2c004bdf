package com.dalbetro.scoutlook.view.scouttrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Names and saves a ScoutTrex.
 */
public class CreateScouttrackActivity extends AppCompatActivity {
    private static final String[] COLOR_NAMES = {"Orange", "Red", "Yellow", "Green", "Blue", "White"};
    private static final String[] COLORS = {"#FF9800", "#F44336", "#FFEB3B", "#4CAF50", "#2196F3", "#FFFFFF"};

    private Breadcrumb breadcrumb;
    private SLInputTextView nameTextView;
    private SLInputTextView notesTextView;
    private SLInputSpinner colorSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scouttrack);

        long scouttracksId = getIntent().getLongExtra("scouttracks_id", 0);
        if (scouttracksId != 0) {
            breadcrumb = Breadcrumb.load(Breadcrumb.class, scouttracksId);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle((breadcrumb == null ? "Save " : "Edit ") + getString(R.string.scouttrax));
        }

        nameTextView = (SLInputTextView) findViewById(R.id.scouttrack_name_textview);
        notesTextView = (SLInputTextView) findViewById(R.id.scouttrack_notes_textview);
        colorSpinner = (SLInputSpinner) findViewById(R.id.scouttrack_color_spinner);
        colorSpinner.setEntries(COLOR_NAMES);
        if (breadcrumb != null) {
            nameTextView.setText(breadcrumb.getName());
            notesTextView.setText(breadcrumb.getNotes());
            colorSpinner.setSelectedIndex(Math.max(0, Arrays.asList(COLORS).indexOf(breadcrumb.getColor())));
        }

        findViewById(R.id.save_scouttrack_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScouttrack();
            }
        });
    }

    private void saveScouttrack() {
        String name = nameTextView.getText();
        if (name == null || name.trim().length() == 0) {
            SLToast.showError(findViewById(android.R.id.content), "Please name your " + getString(R.string.scouttrax));
            return;
        }
        String color = COLORS[Arrays.asList(COLOR_NAMES).indexOf(colorSpinner.getText())];

        if (breadcrumb == null) {
            final Breadcrumb saved = new Breadcrumb(name, notesTextView.getText(), color,
                    getIntent().getDoubleExtra("distance", 0), TrackingDataHolder.getPoints(),
                    getIntent().getLongExtra("started_at", 0), getIntent().getLongExtra("ended_at", 0));
            saved.saveModel();
            TrackingDataHolder.setPoints(null);

            // The server gets the track, then its points in chunks; the local row keeps the server id
            new Breadcrumb(saved).uploadBreadcrumb(new Callback<Breadcrumb>() {
                @Override
                public void success(Breadcrumb uploaded, Response response) {
                    saved.id = uploaded.id;
                    saved.save();
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
            closeActivity(saved);
            return;
        }

        breadcrumb.setName(name);
        breadcrumb.setNotes(notesTextView.getText());
        breadcrumb.setColor(color);
        breadcrumb.save();
        if (breadcrumb.id == null) {
            closeActivity(breadcrumb);
            return;
        }

        SLToast.showProgress(findViewById(android.R.id.content), "Saving " + getString(R.string.scouttrax) + "...");
        RestAdapterSingleton.getInstance().apiService.updateBreadcrumb(breadcrumb.id, breadcrumb, new Callback<Breadcrumb>() {
            @Override
            public void success(Breadcrumb updated, Response response) {
                closeActivity(breadcrumb);
            }

            @Override
            public void failure(RetrofitError error) {
                SLToast.showError(findViewById(android.R.id.content), error);
            }
        });
    }

    private void closeActivity(Breadcrumb saved) {
        SLToast.dismissProgress();
        Intent data = new Intent();
        data.putExtra("object_id", saved.getId());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
