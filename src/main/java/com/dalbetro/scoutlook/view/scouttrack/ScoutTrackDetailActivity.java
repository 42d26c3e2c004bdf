package com.dalbetro.scoutlook.view.scouttrack;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import static butterknife.ButterKnife.findById;

import com.activeandroid.query.Delete;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.dialogs.ShareDialog;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.ImageUtils;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.view.reusableviews.SLInputTextView;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScoutTrackDetailActivity extends AppCompatActivity
{
    private ActionBar actionBar;
    private Long scouttracks_id;
    private Toolbar toolbar;
    private Breadcrumb breadcrumb;
    private TextView titleTextView;
    private TextView distanceTextView;
    private TextView deleteButton;
    private FloatingActionButton shareButton;
    private ImageView bgImageView;
    private SLInputTextView notesTextView;
    private TextView sharedByTextView;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scout_track_detail);
        // Obtain the shared Tracker instance.
        SLApplication application = SLApplication.getInstance();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        D.logEvent(D.Category.SCOUTTRACK, D.Action.VIEWED, 0L);

        scouttracks_id = getIntent().getLongExtra("scouttracks_id", 0l);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.getBackground().setAlpha(0);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        this.setupUI();
    }

    public void setupUI()
    {
        breadcrumb = Breadcrumb.load(Breadcrumb.class, scouttracks_id);
        titleTextView = findById(this, R.id.title_textview);
        distanceTextView = findById(this, R.id.distance_textview);
        shareButton = findById(this, R.id.share_fab);
        bgImageView = findById(this, R.id.bg_imageview);
        notesTextView = findById(this, R.id.scouttracks_notes_textview);
        deleteButton = findById(this, R.id.scouttracks_delete_button);
        sharedByTextView = findById(this, R.id.shared_by_textview);

        updateFields();

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext())
                        .setTitle("Delete "+getString(R.string.scouttrax)+"?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                deleteBreadcrumb(breadcrumb);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShareDialog shareDialog = ShareDialog.newInstance(breadcrumb.id.intValue(), "scouttrex", breadcrumb.getName());
                shareDialog.show(getSupportFragmentManager(), "share_dialog");
            }
        });


        FrameLayout adContainer = (FrameLayout)findViewById(R.id.species_banner_ad_container);


        String bannerId = getResources().getString(R.string.scouttracks_banner);
        if(bannerId != null && !SLApplication.getInstance().ownsAdRemoval())
        {
            PublisherAdView mAdView = new PublisherAdView(this);
            mAdView.setAdSizes(AdSize.BANNER);
            mAdView.setAdUnitId(bannerId);
            adContainer.addView(mAdView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }


    }

    private void updateFields()
    {
        if (breadcrumb != null)
        {
            titleTextView.setText(breadcrumb.getDistanceFormatted() + ", " + breadcrumb.getAvgSpeed());
            distanceTextView.setText(breadcrumb.getDuration());
            notesTextView.setText(breadcrumb.getNotes());
            notesTextView.setEditable(false);

            if(breadcrumb.getShared_by_user() != null)
            {
                sharedByTextView.setText("Shared by: "+breadcrumb.getShared_by_user().fullName());            }
            else
            {
                sharedByTextView.setText("");
            }

            if(actionBar != null)
            {
                actionBar.setTitle(breadcrumb.getName());
            }


            Breadcrumb.breadcrumb(breadcrumb.id, new Callback<Breadcrumb>()
            {
                @Override
                public void success(Breadcrumb breadcrumb, Response response)
                {
                    ScoutTrackDetailActivity.this.breadcrumb = breadcrumb;
                    setImage(breadcrumb);
                }

                @Override
                public void failure(RetrofitError error)
                {

                }
            });

        }
        else
        {
            if(actionBar != null)
            {
                actionBar.setTitle("");
            }
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void deleteBreadcrumb(final Breadcrumb breadcrumb)
    {
        final Long id = breadcrumb.id;

        RestAdapterSingleton.getInstance().apiService.deleteBreadcrumb(id, new Callback<Breadcrumb>()
        {
            @Override
            public void success(Breadcrumb deleted, Response response)
            {
                //delete local points
                new Delete().from(GPSPoint.class).where("breadcrumb_id=?", breadcrumb.getId()).execute();

                new Delete().from(GPSPoint.class).where("start_breadcrumb_id=?", breadcrumb.getId()).execute();

                //delete local breadcrumb
                breadcrumb.delete();

                //send broadcast that the breadcrumbs have been updated
                Intent intent = new Intent();
                intent.setAction("BREADCRUMBS_UPDATED_NOTIFICATION");
                LocalBroadcastManager.getInstance(ScoutTrackDetailActivity.this).sendBroadcast(intent);
                SLToast.showSuccess(deleteButton, getString(R.string.scouttrax)+" Deleted!");
                ScoutTrackDetailActivity.this.setResult(Activity.RESULT_OK);
                ScoutTrackDetailActivity.this.finish();
            }

            @Override
            public void failure(RetrofitError error)
            {
                SLToast.showError(deleteButton, error);
            }
        });
    }

    //map image
    public void setImage(Breadcrumb breadcrumb)
    {

        String url = ImageUtils.imageUrl(400, 400, breadcrumb.getPoints(), breadcrumb.getColor());
        if(url != null)
        {
            Picasso.with(this).load(url).into(bgImageView);
        }
        else
        {
            Picasso.with(this).load(R.mipmap.cell_placeholder_image).into(bgImageView);
        }
    }

    //menu
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scouttrax_detail, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        if (item.getItemId() == R.id.action_settings)
        {
            Intent settingsIntent = new Intent(this, CreateScouttrackActivity.class);
            settingsIntent.putExtra("scouttracks_id", breadcrumb.getId());
            this.startActivityForResult(settingsIntent, 201);
        }

        if (item.getItemId() == R.id.action_show_in_map)
        {
            finish();
            Intent intent = new Intent("SHOW_MAP_NOTIFICATION");
            intent.putExtra("scouttracks_id", breadcrumb.getId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                breadcrumb = Breadcrumb.load(Breadcrumb.class, data.getLongExtra("object_id", 0l));
                updateFields();
                setResult(Activity.RESULT_OK);
            }
        }
    }
}
