package com.dalbetro.scoutlook.models.species;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.GlobalAnimalSingleton;
import com.dalbetro.scoutlook.util.SLApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

@Table(name = "Animal", id = "client_id")
public class Animal extends SLModel {
    public static final int BIG_GAME = 1;
    public static final int DEER = 2;
    public static final int HOG = 3;
    public static final int PREDATOR = 4;
    public static final int TURKEY = 5;
    public static final int WATERFOWL = 6;
    public static final int ELK = 7;
    public static final int MOOSE = 8;
    public static final int WOLF = 20;
    public static final int COYOTE = 21;
    public static final int FOX = 22;
    public static final int MOUNTAIN_LION = 23;
    public static final int BOBCAT = 24;
    public static final int BEAR = 25;

    private static boolean shouldRetry = true;

    public static List<Animal> topLevelAnimals = new ArrayList<>();

    public static Animal globalAnimal;
    public static Animal globalAnimal() {
        if (Animal.globalAnimal == null || Animal.globalAnimal.id != GlobalAnimalSingleton.getInstance().animalId) {
            Animal.globalAnimal = Animal.find(Animal.class, GlobalAnimalSingleton.getInstance().animalId);
        }

        return Animal.globalAnimal;
    }

    public static Animal animal(String name) {
        return new Select()
                .from(Animal.class)
                .where("name=?", name)
                .executeSingle();
    }

    public static void animals(final Callback<List<Animal>> cb) {
        final SharedPreferences prefs = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        if (prefs.getString("update_2.6.29_animal", "") == "") {
            new Delete().from(Animal.class).execute();
            new Delete().from(Attribute.class).execute();
            new Delete().from(AnimalAttribute.class).execute();

            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("animal_etag");
            editor.putString("update_2.6.29_animal", "done");
            editor.apply();
        }

        RestAdapterSingleton.getInstance().apiService.animalList(prefs.getString("animal_etag", ""), new Callback<List<Animal>>() {
            @Override
            public void success(final List<Animal> animals, final Response response) {
                for (Header header : response.getHeaders()) {
                    if (header.getName().toLowerCase().equals("etag")) {
                        SharedPreferences.Editor editor = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit();
                        editor.putString("animal_etag", header.getValue());
                        editor.apply();
                        break;
                    }
                }

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ActiveAndroid.beginTransaction();
                        try {
                            for(Animal animal : animals){
                                animal.saveModel();
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } catch (RuntimeException e) {
                            cb.failure(RetrofitError.unexpectedError(response.getUrl(), e));
                            return;
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                        cb.success(animals, response);
                    }
                });
                thread.start();

                shouldRetry = true;
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 304 && new Select().from(Animal.class).execute().size() == 0 && shouldRetry) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("animal_etag", "");
                    editor.apply();

                    Animal.animals(cb);
                    shouldRetry = false;
                } else {
                    cb.failure(error);
                }
            }
        });
    }

    public static List<Animal> topLevelAnimals() {
        if (topLevelAnimals == null || topLevelAnimals.size() == 0) {
            topLevelAnimals = new Select().from(Animal.class).where("Id=root").execute();

            Animal tmpAnimal = Animal.find(Animal.class, (long) DEER);
            if (tmpAnimal != null && topLevelAnimals.contains(tmpAnimal)) {
                topLevelAnimals.remove(tmpAnimal);
                topLevelAnimals.add(0, tmpAnimal);
            }

            tmpAnimal = Animal.find(Animal.class, (long) WATERFOWL);
            if (tmpAnimal != null && topLevelAnimals.contains(tmpAnimal)) {
                topLevelAnimals.remove(tmpAnimal);
                topLevelAnimals.add(1, tmpAnimal);
            }

            tmpAnimal = Animal.find(Animal.class, (long) PREDATOR);
            if (tmpAnimal != null && topLevelAnimals.contains(tmpAnimal)) {
                topLevelAnimals.remove(tmpAnimal);
                topLevelAnimals.add(2, tmpAnimal);
            }

            tmpAnimal = Animal.find(Animal.class, (long) HOG);
            if (tmpAnimal != null && topLevelAnimals.contains(tmpAnimal)) {
                topLevelAnimals.remove(tmpAnimal);
                topLevelAnimals.add(3, tmpAnimal);
            }

            tmpAnimal = Animal.find(Animal.class, (long) TURKEY);
            if (tmpAnimal != null && topLevelAnimals.contains(tmpAnimal)) {
                topLevelAnimals.remove(tmpAnimal);
                topLevelAnimals.add(1, tmpAnimal);
            }

            tmpAnimal = Animal.find(Animal.class, (long) BIG_GAME);
            if (tmpAnimal != null && topLevelAnimals.contains(tmpAnimal)) {
                topLevelAnimals.remove(tmpAnimal);
                if (5 < topLevelAnimals.size()) {
                    topLevelAnimals.add(5, tmpAnimal);
                } else {
                    topLevelAnimals.add(tmpAnimal);
                }
            }
        }

        return topLevelAnimals;
    }

    public static String childrenIds(Long animalId) {
        List<ParentChild> parentChildren = new Select().from(ParentChild.class).where("parent_id=?", animalId).execute();

        List<Long> ids = new ArrayList<>();
        ids.add(animalId);

        for (ParentChild pc : parentChildren) {
            ids.add(pc.child_id);

            List<ParentChild> childrenParentChildren = new Select().from(ParentChild.class).where("parent_id=?", pc.child_id).execute();

            if (childrenParentChildren != null) {
                for (ParentChild cpc : childrenParentChildren) {
                    ids.add(cpc.child_id);
                }
            }
        }

        return ids.toString().replace("[", "(").replace("]", ")");
    }
    
	@Column(name = "id") public long id;
	@Column(name = "name") public String name;
    @Column(name = "position") public Long position;
    @Column(name = "path") public String pathString;
    @Column(name = "parent") public Long parent;
    @Column(name = "root") public Long root;

	@SerializedName("path")
	public ArrayList<Long> paths;
    private List<Long> children;

    public Animal getParent() {
        Animal parent = find(Animal.class, this.parent);
        if (parent == null) {
            return this;
        } else {
            return parent;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Long saveModel() {
        super.save();

        if (meta != null) {
            saveTypes(Attribute.SCOUTMARK, meta.scoutmarks);
            saveTypes(Attribute.METHOD, meta.methods);
            saveTypes(Attribute.ACTIVITY, meta.activities);
            saveTypes(Attribute.HUNTING_TOOL, meta.hunting_tools);
            saveTypes(Attribute.MATURITY, meta.maturities);
            saveTypes(Attribute.DECOY_TYPE, meta.decoy_types);
            saveTypes(Attribute.TYPE, meta.types);
            saveTypes(Attribute.TIDE, meta.tides);
            saveTypes(Attribute.CALL_TYPE, meta.call_types);
            saveTypes(Attribute.KILL_OVER, meta.kill_overs);
            saveTypes(Attribute.COLOR_PHASE, meta.color_phases);
            saveTypes(Attribute.COLOR, meta.colors);
            saveTypes(Attribute.FLY, meta.flies);
            saveTypes(Attribute.BAIT, meta.baits);
            saveTypes(Attribute.LURE, meta.lures);
            saveTypes(Attribute.WATER_CLARITY, meta.water_clarities);

            if (meta.attributes_by_type != null) {
                for(Map.Entry<String, JsonElement> item : meta.attributes_by_type.entrySet()) {
                    String attributeType = item.getKey();
                    JsonArray subtypes = item.getValue().getAsJsonObject().getAsJsonArray("activities");
                    JsonArray maturities = item.getValue().getAsJsonObject().getAsJsonArray("maturities");

                    if (subtypes != null) {
                        for (int i = 0; i < subtypes.size(); i++) {
                            Attribute attr = new Attribute(Attribute.ACTIVITY, subtypes.get(i).getAsString());
                            attr.type = attributeType;
                            saveAttributeMeta(attr.saveModel());
                        }
                    }

                    if (maturities != null) {
                        for (int i = 0; i < maturities.size(); i++) {
                            Attribute attr = new Attribute(Attribute.MATURITY, maturities.get(i).getAsString());
                            attr.type = attributeType;
                            saveAttributeMeta(attr.saveModel());
                        }
                    }
                }
            }
        }

        for(Long childId : children) {
            ParentChild parentChild = new Select()
                    .from(ParentChild.class)
                    .where("child_id=?", childId)
                    .executeSingle();

            if (parentChild == null) {
                parentChild = new ParentChild();
            }

            parentChild.parent_id = id;
            parentChild.child_id = childId;
            parentChild.saveModel();
        }

		return id;
	}

    private void saveTypes(String key, ArrayList<String> values) {
        if (values == null) {
            return;
        }

        for(String value : values) {
            Attribute attr = new Select().from(Attribute.class).where("key=? AND name=?", key, value).executeSingle();
            if (attr == null) {
                attr = new Attribute(key, value);
            }


            saveAttributeMeta(attr.saveModel());
        }
    }

    private void saveAttributeMeta(Long attributeId) {
        AnimalAttribute attributeMeta = new Select().from(AnimalAttribute.class).where("animal_id=? AND attribute_id=?", this.id, attributeId).executeSingle();

        if (attributeMeta == null) {
            attributeMeta = new AnimalAttribute(this.id, attributeId);
            attributeMeta.saveModel();
        }
    }

    class InternalMeta implements Serializable{
        ArrayList<String> scoutmarks;
        ArrayList<String> methods;
        ArrayList<String> activities;
        ArrayList<String> hunting_tools;
        ArrayList<String> maturities;
        ArrayList<String> decoy_types;
        ArrayList<String> types;
        ArrayList<String> tides;
        ArrayList<String> call_types;
        ArrayList<String> kill_overs;
        ArrayList<String> color_phases;
        ArrayList<String> flies;
        ArrayList<String> baits;
        ArrayList<String> lures;
        ArrayList<String> water_clarities;
        ArrayList<String> colors;
        JsonObject attributes_by_type;
    }
    private InternalMeta meta;
}
