package com.dalbetro.scoutlook.view.log.frags.biggame;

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

public class BigGameLogFragment extends LogFragment {
    private SLInputTextView matureMalesInputTextView;
    private SLInputTextView youngMalesInputTextView;
    private SLInputTextView matureFemalesInputTextView;
    private SLInputTextView youngFemalesInputTextView;

    public BigGameLogFragment() {
        // Required empty public constructor
    }

    public static BigGameLogFragment newInstance(Log log) {
        BigGameLogFragment fragment = new BigGameLogFragment();
        fragment.log = log;
        return fragment;
    }

    public static BigGameLogFragment newInstance(Log log, boolean editable, AnimalDataInterface animalDataInterface) {
        BigGameLogFragment fragment = new BigGameLogFragment();
        fragment.log = log;
        fragment.editable = editable;
        fragment.animalDataInterface = animalDataInterface;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_big_game_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        matureMalesInputTextView = (SLInputTextView) view.findViewById(R.id.mature_males_observed_textview);
        youngMalesInputTextView = (SLInputTextView) view.findViewById(R.id.young_males_observed_textview);
        matureFemalesInputTextView = (SLInputTextView) view.findViewById(R.id.mature_females_observed_textview);
        youngFemalesInputTextView = (SLInputTextView) view.findViewById(R.id.young_females_observed_textview);

        if (log != null) {
            populateFields();
        }
        setFieldsEditable();
    }

    private void populateFields() {
        matureMalesInputTextView.setText(log.getLog_meta().mature_males_observed.toString());
        youngMalesInputTextView.setText(log.getLog_meta().young_males_observed.toString());
        matureFemalesInputTextView.setText(log.getLog_meta().mature_females_observed.toString());
        youngFemalesInputTextView.setText(log.getLog_meta().young_females_observed.toString());
    }

    private void setFieldsEditable() {
        matureMalesInputTextView.setEditable(editable);
        youngMalesInputTextView.setEditable(editable);
        matureFemalesInputTextView.setEditable(editable);
        youngFemalesInputTextView.setEditable(editable);
    }

    @Override
    public void getAnimalData() {
        AnimalMeta animalMeta = new AnimalMeta();
        animalMeta.animal_id = animal.id;

        Integer matureMales = matureMalesInputTextView.getText().length() > 0 ? Integer.parseInt(matureMalesInputTextView.getText()) : 0;
        Integer youngMales = youngMalesInputTextView.getText().length() > 0 ? Integer.parseInt(youngMalesInputTextView.getText()) : 0;
        Integer matureFemales = matureFemalesInputTextView.getText().length() > 0 ? Integer.parseInt(matureFemalesInputTextView.getText()) : 0;
        Integer youngFemales = youngFemalesInputTextView.getText().length() > 0 ? Integer.parseInt(youngFemalesInputTextView.getText()) : 0;

        ArrayList<AnimalMeta> animalMetaList = new ArrayList<>();
        animalMetaList.add(animalMeta);

        LogMeta logMeta = LogMeta.newBigGame(matureMales, youngMales, matureFemales, youngFemales);
        animalDataInterface.animalData(logMeta, animalMetaList);
    }
}
