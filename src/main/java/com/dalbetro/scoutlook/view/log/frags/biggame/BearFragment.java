package com.dalbetro.scoutlook.view.log.frags.biggame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.weather.LogMeta;
import com.dalbetro.scoutlook.view.log.frags.AnimalDataInterface;
import com.dalbetro.scoutlook.view.log.frags.LogFragment;
import com.dalbetro.scoutlook.view.reusableviews.SLFormCheckbox;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;

import java.util.ArrayList;

public class BearFragment extends LogFragment {
    private SLInputSpinner ageSpinner;
    private SLInputTextView weightTextView;
    private SLInputTextView skullSizeTextView;
    private SLInputSpinner colorPhaseSpinner;

    private SLInputSpinner killOverSpinner;
    private SLFormCheckbox attractantCheckbox;
    private SLFormCheckbox dogsUsedCheckbox;
    private SLInputSpinner callTypeSpinner;
    private SLFormCheckbox decoysUsedCheckbox;

    public static BearFragment newInstance(AnimalDataInterface animalDataInterface) {
        BearFragment fragment = new BearFragment();
        fragment.animalDataInterface = animalDataInterface;
        return fragment;
    }

    public BearFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bear, container, false);
    }

    @Override
    public void getAnimalData() {
        super.getAnimalData();

        AnimalMeta animalMeta = AnimalMeta.newBear(
                Float.parseFloat(ageSpinner.getText()),
                Double.parseDouble(weightTextView.getText()),
                Double.parseDouble(skullSizeTextView.getText()),
                colorPhaseSpinner.getText());

        LogMeta logMeta = LogMeta.newBear(
                killOverSpinner.getText(),
                attractantCheckbox.isChecked(),
                dogsUsedCheckbox.isChecked(),
                callTypeSpinner.getText(),
                decoysUsedCheckbox.isChecked());

        ArrayList<AnimalMeta> animalMetaList = new ArrayList<>();
        animalMetaList.add(animalMeta);

        animalDataInterface.animalData(logMeta, animalMetaList);
    }
}
