package com.dalbetro.scoutlook.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.util.SLApplication;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

@Table(name = "Cluster", id = "client_id")
public class Cluster extends SLModel {
    @Column(name = "id")
    public long id;

    @Column(name = "name")
    public String name;

    @Column(name = "created_at")
    public String created_at;

    @Column(name = "updated_at")
    public String updated_at;



    public Cluster() {
        super();
    }


    public Cluster(String name) {
        super();
        this.name = name;
    }


    public static List<Cluster> groups() {
        return new Select()
                .from(Cluster.class)
                .orderBy("name")
                .execute();
    }
    private static boolean shouldRetry = true;


    public static void groups(final Callback<List<Cluster>> cb) {
        // Return whatever we have first just so something is returned
        final List<Cluster> groupList = Cluster.groups();
        cb.success(groupList, null);

        final Context applicationContext = SLApplication.getAppContext();
        final SharedPreferences prefs = applicationContext.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        RestAdapterSingleton.getInstance().apiService.clusterList(
                prefs.getString("group_etag", ""),
                prefs.getLong("user_id", 0),
                new Callback<List<Cluster>>() {
                    @Override
                    public void success(final List<Cluster> groups, final Response response) {
                        for (Header header : response.getHeaders()) {
                            if (header.getName().toLowerCase().equals("etag")) {
                                SharedPreferences.Editor edit = applicationContext.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit();
                                edit.putString("group_etag", header.getValue());
                                edit.apply();
                                break;
                            }
                        }


                        new Thread(new Runnable() {
                            public void run() {


                                ActiveAndroid.beginTransaction();

                                // Removed all old one
                                new Delete().from(Cluster.class).execute();

                                // Add the current one
                                for (Cluster newCluster : groups) {
                                    newCluster.saveModel(newCluster.id);
                                }

                                ActiveAndroid.setTransactionSuccessful();
                                ActiveAndroid.endTransaction();


                                Intent intent = new Intent("GROUPS_UPDATED_NOTIFICATION");
                                LocalBroadcastManager.getInstance(SLApplication.getAppContext())
                                        .sendBroadcast(intent);

                                // Pass the callback result to class call
                                cb.success(groups, response);
                            }
                        }).start();

                        // No more retries after a successful fetch
                        shouldRetry = false;

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (error.getResponse() != null && error.getResponse().getStatus() == 304) {

                            // On 304 with no local clusters, clear the etag and fetch again once
                            List<Cluster> groupList = Cluster.groups();

                            if (groupList.size() == 0 && shouldRetry) {
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putString("group_etag", "");
                                edit.apply();

                                Cluster.groups(cb);
                                shouldRetry = false;
                            }
                        }
                    }
                }
        );
    }


    @Override
    public String toString() {
        return this.name;
    }
}
