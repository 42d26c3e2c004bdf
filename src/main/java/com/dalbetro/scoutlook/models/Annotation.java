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
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.SLApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

@Table(name = "Annotation", id = "client_id")
public class Annotation extends SLModel {
    public static final String PLACE = "place";
    public static final String SCOUTMARK = "scoutmark";

    @Column(name = "annotation_type")
    public String annotation_type;

    @Column(name = "id")
    public long id;

    @Column(name = "user_id")
    @Nullable
    public Long user_id;

    @Column(name = "category")
    public String category;

    @Column(name = "latitude")
    public Double latitude;

    @Column(name = "longitude")
    public Double longitude;

    @Column(name = "title")
    public String title;

    @Column(name = "details")
    public String details;

    @Column(name = "perfect_wind_direction")
    public String perfect_wind_direction_string;

    @Column(name = "perfect_wind_enabled")
    @Nullable
    public Boolean perfect_wind_enabled;

    @Column(name = "store_map_data_offline")
    @Nullable
    public Boolean store_map_data_offline;

    @Column(name = "is_outfitter_place")
    @Nullable
    public Boolean is_outfitter_place;

    @Column(name = "cluster_id")
    @Nullable
    public Long cluster_id;

    @Column(name = "animal_id")
    @Nullable
    public Long animal_id;

    @Column(name = "log_id")
    public String log_ids_string;

    @Column(name = "outfitter_id")
    public Long outfitter_id;

    @Column(name = "created_at")
    public String created_at;

    @Column(name = "updated_at")
    public String updated_at;


    @SerializedName("perfect_wind_direction")
    public ArrayList<String> perfect_wind_directions;



    public ArrayList<Long> log_ids;

    public ArrayList<Long> media_ids;

    private ArrayList<Media> media;

    public Animal animal;

    public Cluster group;

    public Outfitter outfitter;


    @Column(name = "map_downloaded")
    public Boolean map_downloaded = false;


    @Column(name = "shared_user_id")
    private Long shared_user_id;
    private User shared_by_user;


    public Annotation() {
        super();
    }


    /**
     * Copies the stored column values of an existing annotation
     *
     * @param existingPlace Existing annotation
     */
    public Annotation(Annotation existingPlace) {
        this.user_id = existingPlace.user_id;
        this.category = existingPlace.category;
        this.annotation_type = existingPlace.annotation_type;

        this.latitude = existingPlace.latitude;
        this.longitude = existingPlace.longitude;
        this.title = existingPlace.title;
        this.details = existingPlace.details;
        this.perfect_wind_direction_string = existingPlace.perfect_wind_direction_string;

        this.perfect_wind_enabled = existingPlace.perfect_wind_enabled;

        this.store_map_data_offline = existingPlace.store_map_data_offline;
        this.is_outfitter_place = existingPlace.is_outfitter_place;

        this.cluster_id = existingPlace.cluster_id;
        this.animal_id = existingPlace.animal_id;

        this.log_ids_string = existingPlace.log_ids_string;
        this.outfitter_id = existingPlace.outfitter_id;

        this.created_at = existingPlace.created_at;
        this.updated_at = existingPlace.updated_at;
    }


    /**
     * This is the scout mark constructor.
     *
     * @param category            category
     * @param latitude            latitude
     * @param longitude           longitude
     * @param title               title
     * @param details             details
     * @param store_map_data      should download map for this
     * @param animal_id           animal this belongs to
     * @param annotation_media_id media ids
     */
    private Annotation(String category, Double latitude, Double longitude, String title, String details, Boolean store_map_data, Long animal_id, ArrayList<Long> annotation_media_id) {
        this.category = category;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.details = details;
        this.store_map_data_offline = store_map_data;

        this.animal_id = animal_id;

        this.media_ids = annotation_media_id;
    }


    /**
     * This is the place annotation constructor
     *
     * @param category             category
     * @param latitude             latitude
     * @param longitude            longitude
     * @param title                title
     * @param details              details
     * @param group_id             group id that this belongs to (optional)
     * @param is_outfitter_place   whether this is an outfitter place
     * @param perfect_wind_enabled Set perfect wind (optional)
     * @param perfect_wind         Set values of perfect wind directions (optional)
     * @param store_map_data       should download map for this
     * @param annotation_media_ids media ids
     */
    private Annotation(String category, Double latitude, Double longitude, String title, String details, Long group_id, Boolean is_outfitter_place, Boolean perfect_wind_enabled, ArrayList<String> perfect_wind, Boolean store_map_data, ArrayList<Long> annotation_media_ids) {
        this.category = category;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.details = details;

        this.is_outfitter_place = is_outfitter_place;

        this.cluster_id = group_id;
        this.perfect_wind_enabled = perfect_wind_enabled;
        this.perfect_wind_directions = perfect_wind;

        this.store_map_data_offline = store_map_data;

        this.media_ids = annotation_media_ids;
    }


    public static Annotation createPlace(String category, Double latitude, Double longitude, String title, String details, Long group_id, Boolean is_outfitter_place, Boolean perfect_wind_enabled, ArrayList<String> perfect_wind, Boolean store_map_data, ArrayList<Long> annotation_media_id) {
        Annotation anno = new Annotation(category, latitude, longitude, title, details, group_id, is_outfitter_place, perfect_wind_enabled, perfect_wind, store_map_data, annotation_media_id);
        anno.annotation_type = PLACE;
        return anno;
    }


    public static Annotation createScoutMark(String category, Double latitude, Double longitude, String title, String details, Boolean store_map_data, Long animal_id, ArrayList<Long> annotation_media_id) {
        Annotation anno = new Annotation(category, latitude, longitude, title, details, store_map_data, animal_id, annotation_media_id);
        anno.annotation_type = SCOUTMARK;
        return anno;
    }


    public static List<Annotation> places(boolean should_filter_by, SLModel group_filter) {
        if (should_filter_by && group_filter == null) {

            // The filter is active but none is chosen yet, so return everything
            return places();

        } else if (!should_filter_by && group_filter == null) {
            // Explicitly for places not in outfitter and the user's place
            return new Select()
                    .from(Annotation.class)
                    .where("annotation_type=? AND (outfitter_id IS NULL OR outfitter_id=? OR outfitter_id=?)", PLACE, 0, Outfitter.myProperty().id)
                    .orderBy("title")
                    .execute();

        } else if (group_filter != null) {

            // Proceed with the filter
            if (group_filter instanceof Outfitter) {
                return new Select()
                        .from(Annotation.class)
                        .join(Outfitter.class)
                        .on("Outfitter.id = Annotation.outfitter_id")
                        .where("Outfitter.id = ? AND Annotation.annotation_type=?", ((Outfitter) group_filter).id, PLACE)
                        .orderBy("title")
                        .execute();

            } else if (group_filter instanceof Cluster) {
                return new Select()
                        .from(Annotation.class)
                        .join(Cluster.class)
                        .on("Cluster.id = Annotation.cluster_id")
                        .where("Cluster.id = ? AND Annotation.annotation_type=?", ((Cluster) group_filter).id, PLACE)
                        .orderBy("title")
                        .execute();
            }

            return new ArrayList<Annotation>();
        }

        return new ArrayList<Annotation>();
    }


    public static List<Annotation> scoutmarks() {
        return new Select()
                .from(Annotation.class)
                .where("annotation_type=? AND animal_id=?", SCOUTMARK, GlobalAnimalSingleton.getInstance().animalId)
                .orderBy("created_at DESC")
                .execute();
    }


    public static List<Annotation> places() {
        return new Select()
                .from(Annotation.class)
                .where("annotation_type=?", PLACE)
                .orderBy("title")
                .execute();
    }

    public static List<Annotation> placesNotInOutfitter() {
        return new Select()
                .from(Annotation.class)
                .where("annotation_type=? AND (outfitter_id IS NULL OR outfitter_id=?)", PLACE, 0)
                .orderBy("title")
                .execute();
    }


    public static List<Annotation> placesNearLatLng(double latitude, double longitude) {
        double delta = 0.01;
        return new Select()
                .from(Annotation.class)
                .where("annotation_type=? AND latitude < ? AND latitude > ? AND longitude > ? AND longitude < ?", PLACE, latitude + delta, latitude - delta, longitude - delta, longitude + delta)
                .execute();
    }


    public static void annotationList(Context context, final Callback<List<Annotation>> cb) {
        if (User.currentUser() != null) {
            // Return whatever we have first just so something is returned
            List<Annotation> annotationList = new Select()
                    .from(Annotation.class)
                    .execute();
            cb.success(annotationList, null);


            final Context applicationContext = SLApplication.getAppContext();
            final SharedPreferences prefs = applicationContext.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

            RestAdapterSingleton.getInstance().apiService.annotationList(
                    prefs.getString("annotation_etag", ""),
                    prefs.getLong("user_id", 0),
                    new Callback<List<Annotation>>() {
                        @Override
                        public void success(List<Annotation> annotations, Response response) {
                            for (Header header : response.getHeaders()) {
                                if (header.getName().toLowerCase().equals("etag")) {
                                    SharedPreferences.Editor edit = applicationContext.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit();
                                    edit.putString("annotation_etag", header.getValue());
                                    edit.apply();
                                    break;
                                }
                            }

                            ActiveAndroid.beginTransaction();
                            try {

                                // Delete all annotations - includes places and scoutmarks
                                new Delete().from(Annotation.class).execute();

                                // Save the fresh ones
                                for (Annotation anno : annotations) {
                                    anno.saveModel();
                                }

                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }

                            List<Annotation> offlineAnnotations = new Select().from(Annotation.class).where("store_map_data_offline = 1").execute();

                            // Pass the callback result to class call
                            cb.success(annotations, response);
                        }


                        @Override
                        public void failure(RetrofitError error) {
                            cb.failure(error);
                        }
                    });
        }
    }


    @Override
    public String toString() {
        return this.title;
    }

    /**
     * All the logs this user has created for the annotation
     *
     * @return A list
     */
    public List<Log> personalLogs() {
        return new Select()
                .from(Log.class)
                .where("annotation_id=? AND user_id=?", this.id, SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getLong("user_id", 0))
                .execute();
    }

    public void allLogs(final Callback<List<Log>> cb) {
        List<Log> logList = new Select()
                .from(Log.class)
                .where("annotation_id=?", this.id)
                .execute();

        cb.success(logList, null);


        final Context applicationContext = SLApplication.getAppContext();
        final SharedPreferences prefs = applicationContext.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        RestAdapterSingleton.getInstance().apiService.annotationLogList(
                prefs.getLong("user_id", 0),
                this.id,
                new Callback<List<Log>>() {
                    @Override
                    public void success(List<Log> logs, Response response) {
                        ActiveAndroid.beginTransaction();
                        try {
                            // Save the fresh ones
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


    /**
     * @return true if this place's outfitter is the same one as the user's. Otherwise, it's not theirs
     */
    public Boolean isOwnerOfPlace() {
        return this.getOutfitter() == null || this.getOutfitter().equals(Outfitter.myProperty());
    }


    public Boolean isPlace() {
        return this.annotation_type.equals(PLACE);
    }


    public Boolean isTrailCam() {
        return this.category.toLowerCase().equals("trail camera");
    }


    /**
     * Used for places only. Notify viewer if the wind is perfect for place or not
     *
     * @return true if the direction given matches a valid wind direction
     */
    public Boolean isValidWind(String direction) {
        List<String> windDirections = this.getPerfectWindDirections();

        if (windDirections != null) {
            for (String windDirection : windDirections) {

                if (windDirection.equals("N") && (direction.equals("North") || direction.equals("N") || direction.equals("NNE") || direction.equals("NNW"))) {
                    return true;

                } else if (windDirection.equals("NE") && (direction.equals("NNE") || direction.equals("NE") || direction.equals("ENE"))) {
                    return true;

                } else if (windDirection.equals("E") && (direction.equals("East") || direction.equals("ENE") || direction.equals("E") || direction.equals("ESE"))) {
                    return true;

                } else if (windDirection.equals("SE") && (direction.equals("ESE") || direction.equals("SE") || direction.equals("SSE"))) {
                    return true;

                } else if (windDirection.equals("S") && (direction.equals("South") || direction.equals("SSE") || direction.equals("S") || direction.equals("SSW"))) {
                    return true;

                } else if (windDirection.equals("SW") && (direction.equals("WSW") || direction.equals("SW") || direction.equals("SSW"))) {
                    return true;

                } else if (windDirection.equals("W") && (direction.equals("West") || direction.equals("WSW") || direction.equals("W") || direction.equals("WNW"))) {
                    return true;

                } else if (windDirection.equals("NW") && (direction.equals("NNW") || direction.equals("NW") || direction.equals("WNW"))) {
                    return true;
                }
            }
        }

        return false;
    }



    /* ************************************************************* *
     * -------------------------- GETTERS -------------------------- *
     * ************************************************************* */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Outfitter getOutfitter() {
        if (outfitter == null && outfitter_id != null) {
            outfitter = Outfitter.find(Outfitter.class, outfitter_id);
        }
        return outfitter;
    }

    public Cluster getGroup() {
        if (group == null && cluster_id != null) {
            group = Cluster.find(Cluster.class, cluster_id);
        }
        return group;
    }


    public Boolean isStore_map_data_offline() {
        if (this.store_map_data_offline == null) {
            this.store_map_data_offline = false;
        }

        return store_map_data_offline;
    }


    public List<String> getPerfectWindDirections() {
        if (perfect_wind_directions == null) {
            Gson gson = new Gson();
            this.perfect_wind_directions = gson.fromJson(this.perfect_wind_direction_string, new TypeToken<List<String>>() {
            }.getType());
        }
        return perfect_wind_directions;
    }

    @Nullable
    public Boolean getIs_outfitter_place() {
        return is_outfitter_place == null ? false : this.is_outfitter_place;
    }


    public User getShared_by_user() {
        if (this.shared_user_id != null) {
            return new Select()
                    .from(User.class)
                    .where("id=?", this.shared_user_id)
                    .executeSingle();
        }
        return null;
    }


    public Boolean isPerfectWindEnabled() {
        return this.perfect_wind_enabled;
    }


    public ArrayList<Long> getLogIds() {
        return this.log_ids;
    }

    public List<Log> getLogs() {
        return new Select()
                .from(Log.class)
                .where("annotation_id=?", this.id)
                .execute();
    }


    public Animal getAnimal() {
        if (this.animal == null && this.animal_id != null) {
            this.animal = Animal.find(Animal.class, this.animal_id);
        }
        return this.animal;
    }


    public Media getMedia() {
        return new Select()
                .from(Media.class)
                .where("reference_id=? AND reference_type=? AND is_primary=1", this.id, Media.ANNOTATION)
                .executeSingle();
    }




    /* ************************************************************* *
     * -------------------------- SAVE ----------------------------- *
     * ************************************************************* */
    @Override
    public Long saveModel() {
        if (this.perfect_wind_directions != null) {
            Gson gson = new Gson();
            this.perfect_wind_direction_string = gson.toJson(this.perfect_wind_directions);
        }

        if (this.shared_by_user != null) {
            this.shared_user_id = shared_by_user.id;
            shared_by_user.saveOrUpdate();
        }

        super.saveModel(this.id);

        if (this.media != null) {
            for (Media m : media) {
                m.reference_id = this.id;
                m.reference_type = Media.ANNOTATION;
                m.saveModel(m.id);
            }
        }

        return this.id;
    }
}
