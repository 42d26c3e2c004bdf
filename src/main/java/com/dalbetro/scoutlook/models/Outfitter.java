package com.dalbetro.scoutlook.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.util.SLApplication;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

@Table(id = "client_id", name = "Outfitter")
public class Outfitter extends SLModel {

    @Column(name = "id")
    public long id;

    @Column(name = "owner_id")
    public Long owner_id;

    private User owner;

    @Column(name = "code")
    public String code;

    @Column(name = "name")
    public String name;

    @Column(name = "address")
    public String address;

    @Column(name = "acres")
    public Double acres;

    @Column(name = "created_at")
    public String created_at;

    @Column(name = "updated_at")
    public String updated_at;

    private List<Long> annotation_ids;

    public Outfitter() {

    }

    public Outfitter(String name) {
        this.name = name;
    }

    public static Outfitter myProperty() {
        Outfitter outfitter = new Select().from(Outfitter.class).where("owner_id = ?", SLApplication.getAppContext().getSharedPreferences(
                "SLPREFS", Context.MODE_PRIVATE).getLong(
                "user_id", 0)).executeSingle();
        if(outfitter != null) {
            return outfitter;
        } else {
            return new Outfitter();
        }
    }

    public static List<Outfitter> outfittersBelongTo() {
        return new Select().from(Outfitter.class)
                .where("owner_id != ?", SLApplication.getAppContext().getSharedPreferences(
                        "SLPREFS", Context.MODE_PRIVATE).getLong(
                        "user_id", 0)).execute();
    }

    public static void outfitters(final Callback<List<Outfitter>> cb) {
        List<Outfitter> localOutfitters = Outfitter.outfittersBelongTo();
        cb.success(localOutfitters, null);

        final SharedPreferences prefs = SLApplication.getAppContext().getSharedPreferences(
                "SLPREFS", Context.MODE_PRIVATE);

        RestAdapterSingleton.getInstance().apiService.outfitterList(
                prefs.getString("outfitter_etag", ""),
                prefs.getLong("user_id", 0l),
                new Callback<List<Outfitter>>() {
                    @Override
                    public void success(final List<Outfitter> outfitters, final Response response) {

                        for (Header item : response.getHeaders()) {
                            if (item.getName().toLowerCase().equals("etag")) {
                                SharedPreferences.Editor editor = SLApplication.getAppContext().getSharedPreferences(
                                        "SLPREFS", Context.MODE_PRIVATE).edit();
                                editor.putString("outfitter_etag", item.getValue());
                                editor.apply();
                                break;
                            }
                        }

                        //run in background thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ActiveAndroid.beginTransaction();
                                for (Outfitter outfitter : outfitters) {
                                    outfitter.saveModel();

                                    //fetch places, don't wait for response
                                    outfitter.places(new Callback<List<Annotation>>() {
                                        @Override
                                        public void success(List<Annotation> annotations, Response response) {
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {

                                        }
                                    });
                                }
                                ActiveAndroid.setTransactionSuccessful();
                                ActiveAndroid.endTransaction();

                                Intent in = new Intent("OUTFITTERS_UPDATED_NOTIFICATION");
                                LocalBroadcastManager.getInstance(SLApplication.getAppContext()).sendBroadcast(in);

                                cb.success(outfitters, response);
                            }
                        }).start();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    public static List<Outfitter> filterList() {
        return new Select().from(Outfitter.class).orderBy("code").execute();
    }

    @Override
    public String toString() {
        return this.name;
    }

    public void places(final Callback<List<Annotation>> cb) {
        List<Annotation> localAnnotations = new Select().from(Annotation.class).where("outfitter_id=?", this.id).execute();
        cb.success(localAnnotations, null);

        RestAdapterSingleton.getInstance().apiService.outfitterAnnotationList(id, new Callback<List<Annotation>>() {
            @Override
            public void success(final List<Annotation> annotations, Response response) {
                ActiveAndroid.beginTransaction();
                for (Annotation annotation : annotations) {
                    annotation.saveModel();
                }
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();

                cb.success(annotations, response);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public Long saveModel() {
        if (this.owner != null) {
            this.owner_id = this.owner.id;
        }

        return super.saveModel(this.id);
    }

}
