package com.dalbetro.scoutlook.view.reusableviews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.WeatherAPICallAdapter;
import com.dalbetro.scoutlook.dialogs.AddOptionsDialog;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.models.newweather.Alert;
import com.dalbetro.scoutlook.models.newweather.AlertDetail;
import com.dalbetro.scoutlook.models.newweather.Current;
import com.dalbetro.scoutlook.models.newweather.Forecast;
import com.dalbetro.scoutlook.models.newweather.IconTranslate;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.MarkerManager;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.SLToast;
import com.dalbetro.scoutlook.util.StringUtils;
import com.dalbetro.scoutlook.view.reusableviews.weather.MosquitoMeterView;
import com.dalbetro.scoutlook.view.weather.WeatherAlertActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapCard extends RelativeLayout {

	private final int NONE = -1;
	private final int LOG = 0;
	private final int PLACE = 1;
	private final int SCOUTMARK = 2;
	private final int TRAILCAM = 3;
	private final int DROPPED_MARKER = 4;
	private final int CURRENT_LOCATION = 5;
	private final int SCOUTTRACK = 6;
	private final int MAPMARK = 7;

	private Object object;
	private String title;
	private String subtitle;
	private String description;
	private Double lat, lng;

	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView rightChevron;

	private ImageView weatherIconImageView;
	private TextView temperatureTextView;
	private TextView saveButton;
	private TextView closeButton;
	private boolean showingHourSelector = false;
	private TextView scentConeButton;
	private HourSelectorView hourSelectorView;
	private Forecast hourlyForecast;
	private Current currentWeather;
	private MapCardListener mapCardListener;
	private MarkerManager markerManager;
	private AddOptionsDialog addOptionsDialog;
	private RelativeLayout alertContainer;
	private TextView alertDescriptionTextView;
	private List<Alert> alerts;

	private LinearLayout mAdContainer;
	private int mSlideAnimationIdentifier;
	private Animation mSlideUp;

	private int CARD_TYPE;

	public MapCard(Context context) {
		super(context);
		init(null, 0);
	}

	public MapCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public MapCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Inflate the view from the layout resource
		LayoutInflater.from(getContext()).inflate(R.layout.map_card_view, this, true);

		markerManager = new MarkerManager(getContext());

		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MapCard, defStyle, 0);

		// Title is a String attribute
		title = a.getString(R.styleable.MapCard_place_popup_view_title);

		// Subtitle is a String attribute
		subtitle = a.getString(R.styleable.MapCard_place_popup_view_subtitle);

		// Description is a String attribute
		description = a.getString(R.styleable.MapCard_place_popup_view_description);

		a.recycle();
		// initialize views
		titleTextView = (TextView) findViewById(R.id.title_textview);
		subtitleTextView = (TextView) findViewById(R.id.subtitle_textview);
		hourSelectorView = (HourSelectorView) findViewById(R.id.hour_selector_view);
		rightChevron = (TextView) findViewById(R.id.right_chevron);
		weatherIconImageView = (ImageView) findViewById(R.id.weather_icon);
		temperatureTextView = (TextView) findViewById(R.id.temperature_textview);
		saveButton = (TextView) findViewById(R.id.save_button);
		closeButton = (TextView) findViewById(R.id.close_button);
		scentConeButton = (TextView) findViewById(R.id.scent_cone_button);
		alertContainer = (RelativeLayout) findViewById(R.id.alert_container);
		alertDescriptionTextView = (TextView) findViewById(R.id.alert_description);

		titleTextView.setVisibility(VISIBLE);
		closeButton.setVisibility(VISIBLE);
		hourSelectorView.setVisibility(GONE);
		titleTextView.setText(title);
		subtitleTextView.setText(subtitle);

		addOptionsDialog = new AddOptionsDialog(getContext());
		addOptionsDialog.setAddOptionListener(new AddOptionsDialog.AddOptionsListener() {
			@Override
			public void newLog() {
				mapCardListener.addLogClicked(lat, lng);
			}

			@Override
			public void newScoutmark() {
				mapCardListener.addScoutmarkClicked(lat, lng);
			}

			@Override
			public void newPlace() {
				mapCardListener.addPlaceClicked(lat, lng);
			}

			@Override
			public void newTrailcam() {
				mapCardListener.addTrailcamClicked(lat, lng);
			}

			@Override
			public void newGobblespot() {
				mapCardListener.addGobbleClicked(lat, lng);
			}
		});

		mAdContainer = (LinearLayout) findViewById(R.id.ad_container);
		LinearLayout topContainer = (LinearLayout) findViewById(R.id.top_container);
		topContainer.bringToFront();

		findViewById(R.id.weather_details).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapCardListener.popupClicked(object, lat, lng);
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CARD_TYPE == PLACE) {
					mapCardListener.addLogClicked((Annotation) object);
				} else if (CARD_TYPE == SCOUTMARK) {
					mapCardListener.editScoutmark((Annotation) object);
				} else if (CARD_TYPE == LOG) {
					mapCardListener.editLog((Log) object);
				} else if (CARD_TYPE == CURRENT_LOCATION || CARD_TYPE == DROPPED_MARKER) {
					addOptionsDialog.show();
				} else if (CARD_TYPE == SCOUTTRACK) {
					mapCardListener.shareScouttrack((Breadcrumb) object);
				} else if (CARD_TYPE == MAPMARK) {
					mapCardListener.shareMapmark((Perimeter) object);
				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapCardListener.closeClicked();
				mapCardListener.setScentcone(null);
				CARD_TYPE = NONE;
			}
		});

		hourSelectorView.setHourSelectorViewListener(new HourSelectorView.HourSelectorViewListener() {
			@Override
			public void timeChanged(Forecast forecast, int hour, boolean checkCompassDirection) {
				mapCardListener.timeChanged(forecast, hour, checkCompassDirection);
				// places with perfect wind enabled show a good or bad scent cone for the selected hour
				if (isPlace()) {
					Annotation annotation = (Annotation) getObject();

					if (annotation != null && annotation.isPerfectWindEnabled()) {
						if (annotation.isValidWind(forecast.getWindDirectionCardinal().get(hour))) {
							mapCardListener.setScentcone(markerManager.goodScentcone());
						} else {
							mapCardListener.setScentcone(markerManager.badScentcone());
						}
					} else {
						mapCardListener.setScentcone(markerManager.scentcone());

					}

				}
			}
		});

		scentConeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CARD_TYPE == SCOUTTRACK) {
					mapCardListener.editScouttrack((Breadcrumb) object);
				} else if (CARD_TYPE == MAPMARK) {
					mapCardListener.viewMapmark((Perimeter) object);
				} else if (CARD_TYPE == CURRENT_LOCATION || CARD_TYPE == DROPPED_MARKER) {
					if (currentWeather == null) {
						SLToast.showError(MapCard.this, "Sorry, we don't have any weather details at this time");
						return;
					}

					D.logEvent(D.Category.SCENTCONE, D.Action.VIEWED, 0L);
					post(new Runnable() {
						@Override
						public void run() {
							if (hourSelectorView.getVisibility() == VISIBLE) {
								hourSelectorView.setVisibility(GONE);
								if (CARD_TYPE == CURRENT_LOCATION) {
									mapCardListener.setScentcone(null);
								} else {
									mapCardListener.setScentcone(markerManager.nocone());
								}

							} else {
								//show the windmap sponsorship if the user doesn't have the mosquito meter
								if (!SLApplication.getInstance().willShowMapCardMosquitoMeter()) {
									if (getContext().getString(R.string.app_type).equals("fishing")) {
										showWindmapSponsorship(getResources().getString(R.string.driftpoint_windmap_banner));
									} else if (GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL) {
										showWindmapSponsorship(getResources().getString(R.string.setzone_windmap_banner));
									} else {
										showWindmapSponsorship(getResources().getString(R.string.scentcone_windmap_banner));
									}
								}
								hourSelectorView.setVisibility(VISIBLE);
								mapCardListener.setScentcone(markerManager.scentconeDropped());
							}
						}
					});
				} else {
					mapCardListener.popupClicked(object, lat, lng);
				}
			}

		});

		alertContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		CARD_TYPE = CURRENT_LOCATION;

	}

	public void showDialog() {
		if (alerts.size() == 1) {
			displayAlert(alerts.get(0));
		} else {
			ArrayAdapter<Alert> arrayAdapter = new ArrayAdapter<>(SLApplication.getAppContext(), R.layout.simple_list_item_1, alerts);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("Multiple Weather Alerts");

			builder.setSingleChoiceItems(arrayAdapter, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Alert alert = alerts.get(which);
					displayAlert(alert);
					dialog.dismiss();
				}

			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	private void displayAlert (Alert alert) {
		WeatherAPICallAdapter.getInstance().apiService.getAlertDetail(alert.getDetailKey(), new Callback<AlertDetail>() {
			@Override
			public void success(AlertDetail alertDetail, Response response) {
				Intent intent = new Intent(getContext(), WeatherAlertActivity.class);
				intent.putExtra("title", alertDetail.headlineText());
				intent.putExtra("message", alertDetail.descriptionText());
				getContext().startActivity(intent);
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	public int getTopContainerHeight() {
		return ((LinearLayout) findViewById(R.id.top_container)).getMeasuredHeight() - hourSelectorView.getMeasuredHeight();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(final Object object) {
		this.object = object;
		post(new Runnable() {
			@Override
			public void run() {
				temperatureTextView.setVisibility(VISIBLE);
				rightChevron.setVisibility(VISIBLE);

				if (object instanceof Annotation) {
					setAnnotation((Annotation) object);
				} else if (object instanceof Log) {
					setLog((Log) object);
				} else if (object instanceof Breadcrumb) {
					setBreadcrumb((Breadcrumb) object);
				} else if (object instanceof Perimeter) {
					setPerimeter((Perimeter) object);
				}
				scentConeButton.setText(getContext().getString(R.string.view_details_text));
			}
		});
	}

	private void setAnnotation(final Annotation annotation) {
		object = annotation;
		lat = annotation.getLatitude();
		lng = annotation.getLongitude();
		post(new Runnable() {
			@Override
			public void run() {
				if (annotation.isPlace()) {
					CARD_TYPE = PLACE;
					titleTextView.setText(annotation.getTitle());
					subtitleTextView.setText(annotation.getCategory());
					saveButton.setText(getContext().getString(R.string.log_at_place));
					hourSelectorView.setVisibility(VISIBLE);
					mapCardListener.setScentcone(markerManager.scentcone());
					//show the windmap sponsorship for non-trailcam places if the user doesn't have the mosquito meter
					if (!annotation.isTrailCam() && !SLApplication.getInstance().willShowMapCardMosquitoMeter()) {
						if (getContext().getString(R.string.app_type).equals("fishing")) {
							showWindmapSponsorship(getResources().getString(R.string.driftpoint_windmap_banner));
						} else if (GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL) {
							showWindmapSponsorship(getResources().getString(R.string.setzone_windmap_banner));
						} else {
							showWindmapSponsorship(getResources().getString(R.string.scentcone_windmap_banner));
						}
					}

					if (annotation.isTrailCam()) {

						CARD_TYPE = TRAILCAM;
						saveButton.setVisibility(GONE);
						saveButton.setText(getContext().getString(R.string.edit));
						mapCardListener.setScentcone(null);
						hourSelectorView.setVisibility(GONE);
					} else {
						saveButton.setVisibility(VISIBLE);
					}
				} else {
					CARD_TYPE = SCOUTMARK;
					titleTextView.setText(annotation.getCategory());
					hourSelectorView.setVisibility(GONE);
					if (annotation.getAnimal() != null) {
						subtitleTextView.setText(annotation.getAnimal().name + " " + getContext().getString(R.string.app_type));
					}
					saveButton.setText(getContext().getString(R.string.edit));
					mapCardListener.setScentcone(null);
					saveButton.setVisibility(VISIBLE);
				}

			}
		});
	}

	private void setLog(final Log log) {
		CARD_TYPE = LOG;
		object = log;
		lat = log.getLatitude();
		lng = log.getLongitude();
		post(new Runnable() {
			@Override
			public void run() {
				titleTextView.setText(log.titleString());
				saveButton.setText(getContext().getString(R.string.edit));
				mapCardListener.setScentcone(null);
				hourSelectorView.setVisibility(GONE);
				saveButton.setVisibility(VISIBLE);
				if (log.time_zone_offset!=null&&log.time_zone_name!=null){
					subtitleTextView.setText(DateSingleton.getInstance().formattedDate(log.start_time, log.timeZone()));
				} else {
					subtitleTextView.setText(DateSingleton.getInstance().formattedDate(log.start_time));
				}

				temperatureTextView.setText("");
				weatherIconImageView.setImageDrawable(null);
			}
		});
	}

	private void setBreadcrumb(final Breadcrumb breadcrumb) {
		CARD_TYPE = SCOUTTRACK;
		object = breadcrumb;
		lat = breadcrumb.getBounds().getCenter().latitude;
		lng = breadcrumb.getBounds().getCenter().longitude;
		post(new Runnable() {
			@Override
			public void run() {
				titleTextView.setText(breadcrumb.getName());
				hourSelectorView.setVisibility(GONE);
				subtitleTextView.setText(breadcrumb.getDistanceFormatted() + ", " + breadcrumb.getAvgSpeed());
				mapCardListener.setScentcone(null);
				scentConeButton.setVisibility(VISIBLE);
				saveButton.setVisibility(VISIBLE);
				saveButton.setText("Share");
				temperatureTextView.setVisibility(INVISIBLE);
				rightChevron.setVisibility(INVISIBLE);
				weatherIconImageView.setImageDrawable(null);
			}
		});
	}

	private void setPerimeter(final Perimeter perimeter) {
		CARD_TYPE = MAPMARK;
		object = perimeter;
		lat = perimeter.getBounds().getCenter().latitude;
		lng = perimeter.getBounds().getCenter().longitude;
		post(new Runnable() {
			@Override
			public void run() {
				titleTextView.setText(perimeter.getName());
				hourSelectorView.setVisibility(GONE);
				subtitleTextView.setText(perimeter.getSubtitle());
				mapCardListener.setScentcone(null);
				scentConeButton.setVisibility(VISIBLE);
				saveButton.setVisibility(VISIBLE);
				saveButton.setText("Share");
				temperatureTextView.setVisibility(INVISIBLE);
				rightChevron.setVisibility(INVISIBLE);
				weatherIconImageView.setImageDrawable(null);
			}
		});
	}

	public boolean isDroppedMarker() {
		return (CARD_TYPE == DROPPED_MARKER);
	}

	public boolean isCurrentLocation() {
		return (CARD_TYPE == CURRENT_LOCATION);
	}


	public boolean isPlace() {

		return (CARD_TYPE == PLACE);

	}

	public boolean isScoutmark() {
		return (CARD_TYPE == SCOUTMARK);
	}

	public boolean isTrailcam() {
		return (CARD_TYPE == TRAILCAM);
	}

	public String getTitle() {
		return titleTextView.getText().toString();
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
		post(new Runnable() {
			@Override
			public void run() {
				subtitleTextView.setText(subtitle);
			}
		});
	}

	public String getDescription() {
		return description;
	}

	public void setCurrentLocation(final Double lat, final Double lng) {
		CARD_TYPE = CURRENT_LOCATION;
		object = null;
		setLocation(lat, lng);
		post(new Runnable() {
			@Override
			public void run() {
				titleTextView.setText("Current Location");
				setSubtitle(StringUtils.formatLocation(lat,lng));
				saveButton.setText(getContext().getString(R.string.save));
				hourSelectorView.setVisibility(GONE);
				mapCardListener.setScentcone(null);
				saveButton.setVisibility(VISIBLE);
				defaultScentconeText();
			}
		});
	}

	public void setLocation(final Double lat, final Double lng) {
		this.lat = lat;
		this.lng = lng;

	}

	public void setDroppedPin(final Double lat, final Double lng) {
		CARD_TYPE = DROPPED_MARKER;
		object = null;
		this.lat = lat;
		this.lng = lng;
		post(new Runnable() {
			@Override
			public void run() {
				titleTextView.setText("Dropped Pin");
				saveButton.setText(getContext().getString(R.string.save));
				hourSelectorView.setVisibility(GONE);
				mapCardListener.setScentcone(markerManager.nocone());
				saveButton.setVisibility(VISIBLE);
				defaultScentconeText();
			}
		});
	}

	public HourSelectorView getHourSelectorView() {
		return hourSelectorView;
	}

	public void setHourlyForecast(Forecast hourlyForecast) {
		this.hourlyForecast = hourlyForecast;
		this.hourSelectorView.setHourlyForecast(hourlyForecast);
	}

	public void setCurrentWeather(final Current currentWeather) {
		this.currentWeather = currentWeather;
		this.post(new Runnable() {
			@Override
			public void run() {
				if (currentWeather != null && lat != null && lng != null) {
					hourSelectorView.setCurrentWeather(currentWeather, new LatLng(lat, lng));
				}
				if (currentWeather != null) {
					if (SLApplication.getInstance().showMapCardMosquitoMeter()) {
						showMosquitoMeter(currentWeather);
					}
					temperatureTextView.setText(currentWeather.getTemperature() + "\u00B0");

					if (currentWeather.getIconCode() != null) {
						long now = System.currentTimeMillis() / 1000;
						boolean isNight = now < currentWeather.getSunriseTimeUtc() || now > currentWeather.getSunsetTimeUtc();
						weatherIconImageView.setImageDrawable(IconTranslate.iconForCode(currentWeather.getIconCode(), isNight));
					}

					if (CARD_TYPE == CURRENT_LOCATION || CARD_TYPE == DROPPED_MARKER || CARD_TYPE == PLACE) {
						setSubtitle(StringUtils.formatLocation(lat, lng));
					}
				} else {
					temperatureTextView.setText("--");
					weatherIconImageView.setImageDrawable(null);
					if (CARD_TYPE == DROPPED_MARKER || CARD_TYPE == PLACE) {
						setSubtitle("--");
					}
					alertContainer.setVisibility(GONE);
				}
			}
		});

	}

	public void setAlerts(List<Alert> alerts) {
		this.alerts = alerts;
		if (alerts != null && alerts.size() > 0) {
			if (alerts.size() == 1) {
				alertDescriptionTextView.setText(alerts.get(0).getHeadlineText());
			} else {
				alertDescriptionTextView.setText("Multiple Weather Alerts");
			}
			alertContainer.setVisibility(VISIBLE);
		} else {
			alertContainer.setVisibility(GONE);
		}
	}

	public void updateScentconeText() {
		if (CARD_TYPE == DROPPED_MARKER || CARD_TYPE == CURRENT_LOCATION) {
			post(new Runnable() {
				@Override
				public void run() {
					defaultScentconeText();
					if (hourSelectorView.getVisibility() == VISIBLE) {
						mapCardListener.setScentcone(markerManager.scentconeDropped());
					} else {
						if (CARD_TYPE == CURRENT_LOCATION) {
							mapCardListener.setScentcone(null);
						} else {
							mapCardListener.setScentcone(markerManager.nocone());
						}
					}
				}
			});
		} else if (CARD_TYPE == PLACE) {
			mapCardListener.setScentcone(markerManager.scentcone());
		}
	}

	private void defaultScentconeText() {

		if(getContext().getString(R.string.app_type).equals("fishing")) {
			scentConeButton.setText(getContext().getString(R.string.driftpoint_text));
		} else if (GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL) {
			scentConeButton.setText(getContext().getString(R.string.setzone_text));
		} else {
			scentConeButton.setText(getContext().getString(R.string.scentcone_text));
		}
	}

	private void showMosquitoMeter(final Current current) {
		final MosquitoMeterView view = new MosquitoMeterView(getContext());
		view.setCurrentWeather(current);
		mAdContainer.setVisibility(View.VISIBLE);

		mSlideUp = AnimationUtils.loadAnimation(getContext(), R.anim.windmap_sponsor_ad_slide_up);

		mSlideAnimationIdentifier = (int) (Math.random() * 100000);

		final int slideAnimationIdentifier = mSlideAnimationIdentifier;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (slideAnimationIdentifier == mSlideAnimationIdentifier) {
					mAdContainer.startAnimation(mSlideUp);
				}
			}
		}, 5000);

		mSlideUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mAdContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});


		mAdContainer.removeAllViews();
		mAdContainer.addView(view);

	}

	private void showWindmapSponsorship(String adId) {
		if (SLApplication.getInstance().ownsAdRemoval()) {
			return;
		}
		final PublisherAdView adView = new PublisherAdView(getContext());
		AdSize mAdSize = new AdSize(300, 100);
		adView.setAdSizes(mAdSize);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int reason) {
				super.onAdFailedToLoad(reason);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mAdContainer.setVisibility(View.VISIBLE);
				mSlideUp = AnimationUtils.loadAnimation(getContext(),
						R.anim.windmap_sponsor_ad_slide_up);
				mSlideAnimationIdentifier = (int) (Math.random()*100000);
				final int slideAnimationIdentifier = mSlideAnimationIdentifier;

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if(slideAnimationIdentifier==mSlideAnimationIdentifier) {
							mAdContainer.startAnimation(mSlideUp);
						}
					}
				}, 3000);

				mSlideUp.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mAdContainer.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});


		mAdContainer.removeAllViews();
		mAdContainer.addView(adView);

		adView.setAdUnitId(adId);
		adView.loadAd(new PublisherAdRequest.Builder().build());
	}


	public void setMapCardListener(MapCardListener mapCardListener) {
		this.mapCardListener = mapCardListener;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public TextView getSaveButton() {
		return saveButton;
	}

	public TextView getCloseButton() {
		return closeButton;
	}

	public void showScentCone() {
		scentConeButton.performClick();
	}

	public interface MapCardListener {
		void popupClicked(Object object, Double lat, Double lng);

		void addLogClicked(Annotation annotation);

		void addLogClicked(Double lat, Double lng);

		void addScoutmarkClicked(Double lat, Double lng);

		void addPlaceClicked(Double lat, Double lng);

		void addTrailcamClicked(Double lat, Double lng);

		void addGobbleClicked(Double lat, Double lng);

		void closeClicked();

		void setScentcone(BitmapDescriptor bitmapDescriptor);

		void timeChanged(Forecast forecast, int position, boolean checkCompass);

		void editScoutmark(Annotation annotation);

		void editLog(Log log);

		void editScouttrack(Breadcrumb breadcrumb);

		void shareScouttrack(Breadcrumb breadcrumb);

		void shareMapmark(Perimeter perimeter);

		void viewMapmark(Perimeter perimeter);

	}
}
