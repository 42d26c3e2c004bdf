package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

public class AddOptionsDialog extends Dialog implements View.OnClickListener {
    private TextView newGobblespotButton;

    private Bitmap bgImage;

    private AddOptionsListener addOptionsListener;

    public AddOptionsDialog(Context context) {
        super(context, R.style.DialogSlideAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_options);

        // Default action if outside alert is tapped: close alert
        View outside = findViewById(android.R.id.content);
        outside.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dismiss();
            }
        });

        // Layout Items
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
        TextView newLogButton = (TextView) findViewById(R.id.new_log_button);
        TextView newScoutmarkButton = (TextView) findViewById(R.id.new_scoutmark_button);
        TextView newPlaceButton = (TextView) findViewById(R.id.new_place_button);
        TextView newTrailcamButton = (TextView) findViewById(R.id.new_trailcam_button);
        newGobblespotButton = (TextView) findViewById(R.id.new_gobblespot_button);

        // Show gobblespot button only for turkey
        if (GlobalAnimalSingleton.getInstance().animalId == Animal.TURKEY)
            newGobblespotButton.setVisibility(View.VISIBLE);
        else
            newGobblespotButton.setVisibility(View.GONE);

        // Hide trailcam button if app is fishing
        if (getContext().getString(R.string.app_type).equals("fishing"))
            newTrailcamButton.setVisibility(View.GONE);

        // Hide gobblespot button if app is fishing
        if (getContext().getString(R.string.app_type).equals("fishing"))
            newGobblespotButton.setVisibility(View.GONE);


        // Listeners
        closeButton.setOnClickListener(this);
        newLogButton.setOnClickListener(this);
        newScoutmarkButton.setOnClickListener(this);
        newPlaceButton.setOnClickListener(this);
        newTrailcamButton.setOnClickListener(this);
        newGobblespotButton.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupBroadcastReceiver();
        // the species may have changed while the dialog was hidden
        mMessageReceiver.onReceive(getContext(), new Intent("GLOBAL_ANIMAL_CHANGED_NOTIFICATION"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    private void setupBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("GLOBAL_ANIMAL_CHANGED_NOTIFICATION"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GLOBAL_ANIMAL_CHANGED_NOTIFICATION")) {
                if (GlobalAnimalSingleton.getInstance().animalId == Animal.TURKEY)
                    newGobblespotButton.setVisibility(View.VISIBLE);
                else
                    newGobblespotButton.setVisibility(View.GONE);
            }
        }
    };

    /*
    * Click handler
    * */

    /**
     * For the custom menu, we need to know what was selected so we can pass this along.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_button: // Needs to be here, because we dismiss at the end of this method.
                break;
            case R.id.new_log_button:
                addOptionsListener.newLog();
                break;
            case R.id.new_scoutmark_button:
                addOptionsListener.newScoutmark();
                break;
            case R.id.new_place_button:
                addOptionsListener.newPlace();
                break;
            case R.id.new_trailcam_button:
                addOptionsListener.newTrailcam();
                break;
            case R.id.new_gobblespot_button:
                addOptionsListener.newGobblespot();
                break;
            default:
                break;
        }

        dismiss();
    }

    /*
    * Listener
    * */

    public void setAddOptionListener(AddOptionsListener listener) {
        addOptionsListener = listener;
    }

    public interface AddOptionsListener {
        void newLog();

        void newScoutmark();

        void newPlace();

        void newTrailcam();

        void newGobblespot();
    }

}
