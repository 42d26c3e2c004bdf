package com.dalbetro.scoutlook.view.log;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.List;

public class CreateWaterfowlActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView addSpeciesButton;
    private TextView deleteSpeciesButton;
    private SLInputSpinner speciesSpinner;
    private SLInputSpinner subspeciesSpinner;
    private EditText harvestedMaleCountEdittext;
    private EditText harvestedFemaleCountEdittext;
    private AnimalMeta animalMeta;
    private int position;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_waterfowl);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Waterfowl");
        }
        animalMeta = (AnimalMeta) getIntent().getSerializableExtra("animal_meta");
        position = getIntent().getIntExtra("position", 0);

        setupUI();
        setupListeners();
    }

    private void setupUI() {
        speciesSpinner = (SLInputSpinner) findViewById(R.id.species_spinner);
        subspeciesSpinner = (SLInputSpinner) findViewById(R.id.subspecies_spinner);
        harvestedMaleCountEdittext = (EditText) findViewById(R.id.harvested_male_count_edittext);
        harvestedFemaleCountEdittext = (EditText) findViewById(R.id.harvested_female_count_edittext);
        addSpeciesButton = (TextView) findViewById(R.id.add_species_button);
        deleteSpeciesButton = (TextView) findViewById(R.id.delete_species_button);

        List<Animal> animals = new Select().from(Animal.class).where("parent=?", Animal.WATERFOWL).orderBy("name").execute();
        speciesSpinner.setEntries(animals);
        speciesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                List<Animal> animals = new Select().from(Animal.class).where("parent=?", Animal.WATERFOWL).orderBy("name").execute();
                Animal selectedAnimal = animals.get(position);

                populateSubspecies(selectedAnimal);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if(animalMeta != null) {
            Animal animal = Animal.find(Animal.class, animalMeta.animal_id);
            if(animal.parent == Animal.WATERFOWL) {
                speciesSpinner.setSelectedItem(animal);
            }
            else {
                speciesSpinner.setSelectedItem(animal.getParent());
                populateSubspecies(animal.getParent());
                subspeciesSpinner.setSelectedItem(animal);
            }

            harvestedMaleCountEdittext.setText(animalMeta.number_males_harvested + "");
            harvestedFemaleCountEdittext.setText(animalMeta.number_females_harvested + "");

            addSpeciesButton.setText("Save Waterfowl");

            deleteSpeciesButton.setVisibility(View.VISIBLE);

        }
    }

    private void populateSubspecies(Animal selectedAnimal) {
        List<Animal> currentSubSpecies = null;
        if(selectedAnimal != null)
            currentSubSpecies = new Select().from(Animal.class).where("parent=?", selectedAnimal.id).orderBy("name").execute();

        if(currentSubSpecies != null && currentSubSpecies.size() > 0) {
            showSubspeciesSpinner();
            subspeciesSpinner.setEntries(currentSubSpecies);
        }
        else {
            hideSubspeciesSpinner();
        }
    }

    private void setupListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.add_species_button:

                        Intent data = new Intent();

                        Long harvestedMaleCount = 0L;
                        if(harvestedMaleCountEdittext.getText().toString().length() > 0)
                            harvestedMaleCount = Long.parseLong(harvestedMaleCountEdittext.getText().toString());

                        Long harvestedFemaleCount = 0L;
                        if(harvestedFemaleCountEdittext.getText().toString().length() > 0)
                            harvestedFemaleCount = Long.parseLong(harvestedFemaleCountEdittext.getText().toString());

                        Animal selectedAnimal;
                        if (subspeciesSpinner.getVisibility() == View.GONE) {
                            selectedAnimal = (Animal) speciesSpinner.getSelectedItem();
                        }
                        else {
                            selectedAnimal = (Animal) subspeciesSpinner.getSelectedItem();
                        }

                        if(animalMeta == null)
                            animalMeta = AnimalMeta.newWaterfowl(selectedAnimal.id, harvestedMaleCount, harvestedFemaleCount);
                        else {
                            animalMeta.animal_id = selectedAnimal.id;
                            animalMeta.number_males_harvested = harvestedMaleCount;
                            animalMeta.number_females_harvested = harvestedFemaleCount;
                        }

                        data.putExtra("animal_meta", animalMeta);
                        data.putExtra("position", position);
                        setResult(RESULT_OK, data);

                        finish();

                        break;
                    case R.id.delete_species_button:

                        Intent deleteData = new Intent();
                        deleteData.putExtra("position", position);
                        setResult(RESULT_OK, deleteData);

                        finish();

                        break;
                }
            }
        };

        addSpeciesButton.setOnClickListener(clickListener);
        deleteSpeciesButton.setOnClickListener(clickListener);
    }


    private void showSubspeciesSpinner() {
        if(subspeciesSpinner.getVisibility() == View.GONE) {
            subspeciesSpinner.setVisibility(View.VISIBLE);
            Animation expandDownAnimation = AnimationUtils.loadAnimation(this, R.anim.expand_down);
            subspeciesSpinner.startAnimation(expandDownAnimation);
        }
    }

    private void hideSubspeciesSpinner() {
        if(subspeciesSpinner.getVisibility() == View.VISIBLE) {

            Animation collapseAnimation = AnimationUtils.loadAnimation(this, R.anim.collapse_down);
            subspeciesSpinner.startAnimation(collapseAnimation);
            collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    subspeciesSpinner.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
