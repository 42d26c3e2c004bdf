package com.dalbetro.scoutlook.view.map;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.ReportAllManager;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.api.WeatherAPICallAdapter;
import com.dalbetro.scoutlook.dialogs.GPSSearchDialog;
import com.dalbetro.scoutlook.dialogs.ProgressDialog;
import com.dalbetro.scoutlook.dialogs.PromoDialog;
import com.dalbetro.scoutlook.dialogs.PropertyDetailsDialog;
import com.dalbetro.scoutlook.dialogs.PropertyPurchaseDialog;
import com.dalbetro.scoutlook.dialogs.SavePlacePrompt;
import com.dalbetro.scoutlook.dialogs.ShareDialog;
import com.dalbetro.scoutlook.dialogs.ToolsDialog;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.Promo;
import com.dalbetro.scoutlook.models.Purchase;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.models.newweather.AlertResponse;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.reportall.Parcel;
import com.dalbetro.scoutlook.models.reportall.ReportAllResult;
import com.dalbetro.scoutlook.models.reportall.Token;
import com.dalbetro.scoutlook.models.weather.Weather;
import com.dalbetro.scoutlook.util.ActivityUtils;
import com.dalbetro.scoutlook.util.AdManager;
import com.dalbetro.scoutlook.util.Animations;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.GPSClient;
import com.dalbetro.scoutlook.util.MapBoxOfflineTileProvider;
import com.dalbetro.scoutlook.util.MapDownloadService;
import com.dalbetro.scoutlook.util.MarkerManager;
import com.dalbetro.scoutlook.util.OfflineManager;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.Statics;
import com.dalbetro.scoutlook.util.ToolTipManager;
import com.dalbetro.scoutlook.util.TrackingAccuracy;
import com.dalbetro.scoutlook.util.TrackingService;
import com.dalbetro.scoutlook.util.iap.PurchasesUtil;
import com.dalbetro.scoutlook.view.CreatePlaceActivity;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.log.CreateLogActivity;
import com.dalbetro.scoutlook.view.log.LogDetailActivity;
import com.dalbetro.scoutlook.view.mapmark.MapMarkDetailActivity;
import com.dalbetro.scoutlook.view.place.PlaceDetailActivity;
import com.dalbetro.scoutlook.view.reusableviews.FilterBarView;
import com.dalbetro.scoutlook.view.reusableviews.MapCard;
import com.dalbetro.scoutlook.view.reusableviews.MapMarxView;
import com.dalbetro.scoutlook.view.reusableviews.MapOverlayButton;
import com.dalbetro.scoutlook.view.reusableviews.TextView;
import com.dalbetro.scoutlook.view.reusableviews.ToolsBarView;
import com.dalbetro.scoutlook.view.scoutmark.CreateScoutmarkActivity;
import com.dalbetro.scoutlook.view.scoutmark.ScoutmarkDetailActivity;
import com.dalbetro.scoutlook.view.scouttrack.ScoutTrackDetailActivity;
import com.dalbetro.scoutlook.view.search.SearchFragment;
import com.dalbetro.scoutlook.view.weather.WeatherDetailActivity;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapContainerFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, CompoundButton.OnCheckedChangeListener {
    private static Map<Marker, Annotation> placeMarkers = new HashMap<>();
    private static Map<Marker, Annotation> scoutmarkMarkers = new HashMap<>();
    private static Map<Marker, Breadcrumb> scouttrackMarkers = new HashMap<>();
    private static Map<Marker, Log> logMarkers = new HashMap<>();
    private static List<Polyline> mapmarkLines = new ArrayList<>();
    private static Polyline displayedPolyline;
    private static View view;

    private final int PLACE_CHANGED = 100, LOG_CHANGED = 101, SCOUTTRACK_CHANGED = 102, CREATED_FROM_WEATHER = 103;
    private MapFragment mapFragment;
    private RelativeLayout playBackContainer, bottomContainer, overlayMapContainer;
    private ImageButton toolsButton, trackingButton, mapButton, overlayButton, restartButton, propertyButton, userLocationButton;
    private MapOverlayButton radarButton, cloudButton, terrainButton, satelliteButton, roadsButton;
    private LinearLayout mapTypeContainer, measureTypeContainer, overlayContainer, trackingTypeContainer, propertyContainer, mapMarxTypeContainer;
    private CheckBox distanceCheckbox, areaCheckbox;
    private TextView timeTextView, areaTextView;
    private Animation slide_down, slide_up, slideOutRight, slideInLeft;
    private MapCard mapCard;
    private FilterBarView filterBarView;
    private ToolsBarView toolsBarView;
    private AppCompatActivity activity;
    private PublisherAdView mAdView;
    private AdManager adManager;
    private BroadcastReceiver broadcastReceiver;
    private GoogleMap map;
    private MapMarxView mapMarxView;
    private TrackingView trackingView;
    private Marker scentConeMarker;
    private List<Marker> areaMarkers = new ArrayList<>();
    private Polyline distancePolyline;
    private Polygon areaPolygon, boundaryPolygon;
    private Object initialObject;
    private boolean isTrackingDistance, isTrackingArea, userMovedMap, isBoundaryLine, showCoordinates;
    private List<TileOverlay> boundaryLineTiles = new ArrayList<>();
    private boolean showLogs = true, showScoutmarks = true, showScouttracks = true, showMapmarks = true, showAll = true;
    private SLModel selectedOutfitter = null;
    private Breadcrumb selectedBreadcrumb = null;
    private Perimeter selectedPerimeter = null;
    private MenuItem filterItem;
    private OverlayManager overlayManager;
    private GPSClient gpsClient;
    private Location previousLocation;
    private boolean showingOverlay, showWaterDepth = false;
    private SearchFragment searchFragment;
    private SearchView searchView;
    private AlertDialog offlineAlertDialog;
    private MarkerManager markerManager;
    private String notificationType;
    private boolean isSavingFirstLocation;
    private boolean showPropertyLines, showToolTips;
    private MapBoxOfflineTileProvider offlineTileProvider;
    private boolean hasLocationPermission;
    private PurchasesUtil mPurchasesUtil;
    public static final int IAP_MAP_FRAG_REQUEST_CODE = 800001;
    private View adClickView;

    public static MapContainerFragment newInstance(Object object, String notificationType) {
        MapContainerFragment myFragment = new MapContainerFragment();
        myFragment.initialObject = object;
        myFragment.notificationType = notificationType;
        return myFragment;
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != 0;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        try {
            view = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException e) {
            D.debugClass(getClass(), e.getLocalizedMessage());
        }

        // Fragment is now visible, track it in Analytics
        SLApplication application = SLApplication.getInstance();
        Tracker tracker = application.getDefaultTracker();
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sharedPrefsTut = SLApplication.getAppContext().getSharedPreferences("SLPREFS_TUTORIAL", Context.MODE_PRIVATE);
        showToolTips = sharedPrefsTut.getBoolean("show_ads", true);
        adManager = new AdManager(getContext());

        checkLocationPermission();
        setupMapCard();
        setupButtons();
        setupMapStuff();
        setupFilter();
        setupTools();
        setupOverlayContainer();
        setupBroadcastReceiver();
        handleNotificationTypes();
        showMarkers();

        networkChanged(Statics.hasInternetConnection(activity));

        mAdView = (PublisherAdView) getView().findViewById(R.id.adView);
        adClickView = getView().findViewById(R.id.adClickView);
        adClickView.setOnClickListener(this);

        if (!SLApplication.getInstance().ownsAdRemoval()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
            adClickView.setVisibility(View.GONE);
        }

        showToolTips();
        checkShowSaveLocationPrompt();

        if (map != null && !mapLoaded) {
            mapLoaded();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (AppCompatActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SLApplication.getInstance().ownsAdRemoval() && mAdView != null) {
            mAdView.setVisibility(View.GONE);
            adClickView.setVisibility(View.GONE);
        }
    }

    private void setupBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("GLOBAL_ANIMAL_CHANGED_NOTIFICATION");
        filter.addAction("SHOW_ANNOTATION_NOTIFICATION");
        filter.addAction("android.location.PROVIDERS_CHANGED");
        filter.addAction("AD_REMOVAL_PURCHASED");
        filter.addAction("TrackingService.locationChanged");
        filter.addAction("BREADCRUMBS_UPDATED_NOTIFICATION");
        filter.addAction("PERIMETERS_UPDATED_NOTIFICATION");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver(), filter);
        activity.registerReceiver(broadcastReceiver(), filter);
    }

    private BroadcastReceiver broadcastReceiver() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("GLOBAL_ANIMAL_CHANGED_NOTIFICATION")) {
                        mapCard.updateScentconeText();
                        showMarkers();
                    } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                        networkChanged(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
                    } else if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        {
                            map.setMyLocationEnabled(hasLocationPermission);
                            showUserLocation();
                        }
                    } else if (intent.getAction().equals("AD_REMOVAL_PURCHASED")) {
                        mAdView.setVisibility(View.GONE);
                        adClickView.setVisibility(View.GONE);
                    } else if (intent.getAction().equals("TrackingService.locationChanged")) {
                        TrackingManager.getInstance().addPoint((ArrayList) intent.getSerializableExtra("points"), intent.getFloatExtra("speed", 0), mapCard, trackingView);
                        trackingView.setTrackingAccuracy((TrackingAccuracy) intent.getSerializableExtra("accuracy"));
                    } else if (intent.getAction().equals("BREADCRUMBS_UPDATED_NOTIFICATION")) {
                        displayScouttracks(showScouttracks, null);
                    } else if (intent.getAction().equals("PERIMETERS_UPDATED_NOTIFICATION")) {
                        displayMapmarks(showMapmarks, null);
                    }
                }
            };
        }

        return broadcastReceiver;
    }

    private void handleNotificationTypes() {
        if (notificationType != null) {
            overlayButton.post(new Runnable() {
                @Override
                public void run() {
                    if (notificationType.equals("108") || notificationType.equals("121")) {
                        final String type = new String(notificationType);
                        mapButton.performClick();
                        mapButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (type.equals("108")) {
                                    terrainButton.performClick();
                                } else if (type.equals("121")) {
                                    roadsButton.performClick();
                                }
                            }
                        }, 300);
                    } else if (notificationType.equals("109") || notificationType.equals("122")) {
                        final String type = new String(notificationType);
                        overlayButton.performClick();
                        overlayButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (type.equals("109")) {
                                    radarButton.performClick();
                                } else if (type.equals("122")) {
                                    cloudButton.performClick();
                                }
                            }
                        }, 300);
                    } else if (notificationType.equals("111")) {
                        toggleMapOverlayViews(ContainerType.TRACKING);
                    } else if (notificationType.equals("112")) {
                        toggleMapOverlayViews(ContainerType.MAPMARX);
                    } else if (notificationType.equals("114")) {
                        if (PurchasesUtil.retrievePurchaseLocally("com_scoutlookweather_report_all_monthly").isAvailable()) {
                            toggleMapOverlayViews(ContainerType.PROPERTY);
                            CheckBox propertyCheckBox = ((CheckBox) propertyContainer.findViewById(R.id.property_lines_checkbox));
                            propertyCheckBox.setChecked(true);
                            bottomContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadPropertyLineTiles();
                                }
                            }, 300);
                        } else {
                            PropertyPurchaseDialog dialog = new PropertyPurchaseDialog();
                            dialog.show(getFragmentManager(), "dialog");
                        }
                    } else if (notificationType.equals("128")) {
                        openSearchView();
                    } else if (notificationType.equals("115") || notificationType.equals("116")) {
                        final String type = new String(notificationType);
                        toggleMapOverlayViews(ContainerType.AREA);
                        overlayButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (type.equals("115")) {
                                    distanceCheckbox.performClick();
                                } else if (type.equals("116")) {
                                    areaCheckbox.performClick();
                                }
                            }
                        }, 300);
                    }
                    if (!notificationType.equals("101")) { // 101 is read when the weather is shown
                        notificationType = null;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (gpsClient != null) {
            gpsClient.setGpsListener(null);
        }
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver());
        } catch (IllegalArgumentException e) {}
        try {
            activity.unregisterReceiver(broadcastReceiver());
        } catch (IllegalArgumentException e) {}
        super.onDestroy();
    }

    private void setupButtons() {
        userLocationButton = (ImageButton) ButterKnife.findById(activity, R.id.user_location_button);
        toolsButton = (ImageButton) ButterKnife.findById(activity, R.id.ruler_button);
        trackingButton = (ImageButton) ButterKnife.findById(activity, R.id.tracking_button);
        mapButton = (ImageButton) ButterKnife.findById(activity, R.id.map_button);
        propertyButton = (ImageButton) ButterKnife.findById(activity, R.id.property_button);
        overlayButton = (ImageButton) ButterKnife.findById(activity, R.id.overlay_button);
        radarButton = (MapOverlayButton) ButterKnife.findById(activity, R.id.radar_button);
        cloudButton = (MapOverlayButton) ButterKnife.findById(activity, R.id.cloud_button);
        restartButton = (ImageButton) ButterKnife.findById(activity, R.id.restart_button);
        satelliteButton = (MapOverlayButton) ButterKnife.findById(activity, R.id.satellite_button);
        roadsButton = (MapOverlayButton) ButterKnife.findById(activity, R.id.roads_button);
        terrainButton = (MapOverlayButton) ButterKnife.findById(activity, R.id.terrain_button);
        trackingView = (TrackingView) ButterKnife.findById(activity, R.id.tracking_view);
        mapMarxView = (MapMarxView) ButterKnife.findById(activity, R.id.mapmarx_view);
        areaTextView = (TextView) ButterKnife.findById(activity, R.id.map_container_distance_textview);

        distanceCheckbox = (CheckBox) ButterKnife.findById(activity, R.id.measure_distance_checkbox);
        areaCheckbox = (CheckBox) ButterKnife.findById(activity, R.id.measure_area_checkbox);

        radarButton.setSelected(false);
        cloudButton.setSelected(false);
        satelliteButton.setSelected(true);
        roadsButton.setSelected(false);
        terrainButton.setSelected(false);

        userLocationButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        trackingButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        propertyButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        radarButton.setOnClickListener(this);
        cloudButton.setOnClickListener(this);
        satelliteButton.setOnClickListener(this);
        roadsButton.setOnClickListener(this);
        terrainButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        distanceCheckbox.setOnCheckedChangeListener(this);
        areaCheckbox.setOnCheckedChangeListener(this);

        trackingView.setHasLocationPermission(hasLocationPermission);
        trackingView.setTrackingViewListener(new TrackingView.TrackingViewListener() {
            @Override
            public void trackingStopped() {
                TrackingManager.getInstance().stopTracking();
            }

            @Override
            public void trackingRefresh() {
                displayScouttracks(showScouttracks, selectedBreadcrumb);
            }
        });

        mapMarxView.setMapMarxListener(new MapMarxView.MapMarxListener() {
            @Override
            public void startMapMarx(boolean isStart) {
                if (isStart) {
                    isTrackingDistance = true;
                    isBoundaryLine = true;
                } else {
                    isTrackingDistance = false;
                    isBoundaryLine = false;
                    clearPolygon();
                    toggleMapOverlayViews(null);
                }
            }

            @Override
            public void showGPSCoordinates(boolean isShowCoordinates) {
                showCoordinates = isShowCoordinates;
                for (Marker marker: areaMarkers) {
                    if (isShowCoordinates) {
                        marker.showInfoWindow();
                    } else {
                        marker.hideInfoWindow();
                    }
                }
            }
        });
    }

    private void setupOverlayContainer() {
        overlayMapContainer = (RelativeLayout) (activity.findViewById(R.id.overlay_map_container));

        overlayMapContainer.post(new Runnable() {
            @Override
            public void run() {
                int horizontalHeight = overlayMapContainer.getMeasuredHeight();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayMapContainer.getLayoutParams();
                lp.setMargins(0, 0, 0, -horizontalHeight);
                overlayMapContainer.setLayoutParams(lp);
            }
        });
    }

    private void clearPolygon() {
        for (Marker marker: areaMarkers) {
            marker.remove();
        }
        areaMarkers.clear();
        if (areaPolygon != null) {
            areaPolygon.remove();
            areaPolygon = null;
        }
        if (distancePolyline != null) {
            distancePolyline.remove();
            distancePolyline = null;
        }
        areaTextView.setText("");
    }

    private void swapDistanceArea() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (!isTrackingDistance && distancePolyline != null) {
            points = distancePolyline.getPoints();
            areaPolygon = map.addPolygon(new PolygonOptions()
                            .strokeColor(ContextCompat.getColor(getContext(), R.color.primary))
                            .fillColor(ContextCompat.getColor(getContext(), R.color.gray_dark_translucent))
                            .strokeWidth(10.0f)
                            .addAll(points)
            );
            distancePolyline.remove();
            distancePolyline = null;
            isTrackingArea = true;
        } else if (!isTrackingArea && areaPolygon != null) {
            points = areaPolygon.getPoints();
            points.remove(points.size() - 1);
            distancePolyline = map.addPolyline(new PolylineOptions()
                            .color(ContextCompat.getColor(getContext(), R.color.primary))
                            .addAll(points)
            );
            areaPolygon.remove();
            areaPolygon = null;
            isTrackingDistance = true;
        }
        updateArea(points);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.measure_distance_checkbox) {
            D.logEvent(D.Category.MEASUREMENT, D.Action.DISTANCE, 0L);
            if (areaCheckbox.isChecked()) {
                areaCheckbox.setOnCheckedChangeListener(null);
                areaCheckbox.setChecked(false);
                areaCheckbox.setOnCheckedChangeListener(MapContainerFragment.this);
                isTrackingArea = false;
                swapDistanceArea();
            } else {
                if (isTrackingDistance) {
                    clearPolygon();
                } else {
                    hideMapCard();
                }
            }
            isTrackingDistance = isChecked;
        } else if (buttonView.getId() == R.id.measure_area_checkbox) {
            D.logEvent(D.Category.MEASUREMENT, D.Action.AREA, 0L);
            if (distanceCheckbox.isChecked()) {
                distanceCheckbox.setOnCheckedChangeListener(null);
                distanceCheckbox.setChecked(false);
                distanceCheckbox.setOnCheckedChangeListener(this);
                isTrackingDistance = false;
                swapDistanceArea();
            } else {
                if (isTrackingArea) {
                    clearPolygon();
                } else {
                    hideMapCard();
                }
            }
            isTrackingArea = isChecked;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_location_button:
                userMovedMap = false;
                if (hasLocationPermission) {
                    showUserLocation();
                }

                break;
            case R.id.ruler_button:
                ToolsDialog dialog = new ToolsDialog(getContext());
                dialog.setToolsDialogListener(new ToolsDialog.ToolsDialogListener() {
                    @Override
                    public void toolSelected(ContainerType container) {
                        toggleMapOverlayViews(container);
                    }
                });

                dialog.show();
                break;

            case R.id.tracking_button:
                toggleMapOverlayViews(ContainerType.TRACKING);
                break;

            case R.id.map_button:
                toggleMapOverlayViews(ContainerType.MAP);
                break;

            case R.id.overlay_button:
                toggleMapOverlayViews(ContainerType.OVERLAY);
                break;

            case R.id.property_button:
                toggleMapOverlayViews(ContainerType.PROPERTY);
                break;

            case R.id.radar_button:
                D.logEvent(D.Category.WEATHER_OVERLAY, D.Action.RADAR, 0L);
                if (!radarButton.isSelected()) {
                    radarButton.setSelected(true);
                    cloudButton.setSelected(false);

                    if (map.getCameraPosition().zoom > 8) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(getScentconeMarker().getPosition(), 8));
                    }

                    overlayManager.getLayer(Weather.WeatherLayer.RADAR);
                    showPlaybackContainer();
                } else {
                    radarButton.setSelected(false);
                    hidePlaybackContainer();
                    overlayManager.removeAllLayers();
                }
                break;

            case R.id.cloud_button:
                D.logEvent(D.Category.WEATHER_OVERLAY, D.Action.CLOUDS, 0L);
                if (!cloudButton.isSelected()) {
                    cloudButton.setSelected(true);
                    radarButton.setSelected(false);

                    if (map.getCameraPosition().zoom > 8) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(getScentconeMarker().getPosition(), 8));
                    }

                    overlayManager.getLayer(Weather.WeatherLayer.CLOUDS);
                    showPlaybackContainer();
                } else {
                    cloudButton.setSelected(false);
                    hidePlaybackContainer();
                    overlayManager.removeAllLayers();
                }
                break;

            case R.id.restart_button:
                restartButton.setSelected(!restartButton.isSelected());
                overlayManager.setPauseLayer(!restartButton.isSelected());
                break;

            case R.id.satellite_button:
                if (!satelliteButton.isSelected()) {
                    D.logEvent(D.Category.MAP_TYPE, D.Action.SATELLITE, 0L);
                    satelliteButton.setSelected(true);
                    roadsButton.setSelected(false);
                    terrainButton.setSelected(false);
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;

            case R.id.roads_button:
                if (!roadsButton.isSelected()) {
                    D.logEvent(D.Category.MAP_TYPE, D.Action.ROADS, 0L);
                    satelliteButton.setSelected(false);
                    roadsButton.setSelected(true);
                    terrainButton.setSelected(false);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;

            case R.id.terrain_button:
                if (!terrainButton.isSelected()) {
                    D.logEvent(D.Category.MAP_TYPE, D.Action.TERRAIN, 0L);
                    satelliteButton.setSelected(false);
                    roadsButton.setSelected(false);
                    terrainButton.setSelected(true);
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                }
                break;

            case R.id.adClickView:
                adManager.showAd(5);
                break;
        }
    }

    private void toggleMapOverlayViews(ContainerType container) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayMapContainer.getLayoutParams();
        int bottomMargin = lp.bottomMargin;

        if (container == null) {
            toolsButton.setSelected(false);
            hideOverlayMapContainer();
            return;
        }

        if (measureTypeContainer == null) {
            measureTypeContainer = ((LinearLayout)(activity.findViewById(R.id.measure_container)));
        }
        if (mapTypeContainer == null) {
            mapTypeContainer = ((LinearLayout)(activity.findViewById(R.id.map_type_container)));
        }
        if (overlayContainer == null) {
            overlayContainer = ((LinearLayout)(activity.findViewById(R.id.overlay_container)));
        }
        if (trackingTypeContainer == null) {
            trackingTypeContainer = ((LinearLayout)(activity.findViewById(R.id.tracking_container)));

            if (!ActivityUtils.isServiceRunning(getContext(), TrackingService.class)) {
                SharedPreferences sharedPrefs = getContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("tracking_pause", true);
                editor.apply();

                Intent sendIntent = new Intent(getContext(), TrackingService.class);
                getContext().startService(sendIntent);
            }
        }
        if (mapMarxTypeContainer == null) {
            mapMarxTypeContainer = ((LinearLayout)(activity.findViewById(R.id.mapmarx_container)));
        }
        if (propertyContainer == null) {
            propertyContainer = ((LinearLayout)(activity.findViewById(R.id.boundary_container)));
        }

        List<LinearLayout> containers = new ArrayList<>(Arrays.asList(measureTypeContainer, propertyContainer, mapTypeContainer, overlayContainer, trackingTypeContainer, mapMarxTypeContainer));
        List<ImageButton> buttons = new ArrayList<>(Arrays.asList(toolsButton, propertyButton, mapButton, overlayButton, trackingButton));
        LinearLayout visibleContainer = null;
        ImageButton button = toolsButton;
        if (container == ContainerType.MAP) {
            visibleContainer = mapTypeContainer;
            button = mapButton;
        } else if (container == ContainerType.OVERLAY) {
            visibleContainer = overlayContainer;
            button = overlayButton;
        } else if (container == ContainerType.PROPERTY) {
            visibleContainer = propertyContainer;
            button = propertyButton;

            if (!PurchasesUtil.retrievePurchaseLocally("com_scoutlookweather_report_all_monthly").isAvailable()) {
                PropertyPurchaseDialog dialog = PropertyPurchaseDialog.newInstance();
                dialog.show(getFragmentManager(), "purchase_dialog");
                return;
            } else {
                loadBoundaryContainer();
                D.logEvent(D.Category.PROPERTY, D.Action.VIEWED, 0L);
            }
        } else if (container == ContainerType.AREA) {
            visibleContainer = measureTypeContainer;
        } else if (container == ContainerType.TRACKING) {
            visibleContainer = trackingTypeContainer;
        } else {
            visibleContainer = mapMarxTypeContainer;
        }

        containers.remove(visibleContainer);
        buttons.remove(button);

        if (visibleContainer != null && visibleContainer.getVisibility() == View.GONE) {
            for (LinearLayout linearLayout: containers)
            {
                Animations.fadeOut(linearLayout).start();
            }
            Animations.fadeIn(visibleContainer).start();
        }

        ImageButton selectedButton = null;
        for (ImageButton imageButton: buttons) {
            if (imageButton.isSelected()) {
                selectedButton = imageButton;
                break;
            }
        }

        if (button.isSelected() && button != toolsButton) {
            hideOverlayMapContainer();
            button.setSelected(false);
        } else if (selectedButton != null) {
            button.setSelected(true);
            selectedButton.setSelected(false);
        } else if (bottomMargin < 0 && button.isSelected() == false)  {
            Animations.animateBottomMargin(overlayMapContainer, bottomMargin, 0).start();
            button.setSelected(true);
        } else {
            button.setSelected(true);
        }
    }

    private void loadBoundaryContainer() {
        CheckBox propsCheckbox = ((CheckBox) propertyContainer.findViewById(R.id.property_lines_checkbox));
        propsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPropertyLines = isChecked;
                if (showPropertyLines) {
                    loadPropertyLineTiles();
                } else {
                    removePropertyLineTiles();
                }
            }
        });
    }

    private void showPlaybackContainer() {
        playBackContainer.setVisibility(View.VISIBLE);
        playBackContainer.startAnimation(slide_up);
        toolsButton.setVisibility(View.GONE);
        propertyButton.setVisibility(View.GONE);
    }

    private void hidePlaybackContainer() {
        toolsButton.setVisibility(View.VISIBLE);
        propertyButton.setVisibility(View.VISIBLE);
        if (playBackContainer.getVisibility() == View.GONE) {
            return;
        }
        restartButton.setSelected(false);

        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playBackContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        playBackContainer.startAnimation(slide_down);
    }

    private void hideOverlayMapContainer() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayMapContainer.getLayoutParams();
        if (lp.bottomMargin < 0) {
            return;
        }
        Animations.animateBottomMargin(overlayMapContainer, 0, -overlayMapContainer.getHeight()).start();
        mapButton.setSelected(false);
        overlayButton.setSelected(false);
    }

    private void setupGPS() {
        GPSClient.GPSListener listener = new GPSClient.GPSListener() {
            @Override
            public void userLocationChanged(GPSClient gpsClient, LatLng currentLatLng) {
                if (initialObject == null) { // was already nil or was set to nil later
                    if (!userMovedMap) {
                        if (mapCard != null && mapCard.isCurrentLocation()) {
                            showUserLocation(currentLatLng);
                        }
                    }
                } else if (initialObject != null && !(initialObject instanceof String)) {
                    moveToPreselectedLocation();
                }
            }

            @Override
            public void userLocationEnabled(GPSClient gpsClient, Location location) {
                if ((initialObject == null || (mapCard != null && mapCard.isCurrentLocation())) && map != null) {
                    map.setMyLocationEnabled(hasLocationPermission);
                    userLocationUpdated(location);
                }
            }
        };

        gpsClient = new GPSClient(activity, listener);
    }

    private void setupMapCard() {
        mapCard = ((MapCard) (activity.findViewById(R.id.map_card)));

        mapCard.setMapCardListener(new MapCard.MapCardListener() {
            @Override
            public void popupClicked(Object object, Double latitude, Double longitude) {
                if (showToolTips) {
                    return;
                }
                if (object instanceof Log) {
                    Log log = (Log) object;
                    Intent intent = new Intent(activity, LogDetailActivity.class);
                    intent.putExtra("log_id", log.id);
                    startActivityForResult(intent, LOG_CHANGED);
                } else if (object instanceof Annotation) {
                    Annotation annotation = (Annotation) object;
                    if (annotation.isPlace()) {
                        Intent intent = new Intent(activity, PlaceDetailActivity.class);
                        intent.putExtra("place_id", annotation.id);
                        startActivityForResult(intent, PLACE_CHANGED);
                    } else {
                        Intent intent = new Intent(activity, ScoutmarkDetailActivity.class);
                        intent.putExtra("annotation_id", annotation.id);
                        startActivityForResult(intent, PLACE_CHANGED);
                    }
                } else if (object == null) {
                    showWeather(latitude, longitude);
                }
            }

            @Override
            public void addLogClicked(Annotation annotation) {
                Intent intent = new Intent(activity, CreateLogActivity.class);
                if (annotation != null) {
                    intent.putExtra("place_id", annotation.id);
                }
                startActivityForResult(intent, LOG_CHANGED);
            }

            @Override
            public void addLogClicked(Double latitude, Double longitude) {
                Intent intent = new Intent(activity, CreateLogActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, LOG_CHANGED);
            }

            @Override
            public void addScoutmarkClicked(Double latitude, Double longitude) {
                Intent intent = new Intent(activity, CreateScoutmarkActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void addPlaceClicked(Double latitude, Double longitude) {
                Intent intent = new Intent(activity, CreatePlaceActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void addTrailcamClicked(Double latitude, Double longitude) {
                Intent intent = new Intent(activity, CreatePlaceActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("trailcam", true);
                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void addGobbleClicked(Double latitude, Double longitude) {
                Intent intent = new Intent(activity, CreateScoutmarkActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("gobblespot", true);
                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void timeChanged(Forecast forecast, int hourIndex, boolean isCurrentLocation) {
                updateScentcone(forecast, hourIndex);
            }

            @Override
            public void editLog(Log log) {
                Intent intent = new Intent(getContext(), CreateLogActivity.class);
                intent.putExtra("log_id", log.id);
                startActivityForResult(intent, LOG_CHANGED);
            }

            @Override
            public void editScoutmark(Annotation annotation) {
                Intent intent = new Intent(getContext(), CreateScoutmarkActivity.class);
                intent.putExtra("annotation_id", annotation.id);
                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void editScouttrack(Breadcrumb breadcrumb) {
                Intent intent = new Intent(getContext(), ScoutTrackDetailActivity.class);
                intent.putExtra("scouttracks_id", breadcrumb.getId());
                startActivityForResult(intent, SCOUTTRACK_CHANGED);
            }

            @Override
            public void viewMapmark(Perimeter perimeter) {
                Intent intent = new Intent(getContext(), MapMarkDetailActivity.class);
                intent.putExtra("mapmark_id", perimeter.getId());
                startActivityForResult(intent, SCOUTTRACK_CHANGED);
            }

            @Override
            public void shareScouttrack(Breadcrumb breadcrumb) {
                ShareDialog.newInstance(breadcrumb.id.intValue(), "scouttrex", breadcrumb.getName()).show(getFragmentManager(), "share_dialog");
            }

            @Override
            public void shareMapmark(Perimeter perimeter) {
                ShareDialog.newInstance(perimeter.id.intValue(), "mapmarx", perimeter.getName()).show(getFragmentManager(), "share_dialog");
            }

            @Override
            public void setScentcone(BitmapDescriptor bitmap) {
                if (map != null) {
                    if (bitmap != null) {
                        getScentconeMarker().setIcon(bitmap);
                        getScentconeMarker().setAnchor(0.5f, 0.5f);
                        getScentconeMarker().setVisible(true);
                    } else {
                        getScentconeMarker().setVisible(false);
                    }
                }
            }

            @Override
            public void closeClicked() {
                hideMapCard();
                removeScentcone();
            }
        });
    }

    private void setupMapStuff() {
        mapFragment = ((MapFragment) (activity.getFragmentManager().findFragmentById(R.id.map)));
        mapFragment.getMapAsync(this);

        playBackContainer = ((RelativeLayout) activity.findViewById(R.id.play_back_container));
        slide_down = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(activity, R.anim.slide_up);

        bottomContainer = ((RelativeLayout) (activity.findViewById(R.id.bottom_container)));
        timeTextView = ((TextView) (activity.findViewById(R.id.time_textview)));
    }
  
    private boolean mapLoaded = false;
    private void mapLoaded() {
        if (activity == null) {
            return; // Activity was detached from the fragment, stop all the work
        }

        mapLoaded = true;
        hideMapCard();
        MapsInitializer.initialize(activity);
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        map.setMyLocationEnabled(hasLocationPermission);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);

        markerManager = new MarkerManager(activity);
        showMarkers();
        if (offlineTileProvider == null && !Statics.hasInternetConnection(activity)) {
            loadOfflineMap(true); // networkChanged ran before the map was ready
        }
        overlayManager = new OverlayManager(activity, map);
        overlayManager.setOverlayManagerListener(new OverlayManager.OverlayManagerListener() {
            @Override
            public void updateTime(String time) {
                timeTextView.setText(time);
            }

            @Override
            public void loopFinished() {
                restartButton.setSelected(false);
            }
        });

        if (initialObject != null) {
            moveToPreselectedLocation();
        }

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (isTrackingArea || isTrackingDistance) {
                    dropAreaMarker(latLng);
                } else {
                    dropMarker(latLng);
                }
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showPerimeterTiles(latLng.latitude, latLng.longitude);
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                hideFilter();
                removeScentcone();
                if (logMarkers.containsKey(marker)) {
                    showLog(logMarkers.get(marker));
                } else if (placeMarkers.containsKey(marker) || scoutmarkMarkers.containsKey(marker)) {
                    Annotation annotation = placeMarkers.get(marker);
                    if (annotation == null) {
                        annotation = scoutmarkMarkers.get(marker);
                    }
                    showPlace(annotation);
                } else if (scouttrackMarkers.containsKey(marker)) {
                    showBreadcrumb(scouttrackMarkers.get(marker));
                }

                return true;
            }
        });

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                int index = areaMarkers.indexOf(marker);
                List<LatLng> points;
                if (isTrackingArea) {
                    points = areaPolygon.getPoints();
                } else {
                    if (distancePolyline != null) {
                        points = distancePolyline.getPoints();
                    } else {
                        points = new ArrayList<LatLng>();
                    }
                }

                if (points.size() > 0) {
                    points.set(index, marker.getPosition());
                    if (areaMarkers.size() == 2 && isTrackingArea) {
                        points.remove(points.size() - 1);
                    }

                    if (isTrackingArea) {
                        areaPolygon.setPoints(points);
                    } else {
                        distancePolyline.setPoints(points);
                    }

                    updateArea(points);
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });

        map.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                if (polyline.getTag() instanceof Breadcrumb) {
                    showBreadcrumb((Breadcrumb) polyline.getTag());
                } else {
                    showPerimeter((Perimeter) polyline.getTag());
                }
            }
        });

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                boolean movedByUser = reason == REASON_GESTURE;
                TrackingManager.getInstance().setUserMovedMap(movedByUser);
                userMovedMap = movedByUser;
            }
        });

        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
            }
        });
    }

    private void showSearchAlert() {
        if (offlineAlertDialog != null && offlineAlertDialog.isShowing()) {
            return;
        }
        offlineAlertDialog = new AlertDialog.Builder(getContext()).setTitle("No Offline Map").setMessage("Sorry! It doesn't look like any maps are downloaded for this area. Would you like to search for your saved places?").setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openSearchView();
                dialog.dismiss();
                offlineAlertDialog = null;
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                offlineAlertDialog = null;
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                offlineAlertDialog = null;
            }
        }).show();
    }

    private void moveToPreselectedLocation() {
        mapCard.setCurrentWeather(null);
        if (initialObject instanceof Annotation) {
            showPlace((Annotation) initialObject);
        } else if (initialObject instanceof Log) {
            showLog((Log) initialObject);
        } else if (initialObject instanceof Breadcrumb) {
            showBreadcrumb((Breadcrumb) initialObject);
        } else if (initialObject instanceof Perimeter) {
            showPerimeter((Perimeter) initialObject);
        }

        if (!(initialObject instanceof String)) { // If initial object was a string, allow gps to move map
            initialObject = null;
        }
    }

    private void userLocationUpdated(Location currentLocation) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        if (previousLocation == null) {
            previousLocation = currentLocation;
        } else if ((Math.abs(previousLocation.getLatitude() - currentLocation.getLatitude()) > .001 || Math.abs(previousLocation.getLongitude() - currentLocation.getLongitude()) > .001) && mapCard != null && mapCard.isCurrentLocation() && sharedPreferences.getBoolean("tracking_distance", false) == false) {
            LatLng newLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            showUserLocation(newLatLng);
            previousLocation = currentLocation;
        }
    }

    private void dropMarker(LatLng markerLocation) {
        removeScentcone();
        dropOverlay();
        if (markerLocation != null) {
            getScentconeMarker().setPosition(markerLocation);
            map.setPadding(0, mapCard.getTopContainerHeight(), 0, 0);
            mapCard.setDroppedPin(markerLocation.latitude, markerLocation.longitude);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(getScentconeMarker().getPosition(), 19));
            map.setPadding(0, 0, 0, 0);

            if (isSavingFirstLocation) {
                ToolTipManager.showToolTipWithText(getActivity(), "Click the save button to save this location", mapCard.getSaveButton(), 100, new Tooltip.Callback() {
                    @Override
                    public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {
                        Intent intent = new Intent(activity, CreatePlaceActivity.class);
                        intent.putExtra("latitude", mapCard.getLat());
                        intent.putExtra("longitude", mapCard.getLng());
                        startActivityForResult(intent, PLACE_CHANGED);
                        isSavingFirstLocation = false;
                    }

                    @Override
                    public void onTooltipFailed(Tooltip.TooltipView view) {

                    }

                    @Override
                    public void onTooltipHidden(Tooltip.TooltipView view) {

                    }

                    @Override
                    public void onTooltipShown(Tooltip.TooltipView view) {

                    }
                });
            }
        }
    }

    private void dropAreaMarker(LatLng latLng) {
        BitmapDescriptor icon = isBoundaryLine ? markerManager.boundaryMarker() : markerManager.areaMarker();
        String markerTitle = "("+ String.format("%.5f", latLng.latitude)+", "+ String.format("%.5f", latLng.longitude)+")";
        Marker marker = map.addMarker((new MarkerOptions()).position(latLng).title(markerTitle).draggable(true).icon(icon));
        if (showCoordinates) {
            marker.showInfoWindow();
        } else {
            marker.hideInfoWindow();
        }
        areaMarkers.add(marker);
        if (isTrackingArea) {
            if (areaPolygon == null) {
                areaPolygon = map.addPolygon((new PolygonOptions())
                                .strokeColor(ContextCompat.getColor(getContext(), R.color.primary))
                                .fillColor(ContextCompat.getColor(getContext(), R.color.gray_dark_translucent))
                                .strokeWidth(10.0f)
                                .add(latLng)
                );
            } else {
                List<LatLng> points = areaPolygon.getPoints();
                points.add(latLng);
                if (points.size() > 2) {
                    points.remove(points.size() - 2);
                }
                areaPolygon.setPoints(points);
                updateArea(points);
            }
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.primary);
            if (isBoundaryLine) {
                color = ContextCompat.getColor(getContext(), R.color.green);
            }
            if (distancePolyline == null) {
                distancePolyline = map.addPolyline(new PolylineOptions()
                        .color(color)
                        .add(latLng)
                );
            } else {
                List<LatLng> points = distancePolyline.getPoints();
                points.add(latLng);
                distancePolyline.setPoints(points);
                updateArea(points);
            }
        }
    }

    private void updateArea(List<LatLng> points) {
        Double distance = SphericalUtil.computeLength(points) * 3.28084;
        distance = distance / 3;
        Double area = SphericalUtil.computeArea(points) * 10.76;
        if (isTrackingDistance) {
            if (distance < 1760) {
                areaTextView.setText(String.format("%.2f yards", distance));
            } else {
                areaTextView.setText(String.format("%.2f miles", distance/1760));
            }
            mapMarxView.setDistance(distance/1760);
            mapMarxView.setArea(area/43560);
            mapMarxView.setPoints(new ArrayList<>(distancePolyline.getPoints()));
        } else if (isTrackingArea) {
            if (area < 43560) {
                areaTextView.setText(String.format("%.2f square feet", area));
            } else {
                area = area/43560;
                areaTextView.setText(String.format("%.2f acres", area));
            }
        }
    }

    private void networkChanged(boolean connected) {
        if (bottomContainer == null) {
            bottomContainer = (RelativeLayout) activity.findViewById(R.id.bottom_container);
        }

        loadOfflineMap(!connected);

        if (!connected) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

            if (sharedPreferences.getBoolean("tracking_distance", false)) {
                SLToast.showError(getView(), "ScoutLook cannot access the internet.\nTracking will still occur.");
                toolsButton.setVisibility(View.VISIBLE);
                overlayButton.setVisibility(View.GONE);
                mapButton.setVisibility(View.GONE);
                userLocationButton.setVisibility(View.VISIBLE);
            } else {
                toolsButton.setVisibility(View.VISIBLE);
                overlayButton.setVisibility(View.GONE);
                mapButton.setVisibility(View.GONE);
                userLocationButton.setVisibility(View.VISIBLE);

                SLToast.showError(getView(), "ScoutLook cannot access the internet.\nView map content for places enabled offline.");
            }
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
            toolsButton.setVisibility(View.VISIBLE);
            overlayButton.setVisibility(View.VISIBLE);
            radarButton.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.VISIBLE);
            userLocationButton.setVisibility(View.VISIBLE);
            OfflineManager.uploadOffline(new OfflineManager.OfflineCallback() {
                @Override
                public void completed() {
                    showMarkers();
                }
            });
            if (!new Select().from(Annotation.class).where("store_map_data_offline = 1 and map_downloaded = 0").execute().isEmpty()) {
                getContext().startService(new Intent(getContext(), MapDownloadService.class));
            }
        }
    }

    private void loadOfflineMap(boolean offlineOnly) {
        if (map != null && offlineOnly) {
            TileOverlayOptions options = new TileOverlayOptions();
            offlineTileProvider = new MapBoxOfflineTileProvider();
            options.tileProvider(offlineTileProvider);
            map.addTileOverlay(options).setZIndex(1);
            loadPropertyLineTiles();
        } else {
            offlineTileProvider = null;
        }
    }

    private void loadPropertyLineTiles() {
        if (showPropertyLines) {
            if (!ReportAllManager.hasValidToken(getContext())) {
                ReportAllManager.fetchToken(getContext(), new Callback<Token>() {
                    @Override
                    public void success(Token token, Response response) {
                        setPropertyProvider();
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            } else {
                setPropertyProvider();
            }
        }
    }

    private void setPropertyProvider() {
        PropertyCachingTileProvider provider = new PropertyCachingTileProvider(getActivity(), 256, 256);
        TileOverlay tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
        boundaryLineTiles.add(tileOverlay);
        tileOverlay.setZIndex(1);
    }

    private void removePropertyLineTiles() {
        for (TileOverlay tileOverlay: boundaryLineTiles) {
            tileOverlay.remove();
        }
        if (boundaryPolygon != null) {
            boundaryPolygon.remove();
            boundaryPolygon = null;
        }
    }

    private void showMarkers() {
        if (markerManager != null) {
            displayLogs(showLogs, selectedOutfitter);
            displayScoutmarks(showScoutmarks);
            displayScouttracks(showScouttracks, selectedBreadcrumb);
            displayPlaces(showAll, selectedOutfitter);
            displayMapmarks(showMapmarks, selectedPerimeter);
        }
    }

    private void displayPlaces(boolean showAll, SLModel selectedOutfitter) {
        Annotation.annotationList(getContext(), new retrofit.Callback<List<Annotation>>() {
            @Override
            public void success(List<Annotation> annotation, Response response) {
                if (map == null) {
                    return;
                }

                markerManager.hideMarkers(placeMarkers);
                placeMarkers.clear();

                if (map != null) {
                    placeMarkers = markerManager.placeMarkers(map, Annotation.places(showAll, selectedOutfitter));
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void displayScoutmarks(boolean showScoutmarks) {
        Annotation.annotationList(getContext(), new retrofit.Callback<List<Annotation>>() {
            @Override
            public void success(List<Annotation> annotation, Response response) {
                if (map == null) {
                    return;
                }

                markerManager.hideMarkers(scoutmarkMarkers);
                scoutmarkMarkers.clear();
                if (showScoutmarks) {
                    if (map != null) {
                        scoutmarkMarkers = markerManager.scoutmarkMarkers(map, Annotation.scoutmarks());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void displayScouttracks(boolean showScouttracks, final Breadcrumb selectedBreadcrumb) {
        if (showScouttracks) {
            Breadcrumb.breadcrumbs(new retrofit.Callback<List<Breadcrumb>>() {
                @Override
                public void success(List<Breadcrumb> breadcrumbs, Response response) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (displayedPolyline != null) {
                                    displayedPolyline.remove();
                                    displayedPolyline = null;
                                }

                                if (markerManager != null && scouttrackMarkers != null) {
                                    markerManager.hideMarkers(scouttrackMarkers);
                                    scouttrackMarkers.clear();
                                }

                                if (showScouttracks) {
                                    if (map != null) {
                                        scouttrackMarkers = markerManager.scouttrexMarkers(map, Breadcrumb.breadcrumbs());
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            markerManager.hideMarkers(scouttrackMarkers);
            scouttrackMarkers.clear();
        }
    }

    private void displayMapmarks(boolean showMapmarks, final Perimeter selectedPerimeter) {
        if (showMapmarks) {
            Perimeter.perimeters(new retrofit.Callback<List<Perimeter>>() {
                @Override
                public void success(final List<Perimeter> perimeters, Response response) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (Polyline mapmarkLine: mapmarkLines) {
                                    mapmarkLine.remove();
                                }
                                mapmarkLines.clear();

                                if (selectedPerimeter == null) {
                                    for (Perimeter perimeter : perimeters) {
                                        Polyline mapmarkLine = TrackingManager.getInstance().perimeterLine(perimeter);
                                        mapmarkLines.add(mapmarkLine);
                                    }
                                } else {
                                    Polyline mapmarkLine = TrackingManager.getInstance().perimeterLine(selectedPerimeter);
                                    mapmarkLines.add(mapmarkLine);
                                }
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            for (Polyline mapmarkLine: mapmarkLines) {
                mapmarkLine.remove();
            }
            mapmarkLines.clear();
        }
    }

    private void displayLogs(boolean showLogs, SLModel selectedOutfitter) {
        Log.logList(new retrofit.Callback<List<Log>>() {
            @Override
            public void success(List<Log> logs, Response response) {
                if (map == null) {
                    return;
                }

                markerManager.hideMarkers(logMarkers);
                logMarkers.clear();

                if (showLogs) {
                    if (map != null) {
                        logMarkers = markerManager.logMarkers(map, Log.logsWithNoPlace(selectedOutfitter));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void setupFilter() {
        filterBarView = (FilterBarView) activity.findViewById(R.id.location_filter_view);
        filterBarView.setFilterBarViewInterface(new FilterBarView.FilterBarViewInterface() {
            @Override
            public void filterBy(boolean showLogs, boolean showScoutmarks, boolean showScouttracks, boolean showMapmarks, boolean showAll, SLModel selectedOutfitter, Breadcrumb selectedBreadcrumb, Perimeter selectedPerimeter) {
                MapContainerFragment.this.showLogs = showLogs;
                MapContainerFragment.this.showScoutmarks = showScoutmarks;
                MapContainerFragment.this.showScouttracks = showScouttracks;
                MapContainerFragment.this.showMapmarks = showMapmarks;
                MapContainerFragment.this.showAll = showAll;
                MapContainerFragment.this.selectedOutfitter = selectedOutfitter;
                MapContainerFragment.this.selectedBreadcrumb = selectedBreadcrumb;
                MapContainerFragment.this.selectedPerimeter = selectedPerimeter;

                showMarkers();
            }
        });
    }

    private void setupTools() {
        toolsBarView = (ToolsBarView) activity.findViewById(R.id.tools_bar_view);
    }

    private void showPlace(Annotation annotation) {
        if (!isTrackingArea || !isTrackingDistance) {
            dropOverlay();
        }

        LatLng annotationLatLng = new LatLng(annotation.getLatitude(), annotation.getLongitude());

        map.setPadding(0, mapCard.getTopContainerHeight(), 0, 0);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(annotationLatLng, 19));
        getScentconeMarker().setPosition(annotationLatLng);
        mapCard.setObject(annotation);
        map.setPadding(0, 0, 0, 0);
    }

    private void showLog(Log log) {
        if (!isTrackingArea || !isTrackingDistance) {
            dropOverlay();
        }

        LatLng logLatLng = new LatLng(log.getLatitude(), log.getLongitude());
        map.setPadding(0, mapCard.getTopContainerHeight(), 0, 0);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(logLatLng, 19));
        mapCard.setObject(log);
        map.setPadding(0, 0, 0, 0);
    }

    private void showBreadcrumb(final Breadcrumb breadcrumb) {
        if (displayedPolyline != null) {
            displayedPolyline.remove();
            displayedPolyline = null;
        }

        final ProgressDialog progress = new ProgressDialog(getContext(), "Loading " + getString(R.string.scouttrax));
        progress.show();
        Breadcrumb.breadcrumb(breadcrumb.id, new retrofit.Callback<Breadcrumb>() {
            @Override
            public void success(Breadcrumb breadcrumb, Response response) {
                if (!isTrackingArea || !isTrackingDistance) {
                    dropOverlay();
                }

                displayedPolyline = TrackingManager.getInstance().breadcrumbLine(breadcrumb);

                LatLngBounds inputBounds = GPSPoint.getBounds(breadcrumb.getPoints());
                if (map != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(inputBounds, 100));
                    mapCard.setObject(breadcrumb);
                    map.setPadding(0, 0, 0, 0);
                }

                progress.dismiss();
            }

            @Override
            public void failure(RetrofitError errors) {
                progress.dismiss();
            }
        });
    }

    private void showPerimeter(Perimeter perimeter) {
        if (!isTrackingArea || !isTrackingDistance) {
            dropOverlay();
        }

        LatLngBounds inputBounds = GPSPoint.getBounds(perimeter.getPoints());
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(inputBounds, 100));
            mapCard.setObject(perimeter);
            map.setPadding(0, 0, 0, 0);
        }
    }

    private void showParcel(final Parcel parcel) {
        TextView ownerTextView = (TextView)propertyContainer.findViewById(R.id.owner_textview);
        TextView acreageTextView = (TextView)propertyContainer.findViewById(R.id.acreage_textview);
        TextView addressTextView = (TextView)propertyContainer.findViewById(R.id.address_textview);
        TextView detailsTitle = (TextView)propertyContainer.findViewById(R.id.property_details_title);
        final ImageView moreDetails = (ImageView)propertyContainer.findViewById(R.id.more_details_property);

        View boundaryHint = propertyContainer.findViewById(R.id.boundary_hint);
        boundaryHint.setVisibility(View.GONE);
        if (parcel != null) {
            View boundaryDetails = propertyContainer.findViewById(R.id.boundary_details);
            boundaryDetails.setVisibility(View.VISIBLE);
            moreDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PropertyDetailsDialog dialog = new PropertyDetailsDialog(v.getContext());
                    dialog.show();
                    dialog.setParcel(parcel);
                }
            });
            detailsTitle.setVisibility(View.VISIBLE);
            moreDetails.setVisibility(View.VISIBLE);
            ownerTextView.setText(parcel.getOwner());
            acreageTextView.setText(parcel.getAcreage_calc() + " acres");
            if (parcel.getPropertyAddress().equals("Not Available")) {
                addressTextView.setText("Address Not Available");
            } else {
                addressTextView.setText(parcel.getPropertyAddress());
            }
        } else {
            ownerTextView.setText("No data available for this parcel");
            addressTextView.setText("No data available for this parcel");
            acreageTextView.setText("");
            View boundaryDetails = propertyContainer.findViewById(R.id.boundary_details);
            boundaryDetails.setVisibility(View.VISIBLE);
            moreDetails.setVisibility(View.GONE);
        }
    }

    private void showWeather(Double latitude, Double longitude) {
        Intent intent = new Intent(activity, WeatherDetailActivity.class);
        intent.putExtra("title", mapCard.getTitle());
        intent.putExtra("subtitle", mapCard.getSubtitle());
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        startActivityForResult(intent, CREATED_FROM_WEATHER);
    }

    private void updateScentcone(Forecast forecast, int hourIndex) {
        if (forecast == null) {
            return;
        }
        getScentconeMarker().setRotation(forecast.getWindDirection().get(hourIndex) + 180);
    }

    private void showPerimeterTiles(final Double latitude, final Double longitude) {
        if (boundaryPolygon != null) {
            boundaryPolygon.remove();
            boundaryPolygon = null;
        }

        if (!showPropertyLines) {
            return;
        }

        final ProgressDialog progress = new ProgressDialog(getContext(), "Loading Property Details");
        progress.show();

        ReportAllManager.fetchParcels(getContext(), latitude, longitude, new Callback<ReportAllResult>() {
            @Override
            public void success(ReportAllResult result, Response response) {
                progress.dismiss();

                if (!result.getStatus().equals("OK")) {
                    return;
                }

                for (Parcel parcel: result.getResults()) {
                    if (PolyUtil.containsLocation(latitude, longitude, parcel.getPoints(), false)) {
                        showParcel(parcel);
                        boundaryPolygon = map.addPolygon(new PolygonOptions()
                                .addAll(parcel.getPoints())
                                .fillColor(ContextCompat.getColor(getContext(), R.color.boundary_line_fill))
                                .strokeColor(ContextCompat.getColor(getContext(), R.color.blue))
                                .strokeWidth(10.0f)
                        );
                        boundaryPolygon.setTag(parcel);
                        break;
                    }
                }

                if (boundaryPolygon == null) {
                    showParcel(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progress.dismiss();
            }
        });
    }

    private void getWeather(double latitude, double longitude, boolean showProgress) {
        if (!Statics.hasInternetConnection(getContext())) {
            return;
        }

        if (!showToolTips && showProgress && getView() != null) {
            SLToast.showProgress(getView(), "Getting current weather...");
        }

        mapCard.setCurrentWeather(null);
        Current.currentWeather(latitude, longitude, new retrofit.Callback<Current>() {
            @Override
            public void success(Current current, Response response) {
                SLToast.dismissProgress();
                updateWeather(current);
            }

            @Override
            public void failure(RetrofitError error) {
                SLToast.dismissProgress();
                mapCard.setCurrentWeather(null);
            }
        });

        WeatherAPICallAdapter.getInstance().apiService.getAlertHeadlines(latitude + "," + longitude,  new retrofit.Callback<AlertResponse>() {
            @Override
            public void success(AlertResponse alertResponse, Response response) {
                if (alertResponse != null) {
                    mapCard.setAlerts(alertResponse.getAlerts());
                }
                D.debugClass(getClass(),"here");
            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(getClass(),"here");
            }
        });


        Weather.getHourlyForecast(latitude, longitude, new retrofit.Callback<Forecast>() {
            @Override
            public void success(Forecast forecast, Response response) {
                mapCard.setHourlyForecast(forecast);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void updateWeather(final Current currentWeather) {
        mapCard.setCurrentWeather(currentWeather);

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentWeather != null && (mapCard.isPlace() || mapCard.isDroppedMarker() || mapCard.isCurrentLocation())) {
                        Weather.getHourlyForecast(mapCard.getLat(), mapCard.getLng(), new Callback<Forecast>() {
                            @Override
                            public void success(Forecast forecast, Response response) {
                                updateScentcone(forecast, 0);
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });

                        // Show the scent cone when opened from notification type 101.
                        if (notificationType != null && notificationType.equals("101")) {
                            mapCard.showScentCone();
                            notificationType = null;
                        }
                    }
                }
            });
        }
    }

    private void dropOverlay() {
        showingOverlay = true;

        mapCard.setVisibility(View.VISIBLE);
        mapCard.measure(0, 0);
        Animator animator = Animations.animateTopMargin(mapCard, -mapCard.getMeasuredHeight(), 20);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showingOverlay = false;
                mAdView.setVisibility(View.GONE);
                adClickView.setVisibility(View.GONE);
                if (mapCard != null && mapCard.getLat() != null && mapCard.getLng() != null && (mapCard.isCurrentLocation() || mapCard.isDroppedMarker() || mapCard.isPlace() || mapCard.isScoutmark() || mapCard.isTrailcam())) {
                    getWeather(mapCard.getLat(), mapCard.getLng(), true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void hideMapCard() {
        mapCard.post(new Runnable() {
            @Override
            public void run() {
                if (mapCard == null) {
                    return; // Might be nil because fragment is gone
                }

                if (((RelativeLayout.LayoutParams)(mapCard.getLayoutParams())).topMargin != -mapCard.getMeasuredHeight()) {
                    Animator animator = Animations.animateTopMargin(mapCard, 0, -mapCard.getMeasuredHeight());
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (SLApplication.getInstance().ownsAdRemoval()) {
                                mAdView.setVisibility(View.GONE);
                                adClickView.setVisibility(View.GONE);
                            } else {
                                mAdView.setVisibility(View.VISIBLE);
                                adClickView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animator.start();
                }
            }
        });
    }

    private void showFilter() {
        if (filterBarView == null) {
            filterBarView = (FilterBarView) activity.findViewById(R.id.location_filter_view);
        }
        if (slideInLeft == null) {
            slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        }

        filterBarView.setVisibility(View.VISIBLE);
        filterBarView.startAnimation(slideInLeft);
    }

    private void hideFilter() {
        if (filterBarView == null) {
            return;
        }
        if (slideOutRight == null) {
            slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        }

        if (filterBarView.getVisibility() == View.VISIBLE) {
            slideOutRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    filterBarView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            filterBarView.startAnimation(slideOutRight);
        }
    }

    private void showTools() {
        if (toolsBarView == null) {
            toolsBarView = (ToolsBarView) activity.findViewById(R.id.tools_bar_view);
        }

        if (slideInLeft == null) {
            slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        }

        toolsBarView.setVisibility(View.VISIBLE);
        toolsBarView.startAnimation(slideInLeft);
    }

    private void hideTools() {
        if (toolsBarView == null) {
            return;
        }

        if (slideOutRight == null) {
            slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        }

        if (toolsBarView.getVisibility() == View.VISIBLE) {
            slideOutRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolsBarView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            toolsBarView.startAnimation(slideOutRight);
        }
    }

    public void hideKeyboard() {
        if (activity == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void moveToSearchResult(Double lat, Double lng) {
        hideKeyboard();
        hideSearchFrag(true);
        dropMarker(new LatLng(lat, lng));
        searchView.setQuery("", false);
        searchView.setIconified(true);

        loadPropertyLineTiles();
    }

    private void hideSearchFrag(boolean shouldHide) {
        if (activity == null) {
            return;
        }

        if (shouldHide) {
            getChildFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
            if (getView() != null && getView().findViewById(R.id.search_container) != null) {
                getView().findViewById(R.id.search_container).setVisibility(View.GONE);
            }
        } else {
            if (searchFragment.getActivity() == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.search_container, searchFragment).commitAllowingStateLoss();
            }
            if (getView() != null && getView().findViewById(R.id.search_container) != null) {
                getView().findViewById(R.id.search_container).setVisibility(View.VISIBLE);
            }
        }
    }

    private void setSearchListener() {
        searchFragment.setSearchFragmentInterface(new SearchFragment.SearchFragmentInterface() {
            @Override
            public void searchLocationSelected(Double lat, Double lng) {
                moveToSearchResult(lat, lng);
            }

            @Override
            public void placeSelected(Annotation annotation) {
                if (annotation == null) {
                    return;
                }
                if (Statics.hasInternetConnection(activity) || annotation.isStore_map_data_offline()) {
                    getScentconeMarker().setPosition(new LatLng(annotation.getLatitude(), annotation.getLongitude()));
                    showPlace(annotation);
                    hideSearchFrag(true);
                    hideKeyboard();
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    if (!Statics.hasInternetConnection(activity)) {
                        loadOfflineMap(true);
                    }
                } else {
                    Intent intent = new Intent(activity, PlaceDetailActivity.class);
                    intent.putExtra("place_id", annotation.id);
                    startActivityForResult(intent, PLACE_CHANGED);
                }
            }

            @Override
            public void logSelected(Log log) {
            }

            @Override
            public void parcelSelected(Parcel parcel) {
                moveToSearchResult(Double.parseDouble(parcel.getLatitude()),Double.parseDouble(parcel.getLongitude()));
                showParcel(parcel);
            }
        });
    }

    private void openSearchView() {
        if (searchView == null) {
            return;
        }
        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance();
            setSearchListener();
        }
        searchView.setIconified(false);
        hideSearchFrag(false);
        searchFragment.setNoResults();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem filterItem = menu.getItem(0);
        searchView = (SearchView) filterItem.getActionView();
        searchView.setQueryHint("Search location or city...");
        searchFragment = SearchFragment.newInstance();
        setSearchListener();

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFragment.setNoResults();
                hideSearchFrag(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (Statics.hasInternetConnection(activity)) {
                    hideSearchFrag(true);
                }
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.length() > 0) {
                    if (searchFragment.getActivity() != null) {
                        searchFragment.setQuery(newText, map.getCameraPosition().target, false);
                    }
                }

                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(filterItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return (true);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchFragment.setNoResults();

                return (true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            if (filterBarView != null && filterBarView.getVisibility() == View.GONE) {
                showFilter();
            } else {
                hideFilter();
            }
            return false;
        } else if (item.getItemId() == R.id.gps_search) {
            GPSSearchDialog dialog = new GPSSearchDialog(getContext());
            dialog.setGpsSearchDialogListener(new GPSSearchDialog.GPSSearchDialogListener() {
                @Override
                public void goToLocation(Double latitude, Double longitude) {
                    moveToSearchResult(latitude, longitude);
                }
            });

            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map, menu);
        filterItem = menu.getItem(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.getBooleanExtra("isDeleted", false)) {
            hideMapCard();
            showMarkers();
            return;
        }

        if (Statics.hasInternetConnection(activity)) {
            mapCard.getHourSelectorView().reset();
            if (mapCard.getLat() != null && mapCard.getLng() != null && !(mapCard.getObject() instanceof Log) && !(mapCard.getObject() instanceof Breadcrumb) && !(mapCard.getObject() instanceof Perimeter)) {
                getWeather(mapCard.getLat(), mapCard.getLng(), false);
            }
        }

        if (requestCode == CREATED_FROM_WEATHER && data != null) {
            requestCode = data.getIntExtra("weather_request", 0);
        }

        if (resultCode == activity.RESULT_OK) {
            if (requestCode == PLACE_CHANGED) {
                Annotation annotation = Annotation.find(Annotation.class, data.getLongExtra("object_id", 0));
                if (annotation != null) {
                    if (data != null && data.getLongExtra("object_id", 0) != 0) {
                        mapCard.setObject(Annotation.find(Annotation.class, data.getLongExtra("object_id", 0)));
                        showMarkers();
                    }

                    if (!annotation.isPlace()){
                        adManager.showAd(2);
                    } else {
                        adManager.showAd(1);
                    }
                }
            } else if (requestCode == LOG_CHANGED) {
                if (data != null && data.getLongExtra("object_id", 0) != 0) {
                    Log log = Log.find(Log.class, data.getLongExtra("object_id", 0));
                    if (log.annotation_id == null || log.annotation_id == 0) { // log exists without a Place
                        mapCard.setObject(log);
                        showMarkers();
                    }

                    adManager.showAd(3);
                }
            } else if (requestCode == SCOUTTRACK_CHANGED) {
                hideMapCard();
                removeScentcone();
            }
        }

        if (requestCode == IAP_MAP_FRAG_REQUEST_CODE) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            final AppCompatActivity parentActivity = (AppCompatActivity) this.activity;

            if (resultCode == parentActivity.RESULT_OK) {
                String productId = "";
                try {
                    productId = new JSONObject(purchaseData).getString("productId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Purchase scoutLookPurchase = new Purchase();
                scoutLookPurchase.type = "purchase";
                scoutLookPurchase.code = productId;
                RestAdapterSingleton.getInstance().apiService.savePurchase(scoutLookPurchase, new Callback<Purchase>() {
                    @Override
                    public void success(Purchase scoutLookPurchase, Response response) {
                        PurchasesUtil.savePurchaseLocally(scoutLookPurchase);
                        toggleWaterDepth();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }
        }
    }

    private void toggleWaterDepth() {
    }

    private Marker getScentconeMarker() {
        if (scentConeMarker == null && map != null) {
            scentConeMarker = map.addMarker(new MarkerOptions().position(new LatLng(0, 0)).icon(markerManager.scentcone()));
            scentConeMarker.setAnchor(0.5f, 0.5f);
        }
        return scentConeMarker;
    }

    private void removeScentcone() {
        if (scentConeMarker != null) {
            scentConeMarker.remove();
            scentConeMarker = null;
        }
    }

    private void showUserLocation() {
        showUserLocation(null);
    }

    private void showUserLocation(LatLng latLng) {
        if ((map != null && map.isMyLocationEnabled()) || latLng != null) {
            LatLng pt = latLng;

            if (pt == null) {
                pt = gpsClient.currentLocation();
            }

            if (pt != null) {
                removeScentcone();
                SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
                if (sharedPreferences.getBoolean("tracking_distance", false) == false && getScentconeMarker() != null) {
                    getScentconeMarker().setPosition(pt);
                }
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pt, 19);
                map.animateCamera(cameraUpdate);
                mapCard.setCurrentLocation(pt.latitude, pt.longitude);
                dropOverlay();
                userLocationButton.setVisibility(View.VISIBLE);
                map.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void introComplete() {
        if (activity != null) {
            if (activity.findViewById(R.id.intro_button) != null) {
                activity.findViewById(R.id.intro_button).setVisibility(View.GONE);
            }
            if (activity.findViewById(R.id.temp_view) != null) {
                activity.findViewById(R.id.temp_view).setVisibility(View.GONE);
            }
            if (activity.findViewById(R.id.filter_button_temp_view) != null) {
                activity.findViewById(R.id.filter_button_temp_view).setVisibility(View.GONE);
            }
        }

        SharedPreferences sharedPrefsTut = SLApplication.getAppContext().getSharedPreferences("SLPREFS_TUTORIAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefsTut.edit();
        editor.putBoolean("show_ads", false);
        editor.apply();
        showMarkers();
        showToolTips = false;
        showUserLocation();

        RestAdapterSingleton.getInstance().apiService.getActivePromo(new retrofit.Callback<Promo>() {
            @Override
            public void success(Promo promo, Response response) {
                if (response.getStatus() == 200) {
                    new PromoDialog(activity, promo).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        checkShowSaveLocationPrompt();
    }

    private void showToolTips() {
        SharedPreferences sharedPrefs;

        if (showToolTips) {
            D.logEvent(D.Category.TUTORIAL, D.Action.VIEWED, 0L);

            final Tooltip.Callback toolTipViewClickedListener = new Tooltip.Callback() {
                @Override
                public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {

                    if (activity == null && isAdded()) {
                        SharedPreferences sharedPrefsTut = SLApplication.getAppContext().getSharedPreferences("SLPREFS_TUTORIAL", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefsTut.edit();
                        editor.putBoolean("show_ads", false);
                        editor.apply();
                        return;
                    }

                    try {
                        if (view.getTooltipId() == 1) {
                            hideMapCard();
                            ToolTipManager.showToolTipWithText(activity, "Long pressing on the map drops a new marker. NEXT", getView().findViewById(R.id.temp_view), 3, this);
                        } else if (view.getTooltipId() == 3) {
                            if (map != null && map.isMyLocationEnabled() && map.getMyLocation() != null) {
                                dropMarker(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()));
                            } else {
                                dropMarker(null);
                            }
                            final Tooltip.Callback listener = this;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(400);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ToolTipManager.showToolTipWithText(activity, "Tapping the save button saves the marker. You can save Places, Logs, " + getString(R.string.scoutmarx) + ", and more! NEXT", mapCard.getSaveButton(), 4, listener);
                                                } catch (Exception e) {
                                                    introComplete();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        activity.findViewById(R.id.intro_button).setVisibility(View.GONE);
                                        activity.findViewById(R.id.temp_view).setVisibility(View.GONE);
                                        getView().findViewById(R.id.filter_button_temp_view).setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else if (view.getTooltipId() == 4) {

                            ToolTipManager.showToolTipWithText(activity, "Tap the card expands location and weather details. NEXT", mapCard, 5, this);
                        } else if (view.getTooltipId() == 5) {
                            hideMapCard();
                            ToolTipManager.showToolTipWithText(activity, "Tapping the search icon allows you to find any place in the world. It also shows your saved locations! NEXT", getView().findViewById(R.id.filter_button_temp_view), 6, this);
                        } else if (view.getTooltipId() == 6) {

                            ToolTipManager.showToolTipWithText(activity, "This is your log book. Set it to the species you're " + getString(R.string.app_type) + ". NEXT", NavigationActivity.animalSpinner, 7, this);
                        } else if (view.getTooltipId() == 7) {

                            ToolTipManager.showToolTipWithText(activity, "Here are your tools. Use " + getString(R.string.scouttrax) + " to save trails, and " + getString(R.string.mapmarx) + " to save boundary lines or important areas. NEXT", toolsButton, 8, this);
                        } else if (view.getTooltipId() == 8) {

                            final Dialog dialog1 = new Dialog(activity);
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.completed_tutorial_dialog);
                            final TextView closeButton = (TextView) dialog1.findViewById(R.id.close_button);
                            closeButton.setText("Start " + getString(R.string.app_type));
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    introComplete();
                                }
                            });
                            dialog1.setCanceledOnTouchOutside(false);
                            dialog1.show();
                            activity.findViewById(R.id.intro_button).setVisibility(View.GONE);
                            activity.findViewById(R.id.temp_view).setVisibility(View.GONE);
                            getView().findViewById(R.id.filter_button_temp_view).setVisibility(View.GONE);
                            showUserLocation();
                        }
                    } catch (Exception e) {
                        introComplete();
                    }
                }

                @Override
                public void onTooltipFailed(Tooltip.TooltipView view) {
                }

                @Override
                public void onTooltipHidden(Tooltip.TooltipView view) {
                }

                @Override
                public void onTooltipShown(Tooltip.TooltipView view) {
                }
            };

            if (getActivity() != null) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.initial_dialog);
                TextView closeButton = (TextView) dialog.findViewById(R.id.close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mapCard.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ToolTipManager.showToolTipWithText(getActivity(), "This card displays some quick location details. Tap this orange box to continue. NEXT", mapCard, 1, toolTipViewClickedListener);
                                } catch (Exception e) {
                                    introComplete();
                                }
                            }
                        });
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            D.logEvent(D.Category.TUTORIAL, D.Action.VIEWED, 0L);
        } else {
            activity.findViewById(R.id.intro_button).setVisibility(View.GONE);
            activity.findViewById(R.id.temp_view).setVisibility(View.GONE);
            getView().findViewById(R.id.filter_button_temp_view).setVisibility(View.GONE);
        }

        String shareToolTip = "New feature! You can now share Places, ScoutTrex, and MapMarX with other ScoutLook users!";

        sharedPrefs = SLApplication.getAppContext().getSharedPreferences("SLPREFS_TUTORIAL", Context.MODE_PRIVATE);
        if (sharedPrefs.getBoolean("2.8.37", true) && showToolTips == false) {

            trackingButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        String trackingToolTip = "New features! Check out your tools. With " + getString(R.string.scouttrax) + ", you can track your GPS trail wherever you go, and save for later too! " + getString(R.string.mapmarx) + " let's you save boundary lines or important areas to your map and view later.";
                        ToolTipManager.showToolTipWithText(activity, trackingToolTip, toolsButton, 100, Tooltip.Gravity.TOP, 5000, null);
                    }
                }
            }, 500);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("2.8.37", false);
            editor.apply();
        } else if (sharedPrefs.getBoolean("2.9.42", true) && showToolTips == false) {

            trackingButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ToolTipManager.showToolTipWithText(activity, shareToolTip, getView(), 101, Tooltip.Gravity.CENTER, 5000, null);
                    }
                }
            }, 500);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("2.9.42", false);
            editor.apply();
        } else if (sharedPrefs.getBoolean("2.10.55", true) && showToolTips == false) {

            propertyButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        String toolTip = "New Property Lines Tool! See property lines on the map. Get landowner information. Save for offline access and real-time navigation.";
                        ToolTipManager.showToolTipWithText(activity, toolTip, propertyButton, 102, Tooltip.Gravity.TOP, 5000, null);
                    }
                }
            }, 500);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("2.10.55", false);
            editor.apply();
        } else if (sharedPrefs.getBoolean("2.11.91", true) && showToolTips == false) {
            getView().findViewById(R.id.filter_button_temp_view).setVisibility(View.VISIBLE);

            propertyButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        String toolTip = "New GPS tool! Navigate directly to a specific GPS location here.";
                        ToolTipManager.showToolTipWithText(activity, toolTip, getView().findViewById(R.id.filter_button_temp_view), 102, Tooltip.Gravity.TOP, 5000, null);
                        getView().findViewById(R.id.filter_button_temp_view).setVisibility(View.GONE);
                    }
                }
            }, 500);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("2.11.91", false);
            editor.apply();
        }
    }

    private void checkShowSaveLocationPrompt() {
        if (!showToolTips && (Annotation.placesNotInOutfitter() == null || Annotation.placesNotInOutfitter().size() == 0)) {
            showSavePlacePrompt();
        }
    }

    private void showSavePlacePrompt() {
        SavePlacePrompt prompt = new SavePlacePrompt(getContext());
        prompt.setSavePlacePromptListener(new SavePlacePrompt.SavePlacePromptListener() {
            @Override
            public void saveCurrentLocation() {
                Intent intent = new Intent(activity, CreatePlaceActivity.class);
                intent.putExtra("latitude", mapCard.getLat());
                intent.putExtra("longitude", mapCard.getLng());
                startActivityForResult(intent, PLACE_CHANGED);
            }

            @Override
            public void searchLocation() {
                isSavingFirstLocation = true;
                openSearchView();
            }

            @Override
            public void enterGPS() {
                GPSSearchDialog dialog = new GPSSearchDialog(getContext());
                dialog.setGpsSearchDialogListener(new GPSSearchDialog.GPSSearchDialogListener() {
                    @Override
                    public void goToLocation(Double latitude, Double longitude) {
                        Intent intent = new Intent(activity, CreatePlaceActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        startActivityForResult(intent, PLACE_CHANGED);
                    }
                });

                dialog.show();
            }
        });

        prompt.show();
    }

    public enum ContainerType {
        MAP,
        OVERLAY,
        AREA,
        TRACKING,
        MAPMARX,
        PROPERTY
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPurchasesUtil = new PurchasesUtil((AppCompatActivity) activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (map != null) {
            map.setMyLocationEnabled(hasLocationPermission);
        }
        mPurchasesUtil.bindService((AppCompatActivity) activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
        mPurchasesUtil.unbindService((AppCompatActivity) activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            removeScentcone();
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        TrackingManager.getInstance().setMap(map);
        mapLoaded();
        setupGPS();
    }

    private void checkLocationPermission() {
        int res = getContext().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                getContext().getPackageName());
        if (res != PackageManager.PERMISSION_GRANTED) {
            requestPermissions();
        } else {
            hasLocationPermission = true;
        }
    }

    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermission = true;
                    if (map != null) {
                        map.setMyLocationEnabled(true);
                    }
                    if (trackingView != null) {
                        trackingView.setHasLocationPermission(true);
                    }
                    setupGPS();
                } else {
                    hasLocationPermission = false;
                    if (map != null) {
                        map.setMyLocationEnabled(false);
                    }
                    if (trackingView != null) {
                        trackingView.setHasLocationPermission(false);
                    }
                }
            }
        }
    }
}
