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
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.ImageUtils;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.mapmark.MapMarkDetailActivity;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapMarxFragment extends Fragment {

    private TextView emptyMessageTextView;
    private Adapter listAdapter;

    private PublisherAdView mAdView;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AD_REMOVAL_PURCHASED")) {
                mAdView.setVisibility(View.GONE);
            }
        }
    };

    public MapMarxFragment() {
    }

    public static MapMarxFragment newInstance() {
        Bundle args = new Bundle();

        MapMarxFragment fragment = new MapMarxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scout_tracks,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = (ListView) ButterKnife.findById(view, R.id.scouttracks_listview);
        this.emptyMessageTextView = (TextView) ButterKnife.findById(view, R.id.scouttracks_empty_message_textview);
        listAdapter = new Adapter(view.getContext());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View clickedView, final int position, long id) {
                List<Perimeter> list = Perimeter.perimeters();
                Perimeter perimeter = list.get(position);
                Intent intent = new Intent(clickedView.getContext(),
                        MapMarkDetailActivity.class);
                intent.putExtra("mapmark_id", perimeter.getId());
                startActivityForResult(intent, 201);
            }
        });

        this.showMarks();

        this.mAdView = (PublisherAdView) this.getView().findViewById(R.id.scouttracks_adView);
        if (!SLApplication.getInstance().ownsAdRemoval()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().
                    build();
            this.mAdView.loadAd(adRequest);
        } else {
            this.mAdView.setVisibility(View.GONE);
        }
    }

    private void showMarks() {
        Perimeter.perimeters(new Callback<List<Perimeter>>() {
            @Override
            public void success(final List<Perimeter> perimeters, Response response) {
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }

                        listAdapter.list = perimeters;
                        listAdapter.notifyDataSetChanged();
                        updateEmptyVisibility();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void updateEmptyVisibility() {
        if (listAdapter.getCount() == 0) {
            this.emptyMessageTextView.setVisibility(View.VISIBLE);
            this.emptyMessageTextView.setText("You don't have any saved " + this.getString(R.string.mapmarx) + "!");
        } else {
            this.emptyMessageTextView.setVisibility(View.GONE);
        }
    }

    private void setupBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GLOBAL_ANIMAL_CHANGED_NOTIFICATION");
        intentFilter.addAction("AD_REMOVAL_PURCHASED");
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mMessageReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setupBroadcastReceiver();

        if (SLApplication.getInstance().ownsAdRemoval()) {
            this.mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(mMessageReceiver);

    }

    class Adapter extends BaseAdapter {

        List<Perimeter> list;
        Context context;

        public Adapter(Context context) {
            this.context = context;
            list = Perimeter.perimeters();
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Perimeter getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.log_list_item, parent,
                        false);
                holder = new ViewHolder();

                holder.imageView = (ImageView) ButterKnife.findById(convertView, R.id.image);
                holder.dateTextView = (TextView) ButterKnife.findById(convertView, R.id.date_textview);
                holder.titleTextView = (TextView) ButterKnife.findById(convertView, R.id.title_textview);
                holder.subtitleTextView = (TextView) ButterKnife.findById(convertView, R.id.subtitle_textview);
                holder.sharedByTextView = (TextView) ButterKnife.findById(convertView, R.id.shared_by_textview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Perimeter perimeter = list.get(position);
            holder.titleTextView.setText(perimeter.getName());

            holder.dateTextView.setText(DateSingleton.getInstance().formattedDate(perimeter.getCreated_at()));

            String imageUrl = ImageUtils.imageUrl(100, 100, perimeter.getPoints(), perimeter.getColor());
            if (imageUrl != null) {
                Picasso.with(getContext()).load(imageUrl).into(holder.imageView);
            } else {
                Picasso.with(getContext()).load(R.mipmap.cell_placeholder_image).into(holder.imageView);
            }

            if (perimeter.getShared_by_user() != null) {
                holder.sharedByTextView.setText(" • " + perimeter.getShared_by_user().fullName());

            } else {
                holder.sharedByTextView.setText("");
            }

            return convertView;
        }
    }

    static class ViewHolder {
        ImageView imageView;
        TextView dateTextView;
        TextView titleTextView;
        TextView subtitleTextView;
        TextView sharedByTextView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            listAdapter.list = Perimeter.perimeters();
            listAdapter.notifyDataSetChanged();
            updateEmptyVisibility();
        }
    }
}
