package com.dalbetro.scoutlook.view.log;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.dialogs.WeightPickerDialog;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.species.Attribute;
import com.dalbetro.scoutlook.models.weather.LogMeta;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.List;

/**
 * The fishing log form (fishing build): species, lure/fly/bait, water, boat speed and the catch's weight and length.
 */
public class FishView extends LinearLayout {
    private SLInputSpinner speciesSpinner, lureTypeSpinner, lureSpinner, waterClaritySpinner;
    private SLInputTextView waterTemperatureTextView, waterDepthTextView, boatSpeedTextView, lengthTextView, numberHarvestedTextView;
    private TextView weightButton;
    private Long weightLbs = 0L, weightOz = 0L;
    private Animal animal;

    public FishView(Context context) {
        super(context);
        init();
    }

    public FishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fish_view, this);

        speciesSpinner = (SLInputSpinner) findViewById(R.id.fish_species_spinner);
        lureTypeSpinner = (SLInputSpinner) findViewById(R.id.lure_type_spinner);
        lureSpinner = (SLInputSpinner) findViewById(R.id.lure_fly_bait_spinner);
        waterClaritySpinner = (SLInputSpinner) findViewById(R.id.water_clarity_spinner);
        waterTemperatureTextView = (SLInputTextView) findViewById(R.id.water_temperature_textview);
        waterDepthTextView = (SLInputTextView) findViewById(R.id.water_depth_textview);
        boatSpeedTextView = (SLInputTextView) findViewById(R.id.boat_speed_textview);
        lengthTextView = (SLInputTextView) findViewById(R.id.fish_length_textview);
        numberHarvestedTextView = (SLInputTextView) findViewById(R.id.number_harvested_textview);
        weightButton = (TextView) findViewById(R.id.weight_button);

        if (isInEditMode()) {
            return;
        }

        animal = Animal.globalAnimal();
        if (animal != null) {
            List<Animal> species = new Select().from(Animal.class).where("root=? AND id != root", animal.id).orderBy("name").execute();
            species.add(0, animal);
            speciesSpinner.setEntries(species);
            waterClaritySpinner.setEntries(Attribute.attributeList(animal, Attribute.WATER_CLARITY));
        }

        lureTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lureSpinner.setEntries(Attribute.attributeList(animal, lureKey()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        weightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeightPickerDialog dialog = new WeightPickerDialog(getContext());
                dialog.setLbs(weightLbs.intValue());
                dialog.setOz(weightOz.intValue());
                dialog.setWeightPickerDialogInterface(new WeightPickerDialog.WeightPickerDialogInterface() {
                    @Override
                    public void weightSelected(String lbs, String oz) {
                        setWeight(Long.parseLong(lbs.split(" ")[0]), Long.parseLong(oz.split(" ")[0]));
                    }
                });
                dialog.show();
            }
        });
        setWeight(0L, 0L);
    }

    /** The Attribute key of the chosen kind of lure: "lures", "flies" or "baits". */
    private String lureKey() {
        String type = lureTypeSpinner.getText();
        if ("Fly".equals(type)) {
            return Attribute.FLY;
        } else if ("Bait".equals(type)) {
            return Attribute.BAIT;
        }
        return Attribute.LURE;
    }

    private void setWeight(Long lbs, Long oz) {
        weightLbs = lbs;
        weightOz = oz;
        weightButton.setText(lbs + " lbs " + oz + " oz");
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static Double number(SLInputTextView textView) {
        try {
            return textView.getText().length() > 0 ? Double.parseDouble(textView.getText()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setLog(final Log log) {
        if (log == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                LogMeta logMeta = log.getLog_meta();
                AnimalMeta animalMeta = log.getAnimalMetum();
                if (logMeta != null) {
                    lureTypeSpinner.setSelectedText(logMeta.type_of_lure_fly_bait);
                    lureSpinner.setEntries(Attribute.attributeList(animal, lureKey()));
                    lureSpinner.setSelectedItem(Attribute.attribute(animal, lureKey(), logMeta.lure_fly_bait));
                    waterClaritySpinner.setSelectedItem(Attribute.attribute(animal, Attribute.WATER_CLARITY, logMeta.water_clarity));
                    waterTemperatureTextView.setText(text(logMeta.water_temperature));
                    waterDepthTextView.setText(text(logMeta.water_depth));
                    boatSpeedTextView.setText(text(logMeta.boat_speed));
                }
                if (animalMeta != null) {
                    speciesSpinner.setSelectedItem(Animal.find(Animal.class, animalMeta.animal_id));
                    lengthTextView.setText(text(animalMeta.length));
                    numberHarvestedTextView.setText(text(animalMeta.number_harvested));
                    setWeight(animalMeta.weight_lbs == null ? 0L : animalMeta.weight_lbs, animalMeta.weight_oz == null ? 0L : animalMeta.weight_oz);
                }
            }
        });
    }

    public void setEditable(boolean editable) {
        speciesSpinner.setEditable(editable);
        lureTypeSpinner.setEditable(editable);
        lureSpinner.setEditable(editable);
        waterClaritySpinner.setEditable(editable);
        waterTemperatureTextView.setEditable(editable);
        waterDepthTextView.setEditable(editable);
        boatSpeedTextView.setEditable(editable);
        lengthTextView.setEditable(editable);
        numberHarvestedTextView.setEditable(editable);
        weightButton.setEnabled(editable);
    }

    public LogMeta getLogMeta() {
        LogMeta logMeta = new LogMeta();
        logMeta.type_of_lure_fly_bait = lureTypeSpinner.getText();
        logMeta.lure_fly_bait = lureSpinner.getText();
        logMeta.water_clarity = waterClaritySpinner.getText();
        Double waterTemperature = number(waterTemperatureTextView);
        logMeta.water_temperature = waterTemperature == null ? null : Math.round(waterTemperature);
        logMeta.water_depth = number(waterDepthTextView);
        logMeta.boat_speed = number(boatSpeedTextView);
        return logMeta;
    }

    public AnimalMeta getAnimalMeta() {
        AnimalMeta animalMeta = new AnimalMeta();
        Animal species = speciesSpinner.getSelectedItem() != null ? (Animal) speciesSpinner.getSelectedItem() : animal;
        animalMeta.animal_id = species != null ? Long.valueOf(species.id) : null;
        Double length = number(lengthTextView);
        animalMeta.length = length == null ? 0f : length.floatValue();
        Double harvested = number(numberHarvestedTextView);
        animalMeta.number_harvested = harvested == null ? 0L : Math.round(harvested);
        animalMeta.weight_lbs = weightLbs;
        animalMeta.weight_oz = weightOz;
        return animalMeta;
    }
}
