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
import com.google.maps.android.SphericalUtil;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.SLApplication;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

@Table(name = "Perimeter", id = "client_id")
public class Perimeter extends SLModel {

  //columns
  @Column(name = "id")
  public Long id;
  @Column(name = "name")
  private String name;
  @Column(name = "notes")
  private String notes;
  @Column(name = "color")
  private String color;
  @Column(name = "area")
  private Double area;
  @Column(name = "created_at")
  private String created_at;
  @Column(name = "updated_at")
  private String updated_at;
  @Column(name = "shared_user_id")
  private Long shared_user_id;

  //relationships
  private User shared_by_user;
  private List<GPSPoint> points; //relationship
  private List<GPSPoint> append_points;
  private LatLngBounds bounds;

  private static boolean shouldRetry = true;

  public Perimeter() {

  }

  public Perimeter(String name, String notes, String color, Double area, List<GPSPoint> points) {
    super();
    this.name = name;
    this.notes = notes;
    this.color = color;
    this.area = area;
    this.points = points;
  }

  public Perimeter(final Perimeter saved) {
    this.id = saved.id;
    this.name = saved.name;
    this.notes = saved.notes;
    this.color = saved.color;
    this.points = saved.getPoints();
  }

  public static List<Perimeter> perimeters() {
    return new Select()
            .from(Perimeter.class)
            .orderBy("created_at DESC")
            .execute();
  }

  public static void perimeters(final Callback<List<Perimeter>> cb) {
    List<Perimeter> localPerimeters = Perimeter.perimeters();
    if (cb != null) {
      cb.success(localPerimeters, null);
    }

    final SharedPreferences mPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
    RestAdapterSingleton.getInstance().apiService.getPerimeters(mPreferences.getString("perimeter_etag", ""), new Callback<List<Perimeter>>() {
      @Override
      public void success(final List<Perimeter> perimeters, final Response response) {

        Thread thread = new Thread(new Runnable() {
          public void run() {
            ActiveAndroid.beginTransaction();
            new Delete().from(Perimeter.class).execute();
            new Delete().from(GPSPoint.class).where("perimeter_id != 0").execute();

            for (Perimeter p : perimeters) {
              p.saveModel();
            }

            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();

            Intent intent = new Intent("GROUPS_UPDATED_NOTIFICATION");
            LocalBroadcastManager.getInstance(SLApplication.getAppContext()).sendBroadcast(intent);

            if (cb != null) {
              cb.success(Perimeter.perimeters(), response);
            }

            for (Header h : response.getHeaders()) {
              if (h.getName().toLowerCase().equals("etag")) {
                SharedPreferences.Editor editor = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit();
                editor.putString("perimeter_etag", h.getValue());
                editor.apply();
                break;
              }
            }
          }
        });
        thread.start();
        shouldRetry = true;
      }

      @Override
      public void failure(RetrofitError error) {
        D.debugClass(getClass(), error.getLocalizedMessage());
        if (error.getResponse() != null && error.getResponse().getStatus() == 304 && Perimeter.perimeters().size() == 0) {
          //reset etag
          if (shouldRetry) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("perimeter_etag", "");
            editor.apply();
            Perimeter.perimeters(cb);
            shouldRetry = false;
          }
        }
      }
    });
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

  public String getCreated_at() {
    return created_at;
  }

  public String getUpdated_at() {
    return updated_at;
  }

  public String getSubtitle() {
    return String.format("%.2f miles", SphericalUtil.computeLength(GPSPoint.pointsToLatLng(this.getPoints())) * 0.000621371);
  }

  public List<GPSPoint> getPoints() {
    if (this.points == null || this.points.size() == 0) {
      this.points = new Select().from(GPSPoint.class).where("perimeter_id = ?", this.getId()).execute();
    }
    return points;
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

  public void setArea(Double area) {
    this.area = area;
  }

  public void setPoints(List<GPSPoint> points) {
    this.points = points;
  }


  public LatLngBounds getBounds() {
    if (bounds == null) {
      bounds = GPSPoint.getBounds(this.getPoints());
    }
    return bounds;
  }

  public User getShared_by_user() {
    if (shared_user_id != null) {
      shared_by_user = new Select().from(User.class).where("id=?", shared_user_id).executeSingle();
      return shared_by_user;
    }
    return null;
  }

  @Override
  public Long saveModel() {
    if (shared_by_user != null) {
      shared_user_id = shared_by_user.id;
      shared_by_user.saveOrUpdate();
    }
    super.save();
    if (points != null) {
      for (GPSPoint p : points) {
        p.perimeter_id = this.getId();
        p.saveModel();
      }
    }
    return id;
  }
}
