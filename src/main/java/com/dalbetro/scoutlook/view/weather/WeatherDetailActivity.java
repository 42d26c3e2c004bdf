package com.dalbetro.scoutlook.view.weather;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.dialogs.AddOptionsDialog;
import com.dalbetro.scoutlook.dialogs.ProgressDialog;
import com.dalbetro.scoutlook.util.GPSClient;
import com.dalbetro.scoutlook.util.StringUtils;
import com.dalbetro.scoutlook.view.CreatePlaceActivity;
import com.dalbetro.scoutlook.view.log.CreateLogActivity;
import com.dalbetro.scoutlook.view.place.frags.WeatherFragment;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.scoutmark.CreateScoutmarkActivity;

public class WeatherDetailActivity extends AppCompatActivity {
    private TextView addButton;
    private AddOptionsDialog addOptionsDialog;
    private TextView subtitleTextView;
    private TextView coordTextView;
    private Toolbar toolbar;
    private Double lat;
    private Double lng;
    private WeatherFragment weatherFragment;
    private GPSClient gpsClient;
    private WeatherCurrentFragment.WeatherCurrentFragmentInterface weatherCurrentFragmentInterface;
    final private int PLACE_CHANGED = 100;
    final private int LOG_CHANGED = 101;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_detail);
        lat = getIntent().getDoubleExtra("lat", 0d);
        lng = getIntent().getDoubleExtra("lng", 0d);

        if (lat != 0d) {
            setupUI();
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            GPSClient.GPSListener listener = new GPSClient.GPSListener() {
                @Override
                public void userLocationChanged(GPSClient client, LatLng latLng) {
                    lat = latLng.latitude;
                    lng = latLng.longitude;
                    client.setGpsListener(null);
                    setupUI();
                    progressDialog.dismiss();
                }

                @Override
                public void userLocationEnabled(GPSClient client, Location location) {

                }
            };
            gpsClient = new GPSClient(this, listener);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsClient != null) {
            gpsClient.setGpsListener(null);
        }
    }

    private void setupUI() {

        // Create new fragment and transaction, unless it was restored with the activity
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    weatherFragment = WeatherFragment.newInstance(lat, lng, getIntent().getStringExtra("type"))
            ).commit();
        }

        subtitleTextView = (TextView) findViewById(R.id.subtitle_textview);
        coordTextView = (TextView) findViewById(R.id.coordinates_textview);
        String title = getIntent().getStringExtra("title");
        String subtitle = getIntent().getStringExtra("subtitle");

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(0);
        toolbar.getBackground().setAlpha(0);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringUtils.toolbarString(title));
        }

        subtitleTextView.setText("");
        coordTextView.setText(StringUtils.formatLocation(lat, lng));

        addOptionsDialog = new AddOptionsDialog(this);
        addOptionsDialog.setAddOptionListener(new AddOptionsDialog.AddOptionsListener() {
            @Override
            public void newLog() {
                Intent intent = new Intent(WeatherDetailActivity.this, CreateLogActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                startActivityForResult(intent, LOG_CHANGED);
            }

            @Override
            public void newScoutmark() {
                Intent intent = new Intent(WeatherDetailActivity.this, CreateScoutmarkActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);

                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void newPlace() {
                Intent intent = new Intent(WeatherDetailActivity.this, CreatePlaceActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);

                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void newTrailcam() {
                Intent intent = new Intent(WeatherDetailActivity.this, CreatePlaceActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("trailcam", true);

                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void newGobblespot() {
                Intent intent = new Intent(WeatherDetailActivity.this, CreateScoutmarkActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("gobblespot", true);

                startActivityForResult(intent, PLACE_CHANGED);
            }

        });
        addButton = (TextView) findViewById(R.id.add_button);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOptionsDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            data.putExtra("weather_request", requestCode);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
