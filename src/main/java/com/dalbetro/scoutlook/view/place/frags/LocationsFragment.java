/*
 * Lists the saved places from Annotation.places() and opens PlaceDetailActivity for a tapped row,
 * passing that row's id. The list loads when the view is created and loads again each time the
 * detail screen returns, so changes made there show up. An empty-state message shows only while
 * the adapter has no rows.
 */
package com.dalbetro.scoutlook.view.place.frags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.view.place.PlaceDetailActivity;
import com.dalbetro.scoutlook.view.place.listadapters.LocationListAdapter;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

/**
 * The profile's list of the user's saved places; a tap opens the place.
 */
public class LocationsFragment extends Fragment {
    /**
     * Request code for the detail screen; onActivityResult matches on it to know the returning
     * result is the one this fragment started.
     */
    private static final int PLACE_CHANGED = 100;

    private LocationListAdapter listAdapter;
    private TextView emptyMessageTextView;

    public static LocationsFragment newInstance() {
        return new LocationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = ButterKnife.findById(view, R.id.locations_listview);
        emptyMessageTextView = ButterKnife.findById(view, R.id.locations_empty_message_textview);
        // The adapter is seeded here and refilled at once by showPlaces, which also sets the empty
        // message, so both fields must be assigned before that call.
        listAdapter = new LocationListAdapter(view.getContext(), Annotation.places());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
                Intent intent = new Intent(clickedView.getContext(), PlaceDetailActivity.class);
                intent.putExtra("place_id", listAdapter.getItem(position).id);
                // Started from the fragment, not its activity, so the result comes back to this
                // fragment's onActivityResult with PLACE_CHANGED.
                startActivityForResult(intent, PLACE_CHANGED);
            }
        });
        showPlaces();
    }

    /**
     * Re-reads the places, then shows the empty message only when the adapter has zero rows and
     * hides it otherwise.
     */
    private void showPlaces() {
        listAdapter.setAnnotations(Annotation.places());
        emptyMessageTextView.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads for any result code, a cancelled return included, since resultCode is
        // not checked.
        if (requestCode == PLACE_CHANGED) {
            showPlaces();
        }
    }
}
