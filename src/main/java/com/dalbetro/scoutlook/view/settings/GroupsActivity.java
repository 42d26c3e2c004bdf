package com.dalbetro.scoutlook.view.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.models.Outfitter;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private GroupAdapter listAdapter;
    private ListView listView;
    private SLInputTextView addGroupTextView;
    private TextView addGroupButton;
    private boolean shouldReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);

        shouldReturn = getIntent().getBooleanExtra("should_return", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Your Groups");
        }

        addGroupTextView = (SLInputTextView) findViewById(R.id.add_group_textview);
        addGroupButton = (TextView) findViewById(R.id.add_group_button);

        listView = (ListView) findViewById(R.id.listview);
        listAdapter = new GroupAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                        .setTitle("Delete Group")
                        .setMessage("Are you sure you want to delete this group?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences prefs = getSharedPreferences("SLPREFS", MODE_PRIVATE);
                                RestAdapterSingleton.getInstance().apiService.deleteCluster(prefs.getLong("user_id", 0), listAdapter.getItem(position).id,
                                        new Callback<Cluster>() {
                                            @Override
                                            public void success(Cluster cluster, Response response) {
                                                listAdapter.getItem(position).delete();
                                                Snackbar.make(view, "Group deleted", Snackbar.LENGTH_SHORT).show();
                                                listAdapter.clusters = Cluster.groups();
                                                listAdapter.notifyDataSetChanged();

                                                Intent intent = new Intent("GROUPS_UPDATED_NOTIFICATION");
                                                LocalBroadcastManager.getInstance(GroupsActivity.this).sendBroadcast(intent);
                                            }

                                            @Override
                                            public void failure(RetrofitError retrofitError) {
                                                SLToast.showError(findViewById(android.R.id.content), retrofitError);
                                            }
                                        });
                            }

                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return false;
            }
        });

        addGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGroupTextView.getText().length() > 0) {
                    Cluster existingGroup = new Select().
                            from(Cluster.class).
                            where("name=?", addGroupTextView.getText()).
                            executeSingle();
                    if (existingGroup != null) {
                        SLToast.showError(findViewById(android.R.id.content),"Looks like you've already got a group by that name.");
                    } else {
                        SLToast.showProgress(findViewById(android.R.id.content), "Adding Group");

                        final Cluster cluster = new Cluster(addGroupTextView.getText());
                        SharedPreferences prefs = getSharedPreferences("SLPREFS", MODE_PRIVATE);

                        RestAdapterSingleton.getInstance().apiService.createCluster(prefs.getLong("user_id", 0), cluster,
                                new Callback<Cluster>() {
                                    @Override
                                    public void success(Cluster cluster, Response response) {
                                        cluster.saveModel(cluster.id);
                                        addGroupTextView.setText("");
                                        listAdapter.clusters = Cluster.groups();
                                        listAdapter.notifyDataSetChanged();

                                        SLToast.showSuccess(findViewById(android.R.id.content),"Group Added!");
                                        if(shouldReturn) {
                                            Intent data = new Intent();
                                            data.putExtra("group_id", cluster.id);
                                            setResult(Activity.RESULT_OK, data);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        SLToast.showError(findViewById(android.R.id.content), retrofitError);
                                    }
                                });
                    }
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    static class ViewHolder {
        TextView textView;
    }

    class GroupAdapter extends BaseAdapter {

        Context context;
        List<Cluster> clusters;

        public GroupAdapter(Context context) {
            this.context = context;
            clusters = Cluster.groups();
        }

        @Override
        public int getCount() {
            return clusters.size();
        }

        @Override
        public Cluster getItem(int i) {
            return clusters.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = inflater.inflate(R.layout.simple_list_item, viewGroup, false);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.textview);
                view.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            Cluster cluster = clusters.get(i);
            viewHolder.textView.setText(cluster.name);

            return view;
        }
    }
}
