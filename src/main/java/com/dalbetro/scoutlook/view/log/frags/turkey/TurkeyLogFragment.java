package com.dalbetro.scoutlook.view.log.frags.turkey;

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
 * Fragment that pertains to the turkey type of the log.
 */
public class TurkeyLogFragment extends LogFragment {

    public static TurkeyLogFragment newInstance(Log log, boolean isEditable, AnimalDataInterface animalDataInterface) {
        TurkeyLogFragment turkeyLogFragment = new TurkeyLogFragment();
        turkeyLogFragment.log = log;
        turkeyLogFragment.editable = isEditable;
        turkeyLogFragment.animalDataInterface = animalDataInterface;

        return turkeyLogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_turkey_log, container, false);
    }

    @Override
    public void getAnimalData() {
        super.getAnimalData();
        animalDataInterface.animalData(new LogMeta(), new ArrayList<AnimalMeta>());
    }
}
