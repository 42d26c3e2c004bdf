package com.dalbetro.scoutlook.view.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.dialogs.DisplayTextDialog;
import com.dalbetro.scoutlook.models.Outfitter;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OutfitterActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SLInputTextView codeTextView;
    private TextView addCodeButton;
    private ListView listView;
    private OutfitterAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outfitter);

        initToolbar();
        setupUI();

        getOutfitters();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Your Properties");
    }

    private void setupUI() {
        listView = (ListView) findViewById(R.id.listview);
        codeTextView = (SLInputTextView) findViewById(R.id.code_textview);
        addCodeButton = (TextView) findViewById(R.id.add_code_button);
        addCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (codeTextView.getText().length()==0) {
                    Snackbar.make(v, "Please enter a property code", Snackbar.LENGTH_SHORT).show();
                } else {
                    SLToast.showProgress(findViewById(android.R.id.content), "Joining property");
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code",codeTextView.getText());
                    RestAdapterSingleton.getInstance().apiService.joinOutfitter(jsonObject, new Callback<Outfitter>() {
                        @Override
                        public void success(Outfitter outfitter, Response response) {
                            getOutfitters();
                            codeTextView.setText("");
                            SLToast.showSuccess(findViewById(android.R.id.content),"Property Joined!");
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            SLToast.showError(findViewById(android.R.id.content), retrofitError);
                        }
                    });
                }
            }
        });

        listAdapter = new OutfitterAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DisplayTextDialog dialog = new DisplayTextDialog(view.getContext(),"Your Property","Information about your property");
                dialog.show();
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

    private void getOutfitters() {

        Outfitter.outfitters(new Callback<List<Outfitter>>() {
            @Override
            public void success(List<Outfitter> outfitters, Response response) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.outfitters = Outfitter.outfittersBelongTo();
                        listAdapter.notifyDataSetChanged();
                        if (listAdapter.outfitters.size() == 0) {
                            findViewById(R.id.properties_title).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.properties_title).setVisibility(View.VISIBLE);
                        }
                    }
                });

                Intent intent = new Intent("GROUPS_UPDATED_NOTIFICATION");
                LocalBroadcastManager.getInstance(OutfitterActivity.this).sendBroadcast(intent);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    class OutfitterAdapter extends BaseAdapter {

        Context context;
        List<Outfitter> outfitters;

        public OutfitterAdapter(Context context) {
            this.context = context;
            outfitters = Outfitter.outfittersBelongTo();
        }

        @Override
        public int getCount() {
            return outfitters.size();
        }

        @Override
        public Outfitter getItem(int i) {
            return outfitters.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = inflater.inflate(R.layout.outfitter_list_item, viewGroup, false);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.textview);
                viewHolder.subTextView = (TextView) view.findViewById(R.id.subtextview);
                view.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            Outfitter outfitter = outfitters.get(i);
            viewHolder.textView.setText(outfitter.name);
            viewHolder.subTextView.setText(outfitter.address);

            return view;
        }
    }

    static class ViewHolder {
        TextView textView;
        TextView subTextView;
    }
}
