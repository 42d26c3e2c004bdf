package com.dalbetro.scoutlook.view.log.frags.deer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.species.Attribute;
import com.dalbetro.scoutlook.models.weather.LogMeta;
import com.dalbetro.scoutlook.view.log.frags.AnimalDataInterface;
import com.dalbetro.scoutlook.view.log.frags.LogFragment;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;

import java.util.ArrayList;

public class DeerLogFragment extends LogFragment {
    private LinearLayout pointsContainer;
    private SLInputTextView buckNameTextView;
    private SLInputSpinner estimatedAgeSpinner;
    private SLInputSpinner maturitySpinner;
    private SLInputSpinner leftPointsSpinner;
    private SLInputSpinner rightPointsSpinner;

    public DeerLogFragment() {
        // Required empty public constructor
    }

    public static DeerLogFragment newInstance(Log log, boolean editable) {
        DeerLogFragment fragment = new DeerLogFragment();
        fragment.log = log;
        fragment.editable = editable;
        return fragment;
    }

    public static DeerLogFragment newInstance(Log log, boolean editable, AnimalDataInterface animalDataInterface) {
        DeerLogFragment fragment = new DeerLogFragment();
        fragment.log = log;
        fragment.editable = editable;
        fragment.animalDataInterface = animalDataInterface;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_deer_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (weaponsSpinner != null) {
            weaponsSpinner.setEntries(huntingTools);
        }
        if (methodSpinner != null) {
            methodSpinner.setEntries(methods);
        }

        pointsContainer = (LinearLayout) view.findViewById(R.id.points_container);
        buckNameTextView = (SLInputTextView) view.findViewById(R.id.buck_name_textview);
        estimatedAgeSpinner = (SLInputSpinner) view.findViewById(R.id.estimated_age_spinner);

        maturitySpinner = (SLInputSpinner) view.findViewById(R.id.maturity_spinner);

        leftPointsSpinner = (SLInputSpinner) getActivity().findViewById(R.id.left_points_spinner);
        rightPointsSpinner = (SLInputSpinner) getActivity().findViewById(R.id.right_points_spinner);

        buckNameTextView.setEditable(editable);
        estimatedAgeSpinner.setEditable(editable);
        maturitySpinner.setEditable(editable);
        leftPointsSpinner.setEditable(editable);
        rightPointsSpinner.setEditable(editable);

        if (animal != null) {
            maturitySpinner.setEntries(Attribute.attributeList(animal, "maturity", "Doe", null));
        }

        if (log != null) {
            populateFields();
        }
    }

    private void populateFields() {
        if (weaponsSpinner != null) {
            weaponsSpinner.setSelectedItem(Attribute.attribute(animal, "hunting_tool", log.getLog_meta().hunting_tool));
        }

        if (methodSpinner != null) {
            methodSpinner.setSelectedItem(Attribute.attribute(animal, "method", log.getLog_meta().method));
        }
        setType(log.getAnimal_meta().get(0).type);

        if (log.getAnimalMetum() != null) {
            leftPointsSpinner.setSelectedText(Long.toString(log.getAnimalMetum().left_points));
            rightPointsSpinner.setSelectedText(Long.toString(log.getAnimalMetum().right_points));
            buckNameTextView.setText(log.getAnimalMetum().buck_name);
            estimatedAgeSpinner.setSelectedText(Float.toString(log.getAnimalMetum().age));
            maturitySpinner.setSelectedItem(Attribute.attribute(log.getAnimal(), "maturity", log.getAnimalMetum().maturity));
        }

        leftPointsSpinner.setEditable(editable);
        rightPointsSpinner.setEditable(editable);
        buckNameTextView.setEditable(editable);
        estimatedAgeSpinner.setEditable(editable);
        maturitySpinner.setEditable(editable);
    }

    @Override
    public void setType(final String type) {
        if (type == null || pointsContainer == null) {
            return;
        }
        pointsContainer.post(new Runnable() {
            @Override
            public void run() {
                if (type.equals("Buck")) {
                    showContainer(pointsContainer);
                    showContainer(buckNameTextView);
                    showContainer(estimatedAgeSpinner);
                } else {
                    hideContainer(pointsContainer);
                    hideContainer(buckNameTextView);
                    hideContainer(estimatedAgeSpinner);
                }
                if (type.equals("Doe")) {
                    showContainer(maturitySpinner);
                } else {
                    hideContainer(maturitySpinner);
                }
            }
        });
    }

    @Override
    public void getAnimalData() {
        AnimalMeta animalMeta = AnimalMeta.newDeer(
                leftPointsSpinner.getText().length() > 0 ? Long.parseLong(leftPointsSpinner.getText()) : null,
                rightPointsSpinner.getText().length() > 0 ? Long.parseLong(rightPointsSpinner.getText()) : null,
                estimatedAgeSpinner.getText() != null && estimatedAgeSpinner.getText().length() > 0 ? Float.parseFloat(estimatedAgeSpinner.getText()) : null,
                buckNameTextView.getText(),
                maturitySpinner.getText());
        ArrayList<AnimalMeta> animalMetumList = new ArrayList<>();
        animalMetumList.add(animalMeta);
        animalDataInterface.animalData(new LogMeta(), animalMetumList);
    }
}
