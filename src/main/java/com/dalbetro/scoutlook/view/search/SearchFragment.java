package com.dalbetro.scoutlook.view.search;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.model.LatLng;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.LocationSearchSingleton;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.reportall.Parcel;
import com.dalbetro.scoutlook.models.search.RecentSearch;
import com.dalbetro.scoutlook.models.search.SearchLocation;
import com.dalbetro.scoutlook.models.search.SearchResult;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.SLApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchFragment extends Fragment
{
    private StickyListHeadersListView listView;
    private SearchListAdapter searchListAdapter;
    private List<Annotation> annotations;
    private CountDownTimer countDownTimer;

    private String query;
    private boolean showProperties;
    private LatLng mapCenter;



    private SearchFragmentInterface searchFragmentInterface;

    public static SearchFragment newInstance()
    {
        return new SearchFragment();
    }

    public SearchFragment()
    {
        annotations = new ArrayList<Annotation>();
        countDownTimer = new CountDownTimer(1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                D.debugClass(getClass(), "ticked");
            }

            @Override
            public void onFinish()
            {
                searchProperties();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
            super.onViewCreated(view, savedInstanceState);
        this.setupUI();
    }

    private void setupUI()
    {
        this.searchListAdapter = new SearchListAdapter(getActivity(), RecentSearch.recentSearches(), Annotation.places());
        this.listView = (StickyListHeadersListView) getActivity().findViewById(R.id.listview);

        if(this.listView == null)
        {
            return;
        }

        PublisherAdView mAdView = new PublisherAdView(getContext());
        if(!SLApplication.getInstance().ownsAdRemoval())
        {
            mAdView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mAdView.setAdUnitId(getString(R.string.places_banner));
            mAdView.setAdSizes(AdSize.BANNER);
            this.listView.addHeaderView(mAdView);
        }

        this.listView.setAdapter(this.searchListAdapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
            {
                Object item = SearchFragment.this.searchListAdapter.getItem((int) id);
                if (item instanceof SearchLocation)
                {
                    D.logEvent(D.Category.SEARCH, D.Action.GOOGLE, 0L);
                    SearchLocation location = (SearchLocation) item;
                    RecentSearch recentSearch = new RecentSearch(location.saveToDB(), "search");
                    recentSearch.saveModel();

                    if (SearchFragment.this.searchFragmentInterface != null)
                    {
                        SearchFragment.this.searchFragmentInterface.searchLocationSelected(location.getLat(), location.getLon());
                    }
                }
                else if (item instanceof RecentSearch)
                {
                    D.logEvent(D.Category.SEARCH, D.Action.RECENT, 0L);
                    RecentSearch recentSearch = (RecentSearch) item;
                    if (recentSearch.object_type.equals("search"))
                    {
                        SearchLocation location = SearchLocation.retrieveFromDB(recentSearch.object_id);
                        if (SearchFragment.this.searchFragmentInterface != null)
                        {
                            SearchFragment.this.searchFragmentInterface.searchLocationSelected(location.getLat(), location.getLon());
                        }
                    }
                    else
                    {
                        if (SearchFragment.this.searchFragmentInterface != null)
                        {
                            SearchFragment.this.searchFragmentInterface.placeSelected(Annotation.find(Annotation.class, recentSearch.object_id));
                        }
                    }
                }
                else if (item instanceof Annotation)
                {
                    D.logEvent(D.Category.SEARCH, D.Action.PLACE, 0L);
                    Annotation annotation = (Annotation) item;
                    annotation.saveModel();
                    RecentSearch recentSearch = new RecentSearch(annotation.id, "annotation");
                    recentSearch.saveModel();
                    SearchFragment.this.searchFragmentInterface.placeSelected(annotation);
                }
                else if (item instanceof Parcel)
                {
                    SearchFragment.this.searchFragmentInterface.parcelSelected((Parcel) item);
                }
                else
                {
                    D.logEvent(D.Category.SEARCH, D.Action.LOG, 0L);
                    Log log = (Log)item;
                    SearchFragment.this.searchFragmentInterface.logSelected(log);
                }
            }
        });

        if(!SLApplication.getInstance().ownsAdRemoval())
        {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    public void setNoResults()
    {
        if (SearchFragment.this.searchListAdapter != null)
        {
            SearchFragment.this.searchListAdapter.setRecentSearches(RecentSearch.recentSearches());
            SearchFragment.this.searchListAdapter.setAnnotations(Annotation.places());
            SearchFragment.this.searchListAdapter.setSearchLocations(new ArrayList<>());
        }
    }

    public void setQuery(String query, LatLng mapCenter , boolean showingProperties)
    {
        this.query = query;
        this.showProperties = showingProperties;
        this.mapCenter = mapCenter;
        this.search(query);
        if (query.length() > 0)
        {
            this.searchListAdapter.setRecentSearches(new ArrayList<RecentSearch>());
        }
        if (query.length() > 2)
        {
            LocationSearchSingleton.getInstance().apiService.searchLocations(getString(R.string.mapbox_access_token), query, new Callback<SearchResult>()
            {
                public void success(SearchResult result, Response response)
                {
                    SearchFragment.this.searchListAdapter.setSearchLocations(result.features);
                }

                public void failure(RetrofitError error)
                {
                    D.debugClass(this.getClass(), "error"+error.toString());
                }
            });
        }

        // restart the delay before searchProperties runs
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void searchProperties()
    {
        if (query.length() <= 2 || !showProperties)
        {
            return;
        }

        String point = "POINT("+mapCenter.longitude+" "+mapCenter.latitude+")";
    }

    private void search(String query)
    {
        query = query.replace("'", "");
        query = query.replace("\u00b0", "");
        query = query.replace("\"", "");

        this.annotations = new Select().from(Annotation.class)
                .where("title LIKE ?", "%" + query + "%")
                .execute();

        if (this.searchListAdapter != null)
        {
            this.searchListAdapter.setAnnotations(this.annotations);
        }
    }

    public void setSearchFragmentInterface(SearchFragmentInterface searchFragmentInterface)
    {
        this.searchFragmentInterface = searchFragmentInterface;
    }

    public interface SearchFragmentInterface
    {
        public void searchLocationSelected(Double lat, Double lon);
        public void placeSelected(Annotation annotation);
        public void parcelSelected(Parcel parcel);
        public void logSelected(Log log);
    }
}
