package com.dalbetro.scoutlook.view.place.frags;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.ImageUtils;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.scouttrack.ScoutTrackDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScoutTracksFragment extends Fragment {

    private TextView emptyMessageTextView;
    private Adapter listAdapter;
    private PublisherAdView mAdView;

    public static ScoutTracksFragment newInstance() {
        Bundle args = new Bundle();

        ScoutTracksFragment fragment = new ScoutTracksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scout_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView = ButterKnife.findById(view, R.id.scouttracks_listview);
        emptyMessageTextView = ButterKnife.findById(view, R.id.scouttracks_empty_message_textview);
        listAdapter = new Adapter(view.getContext());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Breadcrumb breadcrumb = Breadcrumb.breadcrumbs().get(i);

                Intent intent = new Intent(view.getContext(), ScoutTrackDetailActivity.class);
                intent.putExtra("scouttracks_id", breadcrumb.getId());
                ScoutTracksFragment.this.startActivityForResult(intent, 201);
            }
        });

        showTracks();

        this.mAdView = (PublisherAdView) getView().findViewById(R.id.scouttracks_adView);
        boolean shouldSeeAds = ! SLApplication.getInstance().ownsAdRemoval();
        if ( shouldSeeAds ) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            this.mAdView.loadAd(adRequest);
        } else {
            this.mAdView.setVisibility(View.GONE);
        }
    }

    private void deleteBreadcrumb(final Long id) {
        RestAdapterSingleton.getInstance().apiService.deleteBreadcrumb(id, new Callback<Breadcrumb>() {
            @Override
            public void success(Breadcrumb breadcrumb, Response response) {
                Breadcrumb.delete(Breadcrumb.class, id);
                listAdapter.list = Breadcrumb.breadcrumbs();
                listAdapter.notifyDataSetChanged();
                updateEmptyVisibility();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void showTracks() {
        Breadcrumb.breadcrumbs(new Callback<List<Breadcrumb>>() {
            @Override
            public void success(final List<Breadcrumb> breadcrumbs, Response response) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }

                            listAdapter.list = breadcrumbs;
                            listAdapter.notifyDataSetChanged();
                            updateEmptyVisibility();
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

        updateEmptyVisibility();
    }

    private void updateEmptyVisibility() {
        if ( listAdapter.getCount() == 0) {
            emptyMessageTextView.setVisibility(View.VISIBLE);
            emptyMessageTextView.setText("You don't have any saved " + getString(R.string.scouttrax) + "!");
        } else {
            emptyMessageTextView.setVisibility(View.GONE);
        }
    }

    // Listen for global change and ad removal broadcasts
    private void setupBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GLOBAL_ANIMAL_CHANGED_NOTIFICATION");
        filter.addAction("AD_REMOVAL_PURCHASED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
    }

    // Hides the ad once ad removal is purchased
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AD_REMOVAL_PURCHASED")) {
                mAdView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        setupBroadcastReceiver();

        if (SLApplication.getInstance().ownsAdRemoval()) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ( requestCode == 201 && resultCode == Activity.RESULT_OK) {
            listAdapter.list = Breadcrumb.breadcrumbs();
            listAdapter.notifyDataSetChanged();
            updateEmptyVisibility();
        }
    }


    // List Adapter
    class Adapter extends BaseAdapter {

        Context context;
        List<Breadcrumb> list;

        public Adapter(Context context) {
            this.context = context;
            this.list = Breadcrumb.breadcrumbs();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Breadcrumb getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if ( view == null ) {
                view = inflater.inflate(R.layout.log_list_item, viewGroup, false);
                ViewHolder holder = new ViewHolder();
                holder.imageView = ButterKnife.findById(view, R.id.image);
                holder.dateTextView = ButterKnife.findById(view, R.id.date_textview);
                holder.titleTextView = ButterKnife.findById(view, R.id.title_textview);
                holder.subtitleTextView = ButterKnife.findById(view, R.id.subtitle_textview);
                holder.sharedByTextView = ButterKnife.findById(view, R.id.shared_by_textview);

                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            Breadcrumb breadcrumb = list.get(i);

            // Set Name
            holder.titleTextView.setText(breadcrumb.getName());

            // Set Date
            holder.dateTextView.setText(DateSingleton.getInstance().formattedDate(breadcrumb.getCreated_at()));

            // Set Distance & Hide if 0
            holder.subtitleTextView.setText(breadcrumb.getDistanceFormatted() + ", " + breadcrumb.getAvgSpeed());
            if ( breadcrumb.getDistance() > 0.0 ) {
                holder.subtitleTextView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleTextView.setVisibility(View.GONE);
            }

            // Set Image
            String imageUrl = ImageUtils.imageUrl(100, 100, breadcrumb.getPoints(), breadcrumb.getColor());
            if ( imageUrl != null ) {
                Picasso.with(ScoutTracksFragment.this.getContext())
                        .load(imageUrl)
                        .into(holder.imageView);
            } else {
                Picasso.with(ScoutTracksFragment.this.getContext()).load(R.mipmap.cell_placeholder_image).into(holder.imageView);
            }

            if ( breadcrumb.getShared_by_user() != null ) {
                holder.sharedByTextView.setText(" • " + breadcrumb.getShared_by_user().fullName());
            } else {
                holder.sharedByTextView.setText("");
            }

            return view;
        }
    }

    static class ViewHolder {
        ImageView imageView;
        TextView dateTextView, titleTextView, subtitleTextView, sharedByTextView;
    }
}
