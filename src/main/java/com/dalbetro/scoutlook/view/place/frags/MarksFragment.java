package com.dalbetro.scoutlook.view.place.frags;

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
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Media;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.scoutmark.ScoutmarkDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MarksFragment extends Fragment {

    private TextView emptyMessageTextView;
    private MarkAdapter listAdapter;

    private PublisherAdView mAdView;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GLOBAL_ANIMAL_CHANGED_NOTIFICATION")) {
                showMarks();
                emptyMessageTextView.setText("You don't have any saved " + Animal.globalAnimal().name + " "+getString(R.string.scoutmarx)+"!\nStart Hunting!");
            } else if (intent.getAction().equals("AD_REMOVAL_PURCHASED")) {
                mAdView.setVisibility(View.GONE);
            }
        }
    };

    public MarksFragment() {
    }

    public static MarksFragment newInstance() {
        Bundle args = new Bundle();

        MarksFragment fragment = new MarksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_marks,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = (ListView) ButterKnife.findById(view, R.id.listview);
        this.emptyMessageTextView = (TextView) ButterKnife.findById(view, R.id.empty_message_textview);
        this.listAdapter = new MarkAdapter(view.getContext());
        listView.setAdapter(this.listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View clickedView, final int position, long id) {
                Annotation clickedAnnotation = listAdapter.getItem(position);
                Intent intent = new Intent(clickedView.getContext(),
                        ScoutmarkDetailActivity.class);
                intent.putExtra("annotation_id", clickedAnnotation.id);
                startActivityForResult(intent, 201);
            }
        });

        this.showMarks();

        this.mAdView = (PublisherAdView) this.getView().findViewById(R.id.adView);
        if (!SLApplication.getInstance().ownsAdRemoval()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            this.mAdView.loadAd(adRequest);
        } else {
            this.mAdView.setVisibility(View.GONE);
        }
    }

    private void showMarks() {
        this.listAdapter.scoutmarks = Annotation.scoutmarks();
        this.listAdapter.notifyDataSetChanged();

        if (this.listAdapter.getCount() == 0) {
            this.emptyMessageTextView.setVisibility(View.VISIBLE);
            if (Animal.globalAnimal() != null) {
                this.emptyMessageTextView.setText("You don't have any saved " + Animal.globalAnimal().name + " "+getString(R.string.scoutmarx)+"!\nStart Hunting!");
            }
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

    class MarkAdapter extends BaseAdapter {

        List<Annotation> scoutmarks;
        Context context;

        public MarkAdapter(Context context) {
            this.context = context;
            this.scoutmarks = Annotation.scoutmarks();
        }

        @Override
        public int getCount() {
            return this.scoutmarks.size();
        }

        @Override
        public Annotation getItem(int i) {
            return this.scoutmarks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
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

                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Annotation annotation = this.scoutmarks.get(position);
            Media media = annotation.getMedia();
            if (media != null) {
                Picasso.with(context).load(media.thumb).into(holder.imageView);
            } else {
                Picasso.with(context).load(R.mipmap.cell_placeholder_image).into(holder.imageView);
            }

            holder.titleTextView.setText(annotation.category);
            holder.dateTextView.setText(DateSingleton.getInstance().formattedDate(annotation.getCreated_at()));

            return convertView;
        }
    }

    static class ViewHolder {
        ImageView imageView;
        TextView dateTextView;
        TextView titleTextView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            this.listAdapter.scoutmarks = Annotation.scoutmarks();
            this.listAdapter.notifyDataSetChanged();
        }
    }
}
