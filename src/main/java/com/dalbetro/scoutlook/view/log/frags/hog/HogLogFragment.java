package com.dalbetro.scoutlook.view.log.frags.hog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.weather.LogMeta;
import com.dalbetro.scoutlook.view.log.frags.AnimalDataInterface;
import com.dalbetro.scoutlook.view.log.frags.LogFragment;

import java.util.ArrayList;

/**
 * Fragment that pertains to the wild hog type of the log.
 */

public class HogLogFragment extends LogFragment {

    private AnimalDataInterface animalDataInterface;

    public static HogLogFragment newInstance(Log log, boolean isEditable, AnimalDataInterface animalDataInterface) {
        HogLogFragment hogLogFragment = new HogLogFragment();
        hogLogFragment.log = log;
        hogLogFragment.editable = isEditable;
        hogLogFragment.animalDataInterface = animalDataInterface;

        return hogLogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hog_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (log != null) {
            populateFields();
        }
        setFieldsEditable();
    }

    private void setFieldsEditable() {

    }

    private void populateFields() {
    }



    @Override
    public void getAnimalData() {
        super.getAnimalData();
        AnimalMeta animalMeta = AnimalMeta.newHog(type);
        ArrayList<AnimalMeta> animalMetas = new ArrayList<>();
        animalMetas.add(animalMeta);
        animalDataInterface.animalData(new LogMeta(), animalMetas);
    }
}
