package com.dalbetro.scoutlook.view.log.frags;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.dialogs.DisplayTextDialog;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.species.Attribute;
import com.dalbetro.scoutlook.models.weather.LogMeta;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.OfflineManager;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.log.CreateWaterfowlActivity;
import com.dalbetro.scoutlook.view.log.FishView;
import com.dalbetro.scoutlook.view.log.WaterfowlView;
import com.dalbetro.scoutlook.view.log.frags.biggame.BigGameLogFragment;
import com.dalbetro.scoutlook.view.log.frags.deer.DeerLogFragment;
import com.dalbetro.scoutlook.view.log.frags.hog.HogLogFragment;
import com.dalbetro.scoutlook.view.log.frags.predators.PredatorFragment;
import com.dalbetro.scoutlook.view.log.frags.turkey.TurkeyLogFragment;
import com.dalbetro.scoutlook.view.log.frags.waterfowl.WaterfowlLogFragment;
import com.dalbetro.scoutlook.view.reusableviews.SLFormCheckbox;
import com.dalbetro.scoutlook.view.reusableviews.SLFormTimePicker;
import com.dalbetro.scoutlook.view.reusableviews.SLInputSpinner;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.settings.GroupsActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment for editing or creating a log
 */
public class LogEditFragment extends Fragment {

    private Animal animal;
    private String type = "";
    private LogMeta logMeta;
    private Log log;
    private Double latitude;
    private Double longitude;
    private List<AnimalMeta> animalMetaList = new ArrayList<AnimalMeta>();
    private LogDetailFragmentListener logDetailFragmentListener;
    private Annotation place;
    private List<Cluster> groups;
    private boolean editable = true;

    // viewgroups
    private SLInputSpinner typesSpinner;
    private SLInputSpinner speciesSpinner;
    private SLInputSpinner groupsSpinner;
    private SLInputSpinner placesSpinner;
    private SLInputSpinner activitySpinner;
    private LinearLayout harvestedContainer;
    private SLFormTimePicker logTimePicker;
    private SLFormCheckbox harvestedCheckbox;
    private SLInputTextView notesTextView;

    // predators only
    private SLFormCheckbox decoysUsedCheckbox;
    private SLInputSpinner callTypeSpinner;
    private SLInputTextView malesHarvestedTextView;
    private SLInputTextView femalesHarvestedTextView;
    private SLFormCheckbox attractantCheckbox;
    private SLFormCheckbox dogsUsedCheckbox;
    private SLInputTextView weightTextView;
    private SLInputTextView skullSizeTextView;
    private SLInputTextView lengthTextView;
    private SLInputSpinner colorSpinner;
    private SLInputSpinner colorPhaseSpinner;

    // hogs only
    private SLInputSpinner killOverSpinner;
    private SLFormCheckbox lightUsedCheckbox;
    private SLInputTextView boarsKilledTextView;
    private SLInputTextView sowsKilledTextView;
    private SLInputTextView youngKilledTextView;

    // turkey only
    private SLInputSpinner decoyTypeSpinner;
    private SLInputTextView beardLengthTextView;
    private SLInputTextView spurLengthTextView;

    // fishing only
    private FishView fishView;

    // waterfowl only
    private WaterfowlView waterfowlView;

    private AnimalDataInterface animalDataInterface;
    private LogFragment currentFragment;

    private static final int GROUP = 100;
    private static final int WATERFOWL_CREATED = 301;
    private static final int WATERFOWL_EDITED = 302;

    // buttons
    private TextView deleteButton;

    public LogEditFragment() {}

    public static LogEditFragment newInstance(Log log, boolean editable) {

        LogEditFragment f = new LogEditFragment();
        f.log = log;
        f.editable = editable;

        return f;
    }

    public static LogEditFragment newInstance(Annotation place, final Log log, final Double latitude, final Double longitude, LogDetailFragmentListener logDetailFragmentListener) {

        LogEditFragment f = new LogEditFragment();
        f.place = place;
        f.log = log;
        f.latitude = latitude;
        f.longitude = longitude;
        f.logDetailFragmentListener = logDetailFragmentListener;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_edit, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        setupUI();
        setupListeners();

        setAnimalDataInterface();

        animal = Animal.find(Animal.class, GlobalAnimalSingleton.getInstance().animalId);

        // load the fish form on the fishing app, otherwise the species frag
        if (getString(R.string.app_type).equals("fishing")) {
            loadFish();
        } else {
            setFrag(animal);

            // if log exists for editing
            if (log != null) {
                animal = log.getAnimal();
                updateDataForAnimal(animal.name, false);
                populateFields();
            } else {
                loadDefaults();
            }
        }

        // init the banner ad view
        FrameLayout banner_container = (FrameLayout) getActivity().findViewById(R.id.species_banner_ad_container);
            String adUnitID;
            adUnitID = null;
            // set the correct ad unit id based on the animal
            if (animal != null) {

                if (getString(R.string.app_type).equals("hunting")) {
                    if (animal.root == Animal.BIG_GAME) {
                        adUnitID = getResources().getString(R.string.hunting_biggame_log_banner);
                    } else if (animal.root == Animal.DEER) {
                        adUnitID = getResources().getString(R.string.hunting_deer_log_banner);
                    } else if (animal.root == Animal.HOG) {
                        adUnitID = getResources().getString(R.string.hunting_hog_log_banner);
                    } else if (animal.root == Animal.PREDATOR) {
                        adUnitID = getResources().getString(R.string.hunting_predator_log_banner);
                    } else if (animal.root == Animal.TURKEY) {
                        adUnitID = getResources().getString(R.string.hunting_turkey_log_banner);
                    } else if (animal.root == Animal.WATERFOWL) {
                        adUnitID = getResources().getString(R.string.hunting_waterfowl_log_banner);
                    }
                }
            }

            // make sure we got a unit to init
            if (adUnitID != null && !((SLApplication)SLApplication.getInstance()).ownsAdRemoval()){
                PublisherAdView adView = new PublisherAdView(getActivity());
                adView.setAdSizes(AdSize.BANNER);
                adView.setAdUnitId(adUnitID);
                banner_container.addView(adView);
                adView.loadAd(new PublisherAdRequest.Builder().build());
            } else {
                banner_container.setVisibility(View.GONE);
            }
    }

    private void setupUI() {

        initializeViews();
        setViewsEditable();
        handlePlace();
        handleGroup();
    }

    private void initializeViews() {

        placesSpinner = (SLInputSpinner) getActivity().findViewById(R.id.place_spinner);
        groupsSpinner = (SLInputSpinner) getActivity().findViewById(R.id.group_spinner);
        speciesSpinner = (SLInputSpinner) getActivity().findViewById(R.id.species_spinner);
        typesSpinner = (SLInputSpinner) getActivity().findViewById(R.id.types_spinner);

        logTimePicker = (SLFormTimePicker) getActivity().findViewById(R.id.log_time);

        activitySpinner = (SLInputSpinner) getActivity().findViewById(R.id.activity_spinner);
        notesTextView = (SLInputTextView) getActivity().findViewById(R.id.notes_textview);
        deleteButton = (TextView) getActivity().findViewById(R.id.delete_button);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (log != null) {
                    final Long logId = log.id;
                    log.delete();

                    if (!Statics.hasInternetConnection(getActivity())) {

                        OfflineManager.addToQueue(logId, Log.class, OfflineManager.DELETE);
                        SLToast.showSuccess(getView(), "Log Deleted");

                        Intent i = new Intent();
                        i.putExtra("isDeleted", true);
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    } else {
                        SharedPreferences prefs =SLApplication.getAppContext().getSharedPreferences("SLPREFS", android.content.Context.MODE_PRIVATE);
                        Long user_id = prefs.getLong("user_id", 0);

                        RestAdapterSingleton.getInstance().apiService.deleteLog(user_id, logId, new Callback<Log>() {
                            @Override
                            public void success(Log log1, Response response) {

                                setDeleted();
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                OfflineManager.addToQueue(logId, Log.class, OfflineManager.DELETE);
                                setDeleted();
                                SLToast.showError(getView(), error);
                            }
                        });
                    }
                }
            }
        });

        harvestedCheckbox = (SLFormCheckbox) getActivity().findViewById(R.id.harvested_checkbox);
        harvestedContainer = (LinearLayout) getActivity().findViewById(R.id.harvested_container);
    }

    private void setDeleted () {

        SLToast.showSuccess(getView(), "Log Deleted");

        Intent i = new Intent();
        i.putExtra("isDeleted", true);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    private void loadDefaults () {

        SharedPreferences prefs = getActivity().getSharedPreferences("CREATE_LOG_ACTIVITY", android.content.Context.MODE_PRIVATE);

        Animal animal = Animal.find(Animal.class, prefs.getLong("animal_id", 0));
        if (animal != null) {
            speciesSpinner.setSelectedItem(animal);
            typesSpinner.setSelectedItem(Attribute.attribute(animal, "type", prefs.getString("type", "")));
            activitySpinner.setSelectedItem(Attribute.attribute(animal, "activity", prefs.getString("activity", null)));
        }
    }

    private void setViewsEditable() {

        placesSpinner.setEditable(editable);
        groupsSpinner.setEditable(editable);
        if (!editable) {
            groupsSpinner.hideInfoButton(true);
        }
        speciesSpinner.setEditable(editable);
        typesSpinner.setEditable(editable);
        activitySpinner.setEditable(editable);
        logTimePicker.setEditable(editable);
        harvestedCheckbox.setEditable(editable);
        notesTextView.setEditable(editable);
        if (editable) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void handlePlace() {

        if (latitude != null && longitude != null) {

            final List<Annotation> placesNearLatLng = Annotation.placesNearLatLng(latitude, longitude);

            if (placesNearLatLng != null && placesNearLatLng.size() > 0) {

                placesNearLatLng.add(0, new Annotation());
                placesSpinner.setEntries(placesNearLatLng);

                // auto select place
                if (this.place != null) {
                    placesSpinner.setSelectedItem(this.place);
                    placesSpinner.setEditable(false);
                }
            } else {
                placesSpinner.setVisibility(View.GONE);
            }
        } else {
            placesSpinner.setVisibility(View.GONE);
        }
    }

    private void handleGroup() {
        if (this.place != null) {
            if (this.place.getGroup() != null) {
                groupsSpinner.setSelectedItem(this.place.getGroup());
            }
            groupsSpinner.setEditable(false);
        } else {

            groups = Cluster.groups();
            groups.add(0, new Cluster("New Group"));
            groups.add(0, new Cluster(""));

            groupsSpinner.setEntries(groups);
            groupsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {

                    if (i < groups.size() && groups.get(i).name.equals("New Group")) {
                        Intent intent = new Intent(v.getContext(), GroupsActivity.class);
                        intent.putExtra("should_return", true);

                        startActivityForResult(intent, GROUP);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        groupsSpinner.setOnInfoButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DisplayTextDialog(v.getContext(), getString(R.string.group_dialog_title), getString(R.string.group_dialog_description)).show();
            }
        });
    }

    public void populateFields() {

        getView().post(new Runnable() {
            @Override
            public void run() {

                if (log.getGroup() != null) {
                    groupsSpinner.setSelectedItem(log.getGroup());
                }
                if (editable) {

                    placesSpinner.setSelectedItem(log.getAnnotation());
                    speciesSpinner.setSelectedItem(log.getAnimal());
                    typesSpinner.setSelectedItem(Attribute.attribute(log.getAnimal(), "type", log.getAnimalMetum().type));
                    activitySpinner.setSelectedItem(Attribute.attribute(log.getAnimal(), "activity", log.getLog_meta().activity));
                } else {

                    if (log.getAnnotation() != null) {
                        placesSpinner.setSelectedItem(log.getAnnotation());
                        placesSpinner.setVisibility(View.VISIBLE);
                    } else {
                        placesSpinner.setVisibility(View.GONE);
                    }


                    speciesSpinner.setSelectedItem(log.getAnimal());

                    Attribute typeAttribute = Attribute.attribute(log.getAnimal(), "type", log.getAnimalMetum().type);
                    if (typeAttribute != null) {
                        typesSpinner.setSelectedItem(typeAttribute);
                    }

                    Attribute activityAttribute = Attribute.attribute(log.getAnimal(), "activity", log.getLog_meta().activity);
                    if (activityAttribute != null) {
                        activitySpinner.setSelectedItem(activityAttribute);
                    } else {
                        activitySpinner.setVisibility(View.GONE);
                    }
                }

                notesTextView.setText(log.getDetails());

                if (log.getLog_meta().harvested != null) {
                    harvestedCheckbox.setChecked(log.getLog_meta().harvested);
                }

                if (log.start_time != null && log.time_zone_name != null &&  log.time_zone_offset != null) {
                    logTimePicker.setText(log.start_time, log.timeZone());
                } else {
                    logTimePicker.setText(log.start_time, null);
                }
            }
        });

        animalMetaList = log.getAnimal_meta();
    }

    /**
     * Loads fish.
     */
    private void loadFish() {

        fishView = (FishView) getActivity().findViewById(R.id.fish_view);
        fishView.setVisibility(View.VISIBLE);
        speciesSpinner.setVisibility(View.GONE);
        typesSpinner.setVisibility(View.GONE);
        activitySpinner.setVisibility(View.GONE);
        harvestedCheckbox.setVisibility(View.GONE);
        fishView.setLog(log);
        fishView.setEditable(editable);
    }

    /**
     * Load predator views.
     */
    private void loadPredator () {

        getActivity().findViewById(R.id.predator_harvested).setVisibility(View.VISIBLE);

        decoysUsedCheckbox = (SLFormCheckbox) getActivity().findViewById(R.id.pr_decoys_used_checkbox);
        callTypeSpinner = (SLInputSpinner) getActivity().findViewById(R.id.pr_call_type);
        malesHarvestedTextView = (SLInputTextView) getActivity().findViewById(R.id.males_harvested_textview);
        femalesHarvestedTextView = (SLInputTextView) getActivity().findViewById(R.id.females_harvested_textview);
        attractantCheckbox = (SLFormCheckbox) getActivity().findViewById(R.id.attractant_checkbox);
        dogsUsedCheckbox = (SLFormCheckbox) getActivity().findViewById(R.id.dogs_used_checkbox);

        weightTextView = (SLInputTextView) getActivity().findViewById(R.id.pr_weight_textview);
        colorSpinner = (SLInputSpinner) getActivity().findViewById(R.id.pr_color_spinner);
        skullSizeTextView = (SLInputTextView) getActivity().findViewById(R.id.pr_skull_size_textview);
        lengthTextView = (SLInputTextView) getActivity().findViewById(R.id.pr_length_textview);
        colorPhaseSpinner = (SLInputSpinner) getActivity().findViewById(R.id.pr_color_phase_spinner);

        decoysUsedCheckbox.setVisibility(View.VISIBLE);
        callTypeSpinner.setVisibility(View.VISIBLE);
        speciesSpinner.setTitle("Predator Type");
        harvestedCheckbox.setVisibility(View.VISIBLE);

        loadPredatorOptions();

        if (log != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {

                    decoysUsedCheckbox.setChecked(log.getLog_meta().decoys_used);
                    callTypeSpinner.setSelectedItem(Attribute.attribute(log.getAnimal(), "call_type", log.getLog_meta().call_type));
                    malesHarvestedTextView.setText(log.getLog_meta().males_harvested + "");
                    femalesHarvestedTextView.setText(log.getLog_meta().females_harvested + "");
                    attractantCheckbox.setChecked(log.getLog_meta().attractant);
                    dogsUsedCheckbox.setChecked(log.getLog_meta().dogs_used);

                    weightTextView.setText(log.getAnimalMetum().weight + "");
                    skullSizeTextView.setText(log.getAnimalMetum().skull_size + "");
                    lengthTextView.setText(log.getAnimalMetum().length + "");
                    colorSpinner.setSelectedItem(Attribute.attribute(log.getAnimal(), "color", log.getAnimalMetum().color));
                    colorPhaseSpinner.setSelectedItem(Attribute.attribute(log.getAnimal(), "color_phase", log.getAnimalMetum().color_phase));
                }
            });
        }

        decoysUsedCheckbox.setEditable(editable);
        callTypeSpinner.setEditable(editable);
        malesHarvestedTextView.setEditable(editable);
        femalesHarvestedTextView.setEditable(editable);
        attractantCheckbox.setEditable(editable);
        dogsUsedCheckbox.setEditable(editable);
        weightTextView.setEditable(editable);
        colorSpinner.setEditable(editable);
        skullSizeTextView.setEditable(editable);
        lengthTextView.setEditable(editable);
        colorPhaseSpinner.setEditable(editable);
    }

    /**
     * Load hog views.
     */
    private void loadHog () {

        getActivity().findViewById(R.id.hog_harvested).setVisibility(View.VISIBLE);

        killOverSpinner = (SLInputSpinner) harvestedContainer.findViewById(R.id.kill_over_spinner);
        boarsKilledTextView = (SLInputTextView) harvestedContainer.findViewById(R.id.boars_killed_textview);
        sowsKilledTextView = (SLInputTextView) harvestedContainer.findViewById(R.id.sows_killed_textview);
        youngKilledTextView = (SLInputTextView) harvestedContainer.findViewById(R.id.young_killed_textview);
        lightUsedCheckbox = (SLFormCheckbox) harvestedContainer.findViewById(R.id.light_used_checkbox);

        killOverSpinner.setEntries(Attribute.attributeList(animal, "kill_over"));
        speciesSpinner.setVisibility(View.GONE);

        getView().post(new Runnable() {
            @Override
            public void run() {

                if (log != null) {
                    Attribute killOverAttribute = Attribute.attribute(animal, "kill_over", log.getLog_meta().kill_over);
                    killOverSpinner.setSelectedItem(killOverAttribute);

                    boarsKilledTextView.setText(log.getLog_meta().boars_killed + "");
                    sowsKilledTextView.setText(log.getLog_meta().sows_killed + "");
                    youngKilledTextView.setText(log.getLog_meta().young_killed + "");
                    lightUsedCheckbox.setChecked(log.getLog_meta().light_used);
                }
            }
        });

        killOverSpinner.setEditable(editable);
        boarsKilledTextView.setEditable(editable);
        sowsKilledTextView.setEditable(editable);
        youngKilledTextView.setEditable(editable);
        lightUsedCheckbox.setEditable(editable);
    }

    /**
     * Load turkey views.
     */
    private void loadTurkey () {

        getActivity().findViewById(R.id.turkey_harvested).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.method_spinner).setVisibility(View.GONE);

        decoysUsedCheckbox = (SLFormCheckbox) harvestedContainer.findViewById(R.id.decoys_used_checkbox);
        decoyTypeSpinner = (SLInputSpinner) harvestedContainer.findViewById(R.id.decoy_types);
        weightTextView = (SLInputTextView) harvestedContainer.findViewById(R.id.turkey_weight_textview);
        beardLengthTextView = (SLInputTextView) harvestedContainer.findViewById(R.id.beard_length_textview);
        spurLengthTextView = (SLInputTextView) harvestedContainer.findViewById(R.id.spur_length_textview);

        decoysUsedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    decoyTypeSpinner.setVisibility(View.VISIBLE);

                } else {
                    decoyTypeSpinner.setVisibility(View.GONE);

                }
            }
        });

        decoyTypeSpinner.setEntries(Attribute.attributeList(animal, "decoy_type"));

        if (log != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {

                    decoysUsedCheckbox.setChecked(log.getLog_meta().decoys_used);

                    Attribute decoyTypeAttribute = Attribute.attribute(log.getAnimal(), "decoy_type", log.getLog_meta().decoy_type);
                    if (editable) {
                        decoyTypeSpinner.setSelectedItem(decoyTypeAttribute);

                    } else {
                        decoyTypeSpinner.setSelectedItem(decoyTypeAttribute);
                    }

                    weightTextView.setText(log.getAnimalMetum().weight + "");
                    beardLengthTextView.setText(log.getAnimalMetum().beard_length + "");
                    spurLengthTextView.setText(log.getAnimalMetum().spur_length + "");
                }
            });
        }

        decoysUsedCheckbox.setEditable(editable);
        decoyTypeSpinner.setEditable(editable);
        weightTextView.setEditable(editable);
        beardLengthTextView.setEditable(editable);
        spurLengthTextView.setEditable(editable);
    }

    /**
     * Loads waterfowl views.
     */
    private void loadWaterfowl () {

        harvestedContainer.setVisibility(View.GONE);
        placesSpinner.setVisibility(View.GONE);
        speciesSpinner.setVisibility(View.GONE);
        typesSpinner.setVisibility(View.GONE);
        activitySpinner.setVisibility(View.GONE);
        harvestedCheckbox.setVisibility(View.GONE);
        logTimePicker.setVisibility(View.GONE);

        waterfowlView = (WaterfowlView) getActivity().findViewById(R.id.waterfowl_view);
        waterfowlView.setWaterfowlViewInterface(new WaterfowlView.WaterfowlViewInterface() {
            @Override
            public void addSpecies() {

                Intent i = new Intent(getActivity(), CreateWaterfowlActivity.class);
                startActivityForResult(i, WATERFOWL_CREATED);
            }

            @Override
            public void editSpecies(AnimalMeta animalMeta, int position) {

                Intent i = new Intent(getActivity(), CreateWaterfowlActivity.class);
                i.putExtra("animal_meta", animalMeta);
                i.putExtra("position", position);
                startActivityForResult(i, WATERFOWL_EDITED);
            }
        });
        waterfowlView.setVisibility(View.VISIBLE);
        waterfowlView.setLog(log);
        waterfowlView.setEditable(editable);
    }

    /**
     * Setup UI listeners.
     */
    private void setupListeners () {

        speciesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Animal animal = (Animal) adapterView.getSelectedItem();

                updateDataForAnimal(animal.name, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        typesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Attribute type = (Attribute) adapterView.getSelectedItem();
                LogEditFragment.this.type = type.name;
                checkForSpeciesSpecificFrags();

                if (editable) {
                    currentFragment.setType(type.name);

                    activitySpinner.setEntries(Attribute.attributeList(animal, "activity", type.name, "name"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        harvestedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    harvestedContainer.setVisibility(View.VISIBLE);
                } else {
                    harvestedContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Set the correct LogFragment as the current fragment.
     * @param animal The Animal to create a fragment for.
     */
    public void setFrag (Animal animal) {

        // set correct log detail view
        if (animal.name.equals("Deer") || (animal.getParent() != null && animal.getParent().name.equals("Deer"))) {
            currentFragment = DeerLogFragment.newInstance(log, editable, animalDataInterface);
        } else if (animal.name.equals("Waterfowl") || (animal.getParent() != null && animal.getParent().name.equals("Waterfowl"))) {
            currentFragment = WaterfowlLogFragment.newInstance(log, editable, animalDataInterface);
            loadWaterfowl();
        } else if (animal.name.equals("Turkey") || (animal.getParent() != null && animal.getParent().name.equals("Turkey"))) {
            currentFragment = TurkeyLogFragment.newInstance(log, editable, animalDataInterface);
            loadTurkey();
        } else if (animal.name.equals("Hog") || (animal.getParent() != null && animal.getParent().name.equals("Hog"))) {
            currentFragment = HogLogFragment.newInstance(log, editable, animalDataInterface);
            loadHog();
        } else if (animal.name.equals("Predator") || (animal.getParent() != null && animal.getParent().name.equals("Predator"))) {
            currentFragment = PredatorFragment.newInstance(log, editable, animalDataInterface);
            loadPredator();
        } else if (animal.name.equals("Big Game") || (animal.getParent() != null && animal.getParent().name.equals("Big Game"))) {
            currentFragment = BigGameLogFragment.newInstance(log, editable, animalDataInterface);
        }

        getChildFragmentManager().beginTransaction().replace(R.id.form_container, currentFragment).commit();

        currentFragment.setAnimal(animal);
        currentFragment.setHarvestedContainer(harvestedContainer);

        updateDataForAnimal(animal.name, true);
    }

    /**
     * Sets up the AnimalDataInterface.
     */
    private void setAnimalDataInterface() {
        animalDataInterface = new AnimalDataInterface() {
            @Override
            public void animalData(LogMeta logMeta, List<AnimalMeta> animalMetaList) {
                logMeta.animal_id = animal.id;
                processData(logMeta, animalMetaList);
            }
        };
    }

    /**
     * Collects the form data into the log and hands it to the listener.
     *
     * @param logMeta The LogMeta gathered by the current fragment.
     * @param animalMetaList The AnimalMetas gathered by the current fragment.
     */
    private void processData (LogMeta logMeta, List<AnimalMeta> animalMetaList) {

        // log-specific items
        logMeta.harvested = harvestedCheckbox.isChecked();
        logMeta.activity = activitySpinner.getText();

        // set the data in the log meta that will be returned for the log
        if (currentFragment != null) {
            logMeta.method = currentFragment.getMethod();
            logMeta.hunting_tool = currentFragment.getHuntingTool();
        }

        // set data for predators only
        if (GlobalAnimalSingleton.getInstance().animalId == Animal.PREDATOR) {

            double weight = 0;
            if (weightTextView.getText().length() > 0) {
                weight = Double.parseDouble(weightTextView.getText());
            }

            float length = 0;
            if (lengthTextView.getText().length() > 0) {
                length = Float.parseFloat(lengthTextView.getText());
            }

            double skullSize = 0;
            if (skullSizeTextView.getText().length() > 0) {
                skullSize = Double.parseDouble(skullSizeTextView.getText());
            }

            animalMetaList.add(AnimalMeta.newPredator(animal.id, type, 0f, weight, skullSize, colorSpinner.getText(), colorPhaseSpinner.getText(), length));

            Integer males = 0;
            if (malesHarvestedTextView.getText().length() > 0) {
                males = Integer.parseInt(malesHarvestedTextView.getText());
            }

            Integer females = 0;
            if (femalesHarvestedTextView.getText().length() > 0) {
                females = Integer.parseInt(femalesHarvestedTextView.getText());
            }

            // get log-specific info that needs to be set so that it can be passed along with the log
            logMeta.decoys_used = decoysUsedCheckbox.isChecked();
            logMeta.call_type = callTypeSpinner.getText();
            logMeta.attractant = attractantCheckbox.isChecked();
            logMeta.dogs_used = dogsUsedCheckbox.isChecked();
            logMeta.males_harvested = males;
            logMeta.females_harvested = females;

        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.HOG) {

            // set data for hogs only

            Long boars = 0l;
            if (boarsKilledTextView.getText().length() > 0) {
                boars = Long.parseLong(boarsKilledTextView.getText());
            }

            Long sows = 0l;
            if (sowsKilledTextView.getText().length() > 0) {
                sows = Long.parseLong(sowsKilledTextView.getText());
            }

            Long young = 0l;
            if (youngKilledTextView.getText().length() > 0) {
                young = Long.parseLong(youngKilledTextView.getText());
            }

            logMeta.kill_over = killOverSpinner.getText();
            logMeta.boars_killed = boars;
            logMeta.sows_killed = sows;
            logMeta.young_killed = young;
            logMeta.light_used = lightUsedCheckbox.isChecked();

        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.TURKEY) {

            // set data for turkeys only
            double beardLength = 0;
            if (beardLengthTextView.getText().length() > 0) {
                beardLength = Double.parseDouble(beardLengthTextView.getText());
            }

            double weight = 0;
            if (weightTextView.getText().length() > 0) {
                weight = Double.parseDouble(weightTextView.getText());
            }

            double spurLength = 0;
            if (spurLengthTextView.getText().length() > 0) {
                spurLength = Double.parseDouble(spurLengthTextView.getText());
            }

            animalMetaList.add(AnimalMeta.newTurkey(beardLength, weight, spurLength));

            logMeta.decoys_used = decoysUsedCheckbox.isChecked();
            logMeta.decoy_type = decoyTypeSpinner.getText();

        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL) {

            // waterfowl
            logMeta.tide = waterfowlView.getTide();
            logMeta.water_based_decoys_used = waterfowlView.waterDecoysUsed();
            logMeta.land_based_decoys_used = waterfowlView.landDecoysUsed();
            logMeta.hunt_location = waterfowlView.getHuntingLocation();
            logMeta.took_flight_at = new DateTime(waterfowlView.getTookFlight(), DateTimeZone.UTC).toString();
            logMeta.hunting_tool = waterfowlView.getHuntingTool();

            // fall back to the log's stored animal metas when none were collected here
            if (log != null && (this.animalMetaList == null || this.animalMetaList.size() == 0)) {
                this.animalMetaList = log.getAnimal_meta();
            }

            // add the waterfowl animal metas collected in this fragment
            animalMetaList.addAll(this.animalMetaList);

            if (animalMetaList.size() == 0) {
                SLToast.showError(getView(), "Please add log waterfowl before saving!");
                return;
            }
        }

        if (getString(R.string.app_type).equals("fishing")) {
            logMeta = fishView.getLogMeta();
            animalMetaList.add(fishView.getAnimalMeta());
        }

        // animal-specific items
        animalMetaList.get(0).type = typesSpinner.getText();
        if (animalMetaList.get(0).animal_id == null) {
            animalMetaList.get(0).animal_id = animal.id;
        }

        if (log != null) {
            log.setLog_meta(logMeta);
            log.setAnimal_meta(animalMetaList);
        } else {
            log = new Log(logMeta, animalMetaList);
        }

        if (GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL) {
            log.start_time = waterfowlView.getStartTime();
            log.end_time = waterfowlView.getEndTime();
        } else {
            log.start_time = logTimePicker.getAPIFormattedDate();
        }

        if (animal == null) {
            log.animal_id = logMeta.animal_id;
        }

        log.details = notesTextView.getText();

        if (place != null) {
            log.annotation_id = place.id;
        }

        if (placesSpinner.getText() != null) {
            log.annotation_id = ((Annotation) new Select().from(Annotation.class).where("title=?", placesSpinner.getText()).executeSingle()).id;
        }

        Cluster group = null;
        if (groupsSpinner.getText() != null) {
            group = (Cluster) new Select().from(Cluster.class).where("name=?", groupsSpinner.getText()).executeSingle();
        }

        if (groupsSpinner.getText() != null && group == null && groupsSpinner.getText().length() > 0) {

            final Cluster newGroup = new Cluster(groupsSpinner.getText());
            RestAdapterSingleton.getInstance().apiService.createCluster(getContext().getSharedPreferences("SLPREFS", android.content.Context.MODE_PRIVATE).getLong("user_id", 0), newGroup, new Callback<Cluster>() {
                @Override
                public void success(Cluster cluster, Response response) {

                    cluster.saveModel(cluster.id);
                    log.cluster_id = cluster.id;

                    logDetailFragmentListener.createLog(log);

                    // broadcast that the groups list changed
                    Intent i = new Intent("GROUPS_UPDATED_NOTIFICATION");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                }

                @Override
                public void failure(RetrofitError error) {

                    SLToast.showError(getView(), error);
                }
            });
        } else {

            if (group != null) {
                log.cluster_id = group.id;
            }

            logDetailFragmentListener.createLog(log);
        }
    }

    public void getAnimalData() {

        try {
            if (getString(R.string.app_type).equals("fishing")) {
                List<AnimalMeta> animalMetaList = new ArrayList<AnimalMeta>();
                animalMetaList.add(fishView.getAnimalMeta());
                processData(fishView.getLogMeta(), animalMetaList);
            } else {
                currentFragment.getAnimalData();
            }
        } catch (NumberFormatException e) {
            SLToast.showError(getView(), "Please enter a valid number!");
        }
    }

    /**
     * Updates the frag and form for the new Animal.
     * @param animalName The name of the Animal to load.
     * @param loadSpeciesList Whether or not to refresh the species list.
     */
    private void updateDataForAnimal (String animalName, boolean loadSpeciesList) {

        animal = (Animal) new Select().from(Animal.class).where("name=?", animalName).executeSingle();

        if (animal == null) {
            animal = Animal.find(Animal.class, GlobalAnimalSingleton.getInstance().animalId);
        }

        if (animal.parent == null) {
            animal.parent = (long) 0;
        }

        if (animal.id == Animal.DEER) {
            speciesSpinner.setTitle("Whitetail Subgroup");
        }

        if (animal.parent == Animal.PREDATOR) {
            typesSpinner.setTitle("Predator Seen");
        } else if (animal.id == Animal.DEER) {
            typesSpinner.setTitle("Deer Seen");
        } else if (animal.parent == 0) {
            typesSpinner.setTitle(animal.name + " Seen");
        } else if (animal.parent != 0) {
            typesSpinner.setTitle(animal.getParent().name + " Seen");
        }

        currentFragment.setAnimal(animal);

        if (GlobalAnimalSingleton.getInstance().animalId == Animal.PREDATOR) {
            loadPredatorOptions();
        }

        // change the remaining species options
        if (loadSpeciesList && editable) {
            // get new species list
            List<Animal> animals = new Select().from(Animal.class).where("root=? AND id != root", animal.id).orderBy("name").execute();

            Animal noSelection = new Animal(); // unsaved placeholder entry
            animals.add(0, noSelection);
            speciesSpinner.setEntries(animals);

            if (animals.size() > 0 && GlobalAnimalSingleton.getInstance().animalId != Animal.WATERFOWL && GlobalAnimalSingleton.getInstance().animalId != Animal.HOG) {
                speciesSpinner.setVisibility(View.VISIBLE);
                noSelection.name = getString(R.string.no_selection);
                animals.add(0, noSelection);
            } else {
                speciesSpinner.setVisibility(View.GONE);
            }
        }

        fillAttributes();

        checkForSpeciesSpecificFrags ();
    }

    /**
     * Fills the Attributes into their respective views.
     */
    private void fillAttributes () {

        if (!editable) {
            return;
        }

        List<Attribute> types = Attribute.attributeList(animal, "type");
        List<Attribute> activities = Attribute.attributeList(animal, "activity", type, "name");
        List<Attribute> methods = Attribute.attributeList(animal, "method");
        List<Attribute> huntingTools = Attribute.attributeList(animal, "hunting_tool");

        typesSpinner.setEntries(types);
        activitySpinner.setEntries(activities);

        if (currentFragment != null) {
            currentFragment.setMethods(methods);
            currentFragment.setHuntingTools(huntingTools);
        }

        if (types.size() > 1 && GlobalAnimalSingleton.getInstance().animalId != Animal.WATERFOWL) {
            typesSpinner.setVisibility(View.VISIBLE);
        } else {
            typesSpinner.setVisibility(View.GONE);
        }

        if (activities.size() > 1) {
            activitySpinner.setVisibility(View.VISIBLE);
        } else {
            activitySpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Checks for species specific fragments and does cleanup on them.
     */
    private void checkForSpeciesSpecificFrags () {
        if (GlobalAnimalSingleton.getInstance().animalId == Animal.BIG_GAME) {
            speciesSpinner.setVisibility(View.GONE);
            typesSpinner.setVisibility(View.GONE);
        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.TURKEY) {

            if (type.equals("Tom")) {
                beardLengthTextView.setVisibility(View.VISIBLE);
            } else {
                beardLengthTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the log for this fragment.
     * @param log The Log to set.
     */
    public void setLog(Log log) {
        this.log = log;
        populateFields();
    }

    /**
     * Loads the options for predators.
     */
    private void loadPredatorOptions () {

        // init
        colorSpinner.setVisibility(View.GONE);
        lengthTextView.setVisibility(View.GONE);
        colorPhaseSpinner.setVisibility(View.GONE);

        // show the fields that apply to this predator
        switch(new Long(animal.id).intValue()) {
            case Animal.WOLF:
                colorSpinner.setVisibility(View.VISIBLE);
                break;
            case Animal.FOX:
                colorSpinner.setVisibility(View.VISIBLE);
                break;
            case Animal.MOUNTAIN_LION:
                lengthTextView.setVisibility(View.VISIBLE);
                break;
            case Animal.BEAR:
                colorPhaseSpinner.setVisibility(View.VISIBLE);
                break;
        }

        // pull the values and add to the fields
        List<Attribute> colors = Attribute.attributeList(animal, "color");
        callTypeSpinner.setEntries(Attribute.attributeList(animal, "call_type"));
        colorSpinner.setEntries(colors);
        colorPhaseSpinner.setEntries(Attribute.attributeList(animal, "color_phase"));
    }

    /**
     * Resets the form.
     */
    private void resetForm () {
        typesSpinner.setSelectedIndex(0);
    }

    /**
     * Sets the LogDetailFragmentListener for this LogEditFragment.
     *
     * @param logDetailFragmentListener The LogDetailFragmentListener to set.
     */
    public void setLogDetailFragmentListener(LogDetailFragmentListener logDetailFragmentListener) {
        this.logDetailFragmentListener = logDetailFragmentListener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentFragment != null) {
            currentFragment.activityResult(requestCode, resultCode, data);
        }


        if (requestCode == GROUP && resultCode == Activity.RESULT_OK && data != null) {

            getView().post(new Runnable() {
                @Override
                public void run() {

                    groups = Cluster.groups();
                    groups.add(0, new Cluster("New Group"));
                    groups.add(0, new Cluster(""));
                    groupsSpinner.setEntries(groups);


                    Cluster cluster = Cluster.find(Cluster.class, data.getLongExtra("group_id", 0));
                    groupsSpinner.setSelectedItem(cluster);
                }
            });
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == WATERFOWL_CREATED) {
                AnimalMeta animalMeta = (AnimalMeta) data.getSerializableExtra("animal_meta");
                waterfowlView.addAnimalMeta(animalMeta);
                animalMetaList.add(animalMeta);

            } else if (requestCode == WATERFOWL_EDITED) {

                AnimalMeta animalMeta = (AnimalMeta) data.getSerializableExtra("animal_meta");
                int position = data.getIntExtra("position", 0);

                // remove the old one
                animalMetaList.remove(position);

                // a null animal meta means the entry was removed
                if (animalMeta == null) {
                    waterfowlView.removeAnimalMeta(position);
                } else {

                    waterfowlView.updateAnimalMeta(animalMeta, position);
                    animalMetaList.add(position, animalMeta);
                }
            }
        }
    }

    public interface LogDetailFragmentListener {
        void createLog(Log log);
    }
}
