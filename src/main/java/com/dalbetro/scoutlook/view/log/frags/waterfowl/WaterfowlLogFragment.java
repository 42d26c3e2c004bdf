package com.dalbetro.scoutlook.view.log.frags.waterfowl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.weather.LogMeta;
import com.dalbetro.scoutlook.view.log.frags.AnimalDataInterface;
import com.dalbetro.scoutlook.view.log.frags.LogFragment;

import java.util.ArrayList;

/**
 * Fragment that pertains to the waterfowl type of the log.
 */

public class WaterfowlLogFragment extends LogFragment {

    private AnimalDataInterface animalDataInterface;

    public static WaterfowlLogFragment newInstance(Log log, boolean isEditable, AnimalDataInterface animalDataInterface) {
        WaterfowlLogFragment waterfowlLogFragment = new WaterfowlLogFragment();
        waterfowlLogFragment.log = log;
        waterfowlLogFragment.editable = isEditable;
        waterfowlLogFragment.animalDataInterface = animalDataInterface;

        return waterfowlLogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waterfowl_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupUI();

        if (log != null) {
            populateFields();
        }
        setFieldsEditable();
    }

    private void setupUI() {

    }

    private void setFieldsEditable() {

    }

    private void populateFields() {

    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        super.activityResult(requestCode, resultCode, data);

    }

    @Override
    public void getAnimalData() {
        super.getAnimalData();
        animalDataInterface.animalData(new LogMeta(), new ArrayList<>());
    }
}
