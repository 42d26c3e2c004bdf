package com.dalbetro.scoutlook.view.log;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.api.WeatherAPICallAdapter;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.Media;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.OfflineManager;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.PhotoActivity;
import com.dalbetro.scoutlook.view.log.frags.LogEditFragment;
import com.dalbetro.scoutlook.view.reusableviews.PhotoView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateLogActivity extends PhotoActivity {

    public static final String CREATE_LOG_ACTIVITY = "CREATE_LOG_ACTIVITY";
    private TextView addLogButton;
    private Log log;
    private LogEditFragment logEditFragment;
    private Toolbar toolbar;
    private ArrayList<Long> media_ids = new ArrayList<>();
    private Annotation annotation;
    private Double latitude;
    private Double longitude;
    private Current currentWeather;
    private Animal animal;
    private boolean uploadLog = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_log);
        Tracker t = SLApplication.getInstance().getDefaultTracker();
        t.setScreenName("Image~" + getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
        log = Log.find(Log.class, getIntent().getLongExtra("log_id", -1));
        annotation = Annotation.find(Annotation.class, getIntent().getLongExtra("place_id", -1));
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        animal = Animal.find(Animal.class, GlobalAnimalSingleton.getInstance().animalId);
        if(annotation != null) {
            latitude = annotation.getLatitude();
            longitude = annotation.getLongitude();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            if(log == null) {
                ab.setTitle("New Log");
            }
            else {
                ab.setTitle("Edit Log");
            }
        }

        setupLogEditFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().add(R.id.log_details_container, logEditFragment).commit();

        setupInitialUI();
        fetchWeather();
        setupListeners();


        if(log == null) {
            WeatherAPICallAdapter.getInstance().apiService.getCurrentWeather(latitude + "," + longitude, new Callback<Current>() {
                @Override
                public void success(Current current, Response response) {
                    currentWeather = current;
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });

        }
        else {
            if(log.getMedia() != null) {
                photoView.setBackgroundImage(log.getMedia());
            }
        }
    }

    private void setupLogEditFragment() {
        logEditFragment = LogEditFragment.newInstance(annotation, log, latitude, longitude, new LogEditFragment.LogDetailFragmentListener() {
            @Override
            public void createLog(Log log) {
                if(!uploadingPhoto) {
                    uploadLog(log);
                }
                else {
                    uploadLog = true;
                    CreateLogActivity.this.log = log;
                }
            }
        });
    }

    private void uploadLog(Log log) {
        if(log.getMedia() == null) {
            log.media_ids = media_ids;
        }
        else {
            log.media_ids = media_ids;
            log.media_ids.add(log.getMedia().id);
        }

        SLToast.showProgress(findViewById(android.R.id.content), "Saving log...");

        final SharedPreferences prefs = getSharedPreferences("SLPREFS", MODE_PRIVATE);
        if(log.id == 0) {
            D.logEvent(D.Category.LOG, D.Action.CREATE, new Long(0));
            log.latitude = latitude;
            log.longitude = longitude;
            if(currentWeather != null)
                log.time_zone_name = currentWeather.getTimezoneOffset();

            if(!Statics.hasInternetConnection(CreateLogActivity.this)) {
                log.saveModel();
                OfflineManager.addToQueue(log.getId(), Log.class, OfflineManager.CREATE);
                closeActivity(log);
                return;
            }

            RestAdapterSingleton.getInstance().apiService.createLog(prefs.getLong("user_id", 0), log, new Callback<Log>() {
                @Override
                public void success(Log log, Response response) {
                    log.saveModel();

                    SharedPreferences.Editor editor = getSharedPreferences(CREATE_LOG_ACTIVITY, MODE_PRIVATE).edit();
                    editor.putLong("animal_id", log.getAnimalMetum().animal_id);
                    editor.putString("type", log.getAnimalMetum().type);
                    editor.putString("activity", log.getLog_meta().activity);
                    editor.putString("hunting_tool", log.getLog_meta().hunting_tool);
                    editor.putString("method", log.getLog_meta().method);
                    editor.apply();

                    closeActivity(log);
                }

                @Override
                public void failure(RetrofitError error) {
                    SLToast.showError(findViewById(android.R.id.content), error);
                }
            });
        }
        else {
            D.logEvent(D.Category.LOG, D.Action.UPDATE, new Long(0));
            if(!Statics.hasInternetConnection(CreateLogActivity.this)){
                log.saveModel();

                OfflineManager.addToQueue(log.id, Log.class, OfflineManager.UPDATE);
                closeActivity(log);
                return;
            }
            RestAdapterSingleton.getInstance().apiService.updateLog(prefs.getLong("user_id", 0), log.id, log, new Callback<Log>() {
                @Override
                public void success(Log log, Response response) {
                    log.saveModel();
                    closeActivity(log);
                }

                @Override
                public void failure(RetrofitError error) {
                    SLToast.showError(findViewById(android.R.id.content), error);
                }
            });
        }
    }

    private void closeActivity(Log log) {
        SLToast.showSuccess(findViewById(android.R.id.content), "Log saved!");
        Intent data = new Intent();
        data.putExtra("should_refresh", true);
        data.putExtra("object_id", log.id);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setupInitialUI() {
        photoView = (PhotoView) findViewById(R.id.photo_button);
    }

    @Override
    protected void photoUploaded(Media media) {
        super.photoUploaded(media);
        media_ids.clear();
        media_ids.add(media.id);
        if(uploadLog)
            uploadLog(log);
    }

    private void setupListeners() {
        addLogButton = (TextView) findViewById(R.id.add_log_button);

        if(log != null)
            addLogButton.setText("Save");

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        addLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEditFragment.getAnimalData();
            }
        });
    }

    private void fetchWeather() {
        WeatherAPICallAdapter.getInstance().apiService.getCurrentWeather(latitude + "," + longitude, new Callback<Current>() {
            @Override
            public void success(Current current, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
