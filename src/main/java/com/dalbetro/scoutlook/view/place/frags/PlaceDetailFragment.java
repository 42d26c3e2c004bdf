package com.dalbetro.scoutlook.view.place.frags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.OfflineManager;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.view.reusableviews.PerfectWindView;
import com.dalbetro.scoutlook.view.reusableviews.SLFormCheckbox;
import com.dalbetro.scoutlook.view.reusableviews.SLInputAutoCompleteTextView;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaceDetailFragment extends Fragment {

    private Annotation place;

    private SLFormCheckbox availableOfflineCheckbox;
    private SLInputAutoCompleteTextView groupAutoCompleteTextView;
    private SLFormCheckbox outfitterCheckbox;
    private SLInputTextView descriptionTextView;
    private SLInputTextView optimalWindDirectionTextView;
    private PerfectWindView perfectWindView;
    private TextView deleteButton;

    public static PlaceDetailFragment newInstance(Annotation annotation) {
        PlaceDetailFragment placeDetailFragment = new PlaceDetailFragment();
        placeDetailFragment.place = annotation;
        if ( annotation != null ) {
            Bundle args = new Bundle();
            args.putLong("place_id", annotation.id);
            placeDetailFragment.setArguments(args);
        }
        return placeDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if ( place == null && getArguments() != null ) {
            place = Annotation.find(Annotation.class, getArguments().getLong("place_id"));
        }
        if ( place != null ) {
            setupUI();
            populateFields();
        }
    }

    private void setupUI() {
        this.availableOfflineCheckbox = (SLFormCheckbox) getActivity().findViewById(R.id.pd_available_offline_checkbox);
        this.groupAutoCompleteTextView = (SLInputAutoCompleteTextView) getActivity().findViewById(R.id.pd_group_autocomplete_textview);
        this.outfitterCheckbox = (SLFormCheckbox) getActivity().findViewById(R.id.pd_outfitter_checkbox);
        this.descriptionTextView = (SLInputTextView) getActivity().findViewById(R.id.pd_description_textview);
        this.optimalWindDirectionTextView = (SLInputTextView) getActivity().findViewById(R.id.pd_optimal_wind_list);
        this.perfectWindView = (PerfectWindView) getActivity().findViewById(R.id.pd_perfect_wind_view);
        this.deleteButton = (TextView) getActivity().findViewById(R.id.delete_button);

        if ( getString(R.string.app_type).equals("fishing") ) {
            outfitterCheckbox.setVisibility(View.GONE);
        }

        this.availableOfflineCheckbox.setEditable(false);
        this.groupAutoCompleteTextView.setEditable(false);
        this.outfitterCheckbox.setEditable(false);
        this.perfectWindView.setEditable(false);

        this.optimalWindDirectionTextView.setEditable(false);
        this.descriptionTextView.setEditable(false);

        if ( ! place.isOwnerOfPlace() ) {
            this.deleteButton.setVisibility(View.GONE);
            this.outfitterCheckbox.setVisibility(View.GONE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remove the local copy if the place has an id
                final Long id = place.id;
                if ( id != null ) {
                    place.delete();
                }

                if ( ! Statics.hasInternetConnection(getActivity())) {
                    OfflineManager.addToQueue(id, Annotation.class, OfflineManager.DELETE);
                    setDeleted();
                    return;
                }

                Long uid = getContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getLong("user_id", 0);
                RestAdapterSingleton.getInstance().apiService.deleteAnnotation(uid, id, new Callback<Annotation>() {
                    @Override
                    public void success(Annotation a, Response response) {
                        setDeleted();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        OfflineManager.addToQueue(id, Annotation.class, OfflineManager.DELETE);
                        setDeleted();
                        SLToast.showError(getView(), error);
                    }
                });
            }
        });
    }

    private void setDeleted() {
        SLToast.showSuccess(getView(), "Place Deleted!");

        Intent data = new Intent();
        data.putExtra("isDeleted", true);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    public void populateFields() {

        if ( getActivity() == null ) return;

        getView().post(new Runnable() {
            @Override
            public void run() {
                place = Annotation.find(Annotation.class, place.id);

                availableOfflineCheckbox.setChecked(place.isStore_map_data_offline());

                descriptionTextView.setText(place.getDetails());

                // Set Outfitter Name if it exists
                if ( place.cluster_id != null && place.cluster_id != 0
                        && Cluster.find(Cluster.class, place.cluster_id) != null) {
                    groupAutoCompleteTextView.setText(Cluster.find(Cluster.class, place.cluster_id).name);
                } else {
                    groupAutoCompleteTextView.setText("");
                }

                if ( ! User.currentUser().isOutfitter() ) {
                    outfitterCheckbox.setVisibility(View.GONE);
                }

                outfitterCheckbox.setChecked(place.is_outfitter_place);

                // Set Perfect Wind Directions if they exist, else hide the field
                if (place.perfect_wind_enabled) {
                    String windFields = "";
                    if (place.getPerfectWindDirections() != null) {
                        for (String wd : place.getPerfectWindDirections()) {
                            windFields += wd + ", ";
                        }
                    }

                    if ( windFields.length() > 1 ) {
                        optimalWindDirectionTextView.setText(windFields.substring(0, windFields.length() - 2));
                    }

                    perfectWindView.performRotations();
                    perfectWindView.setPerfectWindDirections(place.getPerfectWindDirections());
                } else {
                    optimalWindDirectionTextView.setVisibility(View.GONE);
                    perfectWindView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setPlace(Annotation place) {
        this.place = place;
        populateFields();
    }
}
