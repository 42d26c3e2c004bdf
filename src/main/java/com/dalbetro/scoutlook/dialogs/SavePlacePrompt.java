package com.dalbetro.scoutlook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

public class SavePlacePrompt extends Dialog {

    private TextView saveCurrentLocationButton;
    private TextView searchLocationButton;
    private TextView enterGPSButton;
    private TextView notNowButton;

    public SavePlacePrompt(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_place);

        saveCurrentLocationButton = (TextView) findViewById(R.id.save_place_dialog_save_current_location);
        searchLocationButton = (TextView) findViewById(R.id.save_place_dialog_search_location);
        enterGPSButton = (TextView) findViewById(R.id.save_place_dialog_enter_gps);
        notNowButton = (TextView) findViewById(R.id.save_place_dialog_not_now);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(savePlacePromptListener != null) {
                    if(v.getId() == R.id.save_place_dialog_save_current_location) {
                        savePlacePromptListener.saveCurrentLocation();
                    } else if(v.getId() == R.id.save_place_dialog_search_location) {
                        savePlacePromptListener.searchLocation();
                    } else if(v.getId() == R.id.save_place_dialog_enter_gps) {
                        savePlacePromptListener.enterGPS();
                    }
                }

                dismiss();
            }
        };

        saveCurrentLocationButton.setOnClickListener(listener);
        searchLocationButton.setOnClickListener(listener);
        enterGPSButton.setOnClickListener(listener);
        notNowButton.setOnClickListener(listener);
    }

    public interface SavePlacePromptListener {
        void saveCurrentLocation();
        void searchLocation();
        void enterGPS();
    }

    private SavePlacePromptListener savePlacePromptListener;

    public void setSavePlacePromptListener(SavePlacePromptListener savePlacePromptListener) {
        this.savePlacePromptListener = savePlacePromptListener;
    }
}
