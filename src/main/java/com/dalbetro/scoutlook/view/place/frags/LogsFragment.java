package com.dalbetro.scoutlook.view.place.frags;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.Outfitter;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.log.LogDetailActivity;
import com.dalbetro.scoutlook.view.place.listadapters.LogListAdapter;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogsFragment extends Fragment {

    private Annotation annotation;
    final int CREATE_LOG = 203;

    private TextView emptyMessageTextView;
    private LogListAdapter listAdapter;

    PublisherAdView mAdView;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GLOBAL_ANIMAL_CHANGED_NOTIFICATION")) {
                loadLogs();
                emptyMessageTextView.setText("You don't have any saved " + Animal.globalAnimal().name + " logs.\nStart hunting!");
            } else if (intent.getAction().equals("AD_REMOVAL_PURCHASED")) {
                mAdView.setVisibility(View.GONE);
            }
        }
    };

    public static LogsFragment newInstance() {
        return new LogsFragment();
    }

    public static LogsFragment newInstance(Annotation annotation) {
        LogsFragment frag = new LogsFragment();
        frag.annotation = annotation;
        if (annotation != null) {
            Bundle args = new Bundle();
            args.putLong("place_id", annotation.id);
            frag.setArguments(args);
        }
        return frag;
    }

    public LogsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_logs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.annotation == null && getArguments() != null) {
            this.annotation = Annotation.find(Annotation.class, getArguments().getLong("place_id"));
        }
        this.setupIfOutfitter();
        setupUI();
        setupList();
        fetchNewLogs();

        setupBroadcastReceiver();

        this.mAdView = (PublisherAdView) this.getView().findViewById(R.id.adView);
        if (!SLApplication.getInstance().ownsAdRemoval()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            this.mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SLApplication.getInstance().ownsAdRemoval()) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void setupBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GLOBAL_ANIMAL_CHANGED_NOTIFICATION");
        intentFilter.addAction("AD_REMOVAL_PURCHASED");
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mMessageReceiver, intentFilter);
    }

    private void setupList() {
        ListView listView = (ListView) this.getActivity().findViewById(R.id.log_listview);
        if (listView == null)
            return;
        this.listAdapter = new LogListAdapter(this.getActivity(), Log.logs());
        listView.setAdapter(this.listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View clickedView, final int position, long id) {
                Intent intent = new Intent(clickedView.getContext(),
                        LogDetailActivity.class);
                intent.putExtra("log_id", listAdapter.getItem(position).id);
                startActivityForResult(intent, CREATE_LOG);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View clickedView, final int position, long id) {
                if (position < listAdapter.getCount()) {
                    new AlertDialog.Builder(clickedView.getContext())
                            .setTitle("Delete Log")
                            .setMessage("Are you sure you want to delete this log?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    RestAdapterSingleton.getInstance().apiService.deleteLog(getContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getLong("user_id", 0),
                                            listAdapter.getItem(position).id, new retrofit.Callback<com.dalbetro.scoutlook.models.Log>() {
                                                @Override
                                                public void success(com.dalbetro.scoutlook.models.Log log, Response response) {
                                                    listAdapter.getItem(position).delete();
                                                    if (getView() != null) {
                                                        Snackbar.make(getView(), "Log deleted", Snackbar.LENGTH_SHORT).show();
                                                    }
                                                    loadLogs();
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                }
                                            });
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                return true;
            }
        });
    }

    private void setupUI() {
        this.emptyMessageTextView = (TextView) ButterKnife.findById(this.getView(), R.id.log_empty_message_textview);
        Animal animal = Animal.globalAnimal();
        String animalName = "";
        if (animal != null) {
            animalName = animal.name;
        }
        this.emptyMessageTextView.setText("You don't have any saved " + animalName + " logs.\nStart hunting!");
    }

    private void setupIfOutfitter() {
        // Show the logs segment if need be
        if (this.annotation != null && Outfitter.myProperty() != null && this.annotation.outfitter_id != null && this.annotation.outfitter_id == Outfitter.myProperty().id) {
            this.getActivity().findViewById(R.id.logs_segment_container).setVisibility(View.VISIBLE);
            RadioGroup radioGroup = (RadioGroup) this.getActivity().findViewById(R.id.logs_segment_container);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.all_button) {
                        LogsFragment.this.annotation.allLogs(new retrofit.Callback<List<com.dalbetro.scoutlook.models.Log>>() {
                            @Override
                            public void success(List<com.dalbetro.scoutlook.models.Log> allLogs, Response response) {
                                LogsFragment.this.listAdapter.setLogs(allLogs);
                                hideShowEmptyView();
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });
                    } else if (checkedId == R.id.your_button) {
                        LogsFragment.this.listAdapter.setLogs(LogsFragment.this.annotation.personalLogs());
                        hideShowEmptyView();
                    }
                }
            });
        }
    }

    private void fetchNewLogs() {
        User user = User.currentUser();
        if (user == null) {
            return;
        }

        com.dalbetro.scoutlook.models.Log.logList(new retrofit.Callback<List<com.dalbetro.scoutlook.models.Log>>() {
            @Override
            public void success(List<com.dalbetro.scoutlook.models.Log> logs, retrofit.client.Response response) {
                loadLogs();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void loadLogs() {
        List<Log> logs = (annotation != null) ? Log.logAtPlace(annotation.id) : Log.logs();
        if (logs == null) {
            logs = new ArrayList<>();
        }
        this.listAdapter.setLogs(logs);
        hideShowEmptyView();
    }

    private void hideShowEmptyView() {
        emptyMessageTextView.post(new Runnable() {
            @Override
            public void run() {
                if (listAdapter == null || listAdapter.getCount() <= 0) {
                    emptyMessageTextView.setVisibility(View.VISIBLE);
                } else {
                    emptyMessageTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_LOG && resultCode == Activity.RESULT_OK) {
            loadLogs();
        }
    }
}
