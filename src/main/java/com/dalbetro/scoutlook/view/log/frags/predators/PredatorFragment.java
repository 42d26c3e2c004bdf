package com.dalbetro.scoutlook.view.log.frags.predators;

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
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;

import java.util.ArrayList;

/**
 * Fragment that pertains to the predator type of the log.
 */
public class PredatorFragment extends LogFragment {

    private SLInputTextView numberSeenTextView;

    public static PredatorFragment newInstance(Log log, boolean isEditable, AnimalDataInterface animalDataInterface) {
        PredatorFragment predatorFragment = new PredatorFragment();
        predatorFragment.log = log;
        predatorFragment.editable = isEditable;
        predatorFragment.animalDataInterface = animalDataInterface;

        return predatorFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_predator_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberSeenTextView = (SLInputTextView) view.findViewById(R.id.number_seen_textview);
        if (log != null && log.getLog_meta() != null) {
            numberSeenTextView.setText(log.getLog_meta().number_seen + "");
        }
        numberSeenTextView.setEditable(editable);
    }

    @Override
    public void getAnimalData() {
        super.getAnimalData();
        Integer numberSeen = numberSeenTextView.getText().length() > 0 ? Integer.parseInt(numberSeenTextView.getText()) : 0;
        animalDataInterface.animalData(LogMeta.newPredator(numberSeen), new ArrayList<AnimalMeta>());
    }
}
