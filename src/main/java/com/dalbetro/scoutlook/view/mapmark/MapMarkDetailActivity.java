package com.dalbetro.scoutlook.view.mapmark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.activeandroid.query.Delete;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.dialogs.ShareDialog;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.util.ImageUtils;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.google.maps.android.SphericalUtil;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static butterknife.ButterKnife.findById;

/**
 * Shows a map mark.
 */
public class MapMarkDetailActivity extends AppCompatActivity {
    private Perimeter perimeter;
    private TextView deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_mark_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        perimeter = Perimeter.load(Perimeter.class, getIntent().getLongExtra("mapmark_id", 0l));
        if (perimeter == null) {
            finish();
            return;
        }
        if (actionBar != null) {
            actionBar.setTitle(perimeter.getName());
        }

        TextView titleTextView = findById(this, R.id.title_textview);
        TextView pointsTextView = findById(this, R.id.distance_textview);
        TextView sharedByTextView = findById(this, R.id.shared_by_textview);
        SLInputTextView notesTextView = findById(this, R.id.mapmark_notes_textview);
        ImageView bgImageView = findById(this, R.id.bg_imageview);
        FloatingActionButton shareButton = findById(this, R.id.share_fab);
        deleteButton = findById(this, R.id.mapmark_delete_button);

        double acres = perimeter.getPoints().size() > 2 ? SphericalUtil.computeArea(GPSPoint.pointsToLatLng(perimeter.getPoints())) * 0.000247105 : 0;
        titleTextView.setText(String.format(Locale.US, "%.2f acres", acres));
        pointsTextView.setText(perimeter.getPoints().size() + " points");
        notesTextView.setText(perimeter.getNotes());
        notesTextView.setEditable(false);
        sharedByTextView.setText(perimeter.getShared_by_user() != null ? "Shared by: " + perimeter.getShared_by_user().fullName() : "");

        String url = ImageUtils.imageUrl(400, 400, perimeter.getPoints(), perimeter.getColor());
        if (url != null) {
            Picasso.with(this).load(url).into(bgImageView);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog.newInstance(perimeter.id.intValue(), "mapmarx", perimeter.getName()).show(getSupportFragmentManager(), "share_dialog");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(v.getContext())
                        .setTitle("Delete " + getString(R.string.mapmarx) + "?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePerimeter();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    private void deletePerimeter() {
        final Long id = perimeter.id;

        RestAdapterSingleton.getInstance().apiService.deletePerimeter(id, new Callback<Perimeter>() {
            @Override
            public void success(Perimeter deleted, Response response) {
                new Delete().from(GPSPoint.class).where("perimeter_id=?", perimeter.getId()).execute();
                perimeter.delete();
                LocalBroadcastManager.getInstance(MapMarkDetailActivity.this).sendBroadcast(new Intent("PERIMETERS_UPDATED_NOTIFICATION"));
                SLToast.showSuccess(deleteButton, getString(R.string.mapmarx) + " Deleted!");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                SLToast.showError(deleteButton, error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
