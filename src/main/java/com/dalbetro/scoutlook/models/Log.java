package com.dalbetro.scoutlook.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.weather.LogMeta;
import com.dalbetro.scoutlook.models.weather.Weather;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.SLApplication;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

@Table(id = "client_id", name = "Log")
public class Log extends SLModel {

    @Column(name = "id")
    public long id;

    private String sport = "hunting";

    public ArrayList<Long> media_ids;

    private ArrayList<Media> media;

    @Column(name = "is_trail_cam_log")
    public Boolean is_trail_cam_log = false;

    @Nullable
    @Column(name = "user_id")
    public Long user_id;

    @Column(name = "animal_id")
    public Long animal_id;

    @Column(name = "start_time")
    public String start_time;

    @Column(name = "end_time")
    public String end_time;

    @Column(name = "details")
    public String details;

    @Nullable
    @Column(name = "cluster_id")
    public Long cluster_id;

    @Nullable
    @Column(name = "annotation_id")
    public Long annotation_id;

    @Nullable
    @Column(name = "log_meta_id")
    public Long log_meta_id;

    @Column(name = "latitude")
    public Double latitude;

    @Column(name = "longitude")
    public Double longitude;

    @Column(name = "log_meta_string")
    public String log_meta_string;

    @Column(name = "animal_meta_string")
    public String animal_meta_string;

    public WeatherMeta weather_meta;

    @Column(name="weather_meta_string")
    public String weather_meta_string;

    @Column(name ="time_zone_offset")
    public String time_zone_offset;

    @Column(name ="time_zone_name")
    public String time_zone_name;

    public Weather weather;

    private LogMeta log_meta;

    private List<AnimalMeta> animal_meta;

    public Log() {

    }

    public Log(Log log) {
        this.animal_id = log.animal_id;
        this.start_time = log.start_time;
        this.end_time = log.end_time;
        this.details = log.details;
        this.cluster_id = log.cluster_id;
        this.annotation_id = log.annotation_id;
        this.log_meta_id = log.log_meta_id;
        this.latitude = log.latitude;
        this.longitude = log.longitude;
        this.log_meta_string = log.log_meta_string;
        this.animal_meta_string = log.animal_meta_string;
        this.animal_meta = log.getAnimal_meta();
        this.log_meta = log.getLog_meta();
        this.is_trail_cam_log = log.is_trail_cam_log;
    }

    public Log(LogMeta logMeta, List<AnimalMeta> animalMetaList) {
        this.log_meta = logMeta;
        this.animal_meta = animalMetaList;
    }

    public static void logList(final Callback<List<Log>> cb) {
        List<Log> localLogs = new Select().from(Log.class).execute();
        cb.success(localLogs, null);

        final SharedPreferences prefs = SLApplication.getAppContext().getSharedPreferences(
                "SLPREFS", Context.MODE_PRIVATE);

        User user = User.currentUser();
        if(user == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("logs_etag", "adf");

        editor.commit();

        RestAdapterSingleton.getInstance().apiService.logList(
                prefs.getString("logs_etag", ""),
                prefs.getLong("user_id", 0l),
                new Callback<List<Log>>() {
                    @Override
                    public void success(final List<Log> logs, Response response) {

                        for (Header item : response.getHeaders()) {
                            if (item.getName().toLowerCase().equals("etag")) {
                                SharedPreferences.Editor editor = SLApplication.getAppContext().getSharedPreferences(
                                        "SLPREFS", Context.MODE_PRIVATE).edit();
                                editor.putString("logs_etag", item.getValue());
                                editor.apply();
                                break;
                            }
                        }

                        ActiveAndroid.beginTransaction();
                        try {
                            new Delete().from(Log.class).execute();
                            for (Log log : logs) {
                                log.saveModel();
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                        cb.success(logs, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        cb.failure(error);
                    }
                });
    }

    public static List<Log> logsWithNoPlace(SLModel ref) {
        if (ref == null || !(ref instanceof Cluster)) {
            return new Select().from(Log.class)
                    .where("is_trail_cam_log = 0 AND (annotation_id = ? OR annotation_id IS NULL) AND (animal_id = ? OR animal_id in " + Animal.childrenIds(GlobalAnimalSingleton.getInstance().animalId) + ")", 0, GlobalAnimalSingleton.getInstance().animalId)
                    .execute();
        } else {
            return new Select().from(Log.class)
                    .where("is_trail_cam_log = 0 AND (annotation_id = ? OR annotation_id IS NULL) AND (animal_id = ? OR animal_id in " + Animal.childrenIds(GlobalAnimalSingleton.getInstance().animalId) + ") AND cluster_id = ?", 0, GlobalAnimalSingleton.getInstance().animalId, ((Cluster) ref).id)
                    .execute();
        }
    }

    public static List<Log> logAtPlace(Long annotationId) {
        return new Select().from(Log.class)
                .where("is_trail_cam_log = 0 AND annotation_id=? AND animal_id in " + Animal.childrenIds(GlobalAnimalSingleton.getInstance().animalId), annotationId)
                .orderBy("start_time DESC")
                .execute();
    }

    public static List<Log> logs() {
        return new Select().from(Log.class)
                .where("is_trail_cam_log = 0 AND (animal_id=? or animal_id in " + Animal.childrenIds(GlobalAnimalSingleton.getInstance().animalId) + ")", GlobalAnimalSingleton.getInstance().animalId)
                .orderBy("start_time DESC")
                .execute();
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Annotation getAnnotation() {
        return Annotation.find(Annotation.class, this.annotation_id);
    }

    public Cluster getGroup() {
        return Cluster.find(Cluster.class, this.cluster_id);
    }

    public WeatherMeta getWeather_meta() {
        if (this.weather_meta_string != null && this.weather_meta == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            Gson gson = builder.create();
            this.weather_meta = gson.fromJson(this.weather_meta_string, WeatherMeta.class);
        }

        if (this.weather_meta != null) {
            this.weather_meta.latitude = this.latitude;
            this.weather_meta.longitude = this.longitude;
        }

        return this.weather_meta;
    }

    public void setWeather_meta(WeatherMeta weather_meta) {
        this.weather_meta = weather_meta;
    }

    public String harvestedString() {
        if (SLApplication.getAppContext().getString(R.string.app_type).equals("fishing")) {
            return "";
        } else if (this.getLog_meta()!= null && this.getLog_meta().activity != null && this.getLog_meta().activity.length() > 0) {
            return this.getLog_meta().activity;
        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL) {
            int harvested = 0;
            if (this.getAnimal_meta() != null) {
                for (AnimalMeta a : this.getAnimal_meta()) {
                    harvested += a.number_males_harvested + a.number_females_harvested;
                }
            }
            return "Harvested: " + harvested;
        } else if (this.getLog_meta() != null && this.getLog_meta().harvested) {
            return "Harvested";
        } else {
            return "Observed";
        }
    }

    public String titleString() {
        if (SLApplication.getAppContext().getString(R.string.app_type).equals("fishing")) {
            return Animal.find(Animal.class, this.animal_id).name;
        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.WATERFOWL && this.getAnimalMetum() != null) {
            String ret = "";
            for (AnimalMeta a : this.getAnimal_meta()) {
                ret += Animal.find(Animal.class, a.animal_id).name + ", ";
            }
            ret = ret.substring(0, ret.length() - 2);
            return ret;
        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.BIG_GAME) {
            LogMeta logMeta = this.getLog_meta();
            if (logMeta != null) {
                return "Males: " + logMeta.bigGameMaleCount() + " Females: " + logMeta.bigGameFemaleCount();
            } else {
                return "";
            }
        } else if (GlobalAnimalSingleton.getInstance().animalId == Animal.PREDATOR) {
            return this.getAnimal().name;
        } else {
            AnimalMeta animalMeta = this.getAnimalMetum();
            if (animalMeta != null && animalMeta.type != null && animalMeta.type.length() > 0) {
                return animalMeta.type;
            } else {
                Animal a = Animal.find(Animal.class, this.animal_id);
                return a != null ? a.name : (Animal.globalAnimal() != null ? Animal.globalAnimal().name : "");
            }
        }
    }

    public Weather getWeather() {
        return this.weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public Media getMedia() {
        return new Select().from(Media.class).where("reference_id=? AND reference_type=? AND is_primary=1", id, Media.LOG).executeSingle();
    }

    public Animal getAnimal() {
        return Animal.find(Animal.class, this.animal_id);
    }

    public List<AnimalMeta> getAnimal_meta() {
        return new Gson().fromJson(this.animal_meta_string, new TypeToken<List<AnimalMeta>>() {}.getType());
    }

    public void setAnimal_meta(List<AnimalMeta> animal_meta) {
        this.animal_meta = animal_meta;
    }

    public AnimalMeta getAnimalMetum() {
        if (this.getAnimal_meta() != null && this.getAnimal_meta().size() > 0) {
            return this.getAnimal_meta().get(0);
        } else {
            return null;
        }
    }

    public LogMeta getLog_meta() {
        return new Gson().fromJson(this.log_meta_string, LogMeta.class);
    }

    public void setLog_meta(LogMeta log_meta) {
        this.log_meta = log_meta;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public TimeZone timeZone() {
        if (this.time_zone_name == null) {
            return null;
        }
        return TimeZone.getTimeZone(this.time_zone_name);
    }

    @Override
    public Long saveModel() {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        Gson gson = builder.create();

        if (this.log_meta != null) {
            this.log_meta_string = gson.toJson(this.log_meta);
        }

        if (this.animal_meta != null) {
            if (this.animal_meta.size() > 0) {
                this.animal_id = this.animal_meta.get(0).animal_id;
            }
            this.animal_meta_string = gson.toJson(this.animal_meta);
        }

        if (this.weather_meta != null) {
            this.weather_meta_string = gson.toJson(this.weather_meta);
        }

        super.saveModel(id);

        if (this.media != null) {
            for (Media m : this.media) {
                m.reference_id = this.id;
                m.reference_type = Media.LOG;

                m.saveModel(m.id);
            }
        }

        return id;
    }


}
