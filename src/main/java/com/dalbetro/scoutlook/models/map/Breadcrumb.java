package com.dalbetro.scoutlook.models.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.DateSingleton;
import com.dalbetro.scoutlook.util.SLApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

@Table(name = "Breadcrumb", id = "client_id")
public class Breadcrumb extends SLModel {

    private static boolean     shouldRetry = true;

    @Column(name = "id")
    public Long                   id;
    @Column(name = "name")
    private String                name;
    @Column(name = "notes")
    private String                notes;
    @Column(name = "color")
    private String                color;
    @Column(name = "started_at")
    private String                started_at;
    @Column(name = "ended_at")
    private String                ended_at;
    @Column(name = "created_at")
    private String                created_at;
    @Column(name = "updated_at")
    private String                updated_at;

    @Column(name = "distance")
    private Double                distance;
    @Column(name = "duration")
    private Long                  duration;

    private List<GPSPoint>        append_points; // used for JSON
    private List<GPSPoint>        points;        // used for JSON
    private GPSPoint              start_point;   // used for JSON

    @Column(name = "shared_user_id")
    private Long                  shared_user_id;
    private User                  shared_by_user;

    private LatLngBounds          bounds;

    public Breadcrumb() {

    }

    public Breadcrumb(String name, String notes, String color, Double distance, List<GPSPoint> points, Long started_at_millis, Long ended_at_millis) {
        this.id = null;
        this.name = name;
        this.notes = notes;
        this.color = color;
        this.distance = distance;
        this.points = points;
        this.started_at = DateSingleton.getInstance().dateToAPIFormat(new Date(started_at_millis));
        this.ended_at = DateSingleton.getInstance().dateToAPIFormat(new Date(ended_at_millis));
    }

    // Copy constructor
    public Breadcrumb(Breadcrumb breadcrumb) {
        this.id = breadcrumb.id;
        this.name = breadcrumb.name;
        this.notes = breadcrumb.notes;
        this.color = breadcrumb.color;
        this.distance = breadcrumb.distance;
        this.points = breadcrumb.getPoints();
        this.started_at = breadcrumb.getStarted_at();
        this.ended_at = breadcrumb.getEnded_at();
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getColor() {
        return color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAppend_points(List<GPSPoint> append_points) {
        this.append_points = append_points;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDistanceFormatted() {
        return String.format("%.2f miles", this.distance);
    }

    public String getAvgSpeed() {
        Date start_at = DateSingleton.getInstance().APILocalFormatToDate(this.getStarted_at());
        Date end_at = DateSingleton.getInstance().APILocalFormatToDate(this.getEnded_at());

        long millis = end_at.getTime() - start_at.getTime();

        String retStr = "";
        if (millis > 0) {
            retStr = String.format("%.2f mph (avg)", this.distance / (millis / 3600000d));
        }
        return retStr;
    }

    private static final String GPS_DATE_TIME_FORMAT = "HH:mm:ss";

    public String getDuration() {

        Date started_at = DateSingleton.getInstance().APILocalFormatToDate(this.getStarted_at());
        Date ended_at = DateSingleton.getInstance().APILocalFormatToDate(this.getEnded_at());

        long innerDuration = ended_at.getTime() - started_at.getTime();

        // Format the date to a duration display
        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat(GPS_DATE_TIME_FORMAT);
        df.setTimeZone(tzUTC);

        return "DURATION: " + df.format(new Date(innerDuration));
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public static List<Breadcrumb> breadcrumbs() {
        return new Select().from(Breadcrumb.class).orderBy("created_at DESC").execute();
    }

    public String getStarted_at() {
        return started_at;
    }

    public String getEnded_at() {
        return ended_at;
    }

    public static void breadcrumb(final Long breadcrumb_id, final Callback<Breadcrumb> callback) {

        final Breadcrumb retBreadcrumb = new Select().from(Breadcrumb.class).where("id=?", breadcrumb_id).executeSingle();
        if (retBreadcrumb == null || retBreadcrumb.getPoints() == null || retBreadcrumb.getPoints().size() == 0) {
            RestAdapterSingleton.getInstance().apiService.getBreadcrumb(breadcrumb_id, new Callback<Breadcrumb>() {
                @Override
                public void success(Breadcrumb breadcrumb, Response response) {
                    if (retBreadcrumb != null) {
                        retBreadcrumb.delete();
                    }
                    breadcrumb.saveModel();
                    callback.success(breadcrumb, null);
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.failure(error);
                }
            });
        }
        else {
            callback.success(retBreadcrumb, null);
        }
    }

    public static void breadcrumbs(final Callback<List<Breadcrumb>> callback) {

        // First we return local storage
        callback.success(breadcrumbs(), null);

        final SharedPreferences settings = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        // then we do a refresh from the server
        RestAdapterSingleton.getInstance().apiService.getBreadcrumbs(settings.getString("breadcrumb_etag", ""), new Callback<List<Breadcrumb>>() {

            @Override
            public void success(final List<Breadcrumb> breadcrumbs, final Response response) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ActiveAndroid.beginTransaction();

                        new Delete().from(Breadcrumb.class).execute();

                        new Delete().from(GPSPoint.class).where("breadcrumb_id != 0").execute();

                        for (Breadcrumb breadcrumb : breadcrumbs) {
                            breadcrumb.saveModel();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();

                        // Broadcast that the list has been refreshed
                        Intent intent = new Intent("GROUPS_UPDATED_NOTIFICATION");
                        LocalBroadcastManager.getInstance(SLApplication.getAppContext()).sendBroadcast(intent);

                        callback.success(Breadcrumb.breadcrumbs(), response);

                        // Now grab the Etag header
                        for (Header header : response.getHeaders()) {
                            if (header.getName().toLowerCase().equals("etag")) {
                                SharedPreferences.Editor editor = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit();
                                editor.putString("breadcrumb_etag", header.getValue());
                                editor.apply();
                                break;
                            }
                        }
                    }
                }).start();

                shouldRetry = true;

            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(this.getClass(), error.getLocalizedMessage());
                // If 304 then nothing has been updated
                if (error.getResponse() != null && error.getResponse().getStatus() == 304) {
                    // We should check if the local store is empty and if so, reset etag and fire off another request
                    if (Breadcrumb.breadcrumbs().size() == 0 && shouldRetry) {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("breadcrumb_etag", "");
                        editor.apply();
                        Breadcrumb.breadcrumbs(callback);
                        shouldRetry = false;
                    }
                }
            }

        });

    }

    public GPSPoint getStart_point() {
        if (start_point == null) {
            start_point = new Select().from(GPSPoint.class).where("start_breadcrumb_id=?", getId()).executeSingle();
        }
        return start_point;
    }

    public List<GPSPoint> getPoints() {
        if (points == null || points.size() == 0) {
            points = new Select().from(GPSPoint.class).where("breadcrumb_id=?", getId()).execute();
        }
        return points;
    }

    public void uploadBreadcrumb(final Callback<Breadcrumb> callback) {

        final List<GPSPoint> pointsToUpload = new ArrayList<GPSPoint>(points);
        points = new ArrayList<GPSPoint>();

        RestAdapterSingleton.getInstance().apiService.saveBreadcrumb(this, new Callback<Breadcrumb>() {
            @Override
            public void success(final Breadcrumb breadcrumb, Response response) {

                // Now we have dealt with the breadcrumb, let's deal with the gps points
                uploadNextSetOfPoints(breadcrumb.id, 0, pointsToUpload, callback);
                callback.success(breadcrumb, response);

            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });

    }

    private static final int MAX_POINTS_PER_CHUNK = 300;

    private void uploadNextSetOfPoints(final Long breadcrumb_id, final int chunk, final List<GPSPoint> points, final Callback<Breadcrumb> callback) {

        final int maxPoint = Math.min((chunk + 1) * MAX_POINTS_PER_CHUNK, points.size());

        List<GPSPoint> subArray = points.subList(chunk * MAX_POINTS_PER_CHUNK, maxPoint);
        JsonObject postParams = new JsonObject();
        postParams.add("append_points", toJsonArray(subArray));
        RestAdapterSingleton.getInstance().apiService.appendBreadcrumbPoints(breadcrumb_id, postParams, new Callback<Breadcrumb>() {
            @Override
            public void success(Breadcrumb breadcrumb, Response response) {

                // If this was the last lot of points, let's fire off the notification to update the list view
                if (maxPoint == points.size()) {

                    breadcrumb.saveModel();

                    // Broadcast that the list has been refreshed
                    Intent intent = new Intent();
                    intent.setAction("BREADCRUMBS_UPDATED_NOTIFICATION");
                    LocalBroadcastManager.getInstance(SLApplication.getAppContext()).sendBroadcast(intent);
                }
                else {
                    uploadNextSetOfPoints(breadcrumb_id, chunk + 1, points, callback);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    private JsonArray toJsonArray(List<GPSPoint> subArray) {
        JsonArray jsonArray = new JsonArray();
        for (GPSPoint point : subArray) {
            JsonObject jsonPoint = new JsonObject();
            jsonPoint.addProperty("lat", point.lat);
            jsonPoint.addProperty("lng", point.lng);
            jsonArray.add(jsonPoint);
        }
        return jsonArray;
    }

    public User getShared_by_user() {
        if (shared_user_id != null) {
            return new Select().from(User.class).where("id=?", shared_user_id).executeSingle();
        }
        return null;
    }

    @Override
    public Long saveModel() {
        if (shared_by_user != null) {
            shared_user_id = shared_by_user.id;
            shared_by_user.saveOrUpdate();
        }

        super.saveModel();

        // Now do the points
        if (points != null) {
            for (GPSPoint point : points) {
                point.breadcrumb_id = getId();
                point.saveModel();
            }
        }

        if (start_point != null) {
            start_point.start_breadcrumb_id = getId();
            start_point.saveModel();
        }

        return id;
    }

    public LatLngBounds getBounds() {
        if (bounds == null) {
            bounds = GPSPoint.getBounds(getPoints());
        }
        return bounds;
    }
}
