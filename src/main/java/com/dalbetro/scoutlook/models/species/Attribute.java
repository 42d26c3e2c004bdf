package com.dalbetro.scoutlook.models.species;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.SLApplication;

import java.util.List;

@Table(name="Attribute", id = "client_id")
public class Attribute extends SLModel {

    public static final String TYPE = "type";
    public static final String ACTIVITY = "activity";
    public static final String MATURITY = "maturity";

    public static final String METHOD = "method";
    public static final String SCOUTMARK = "scoutmark";
    public static final String HUNTING_TOOL = "hunting_tool";
    public static final String DECOY_TYPE = "decoy_type";
    public static final String TIDE = "tide";
    public static final String CALL_TYPE = "call_type";
    public static final String KILL_OVER = "kill_over";
    public static final String COLOR_PHASE = "color_phase";
    public static final String COLOR = "color";
    public static final String FLY = "flies";
    public static final String BAIT = "baits";
    public static final String LURE = "lures";
    public static final String WATER_CLARITY = "water_clarities";

    public Attribute() {
        super();
    }

    public Attribute(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public static List<Attribute> attributeList(Animal animal, String animalKey) {
        return attributeList(animal, animalKey, null, "name");
    }

    public static List<Attribute> attributeList(Animal animal, String animalKey, String order) {
        return attributeList(animal, animalKey, null, order);
    }

    public static List<Attribute> attributeList(Animal animal, String animalKey, String type, String order) {
        if(animal == null)
            return null;

        List<Attribute> attributes;
        String animalIds = "";

        if (animal.parent != null) {
            Animal parent = Animal.find(Animal.class, animal.parent);

            String tmpAnimalIds = "(" + animal.id;
            if (animal.parent != null) {
                tmpAnimalIds += "," + animal.parent;
            }

            if (parent != null) {
                tmpAnimalIds += "," + parent.parent;
            }

            tmpAnimalIds += ")";
            animalIds = tmpAnimalIds;
        }

        if (type == null) {
            if(order == null) {
                attributes = new Select().from(Attribute.class)
                        .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                        .where("Attribute.key = ? AND Attribute.type IS NULL AND (AnimalAttribute.animal_id = ? OR AnimalAttribute.animal_id = ?)", animalKey, animal.id, animal.parent != null ? animal.parent : animal.id)
                        .execute();
            } else {
                if (animalIds.length() > 0) {
                    attributes = new Select().from(Attribute.class)
                            .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                            .where("Attribute.key = ? AND Attribute.type IS NULL AND (AnimalAttribute.animal_id IN " + animalIds + ")", animalKey)
                            .orderBy(order)
                            .execute();
                } else {
                    attributes = new Select().from(Attribute.class)
                            .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                            .where("Attribute.key = ? AND Attribute.type IS NULL AND (AnimalAttribute.animal_id = ?)", animalKey, animal.id)
                            .orderBy(order)
                            .execute();
                }
            }
        } else {
            if(order == null) {
                attributes = new Select().from(Attribute.class)
                        .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                        .where("Attribute.key = ? AND (Attribute.type = ? OR Attribute.type IS NULL) AND (AnimalAttribute.animal_id = ? OR AnimalAttribute.animal_id = ?)", animalKey, type, animal.id, animal.parent != null ? animal.parent : animal.id)
                        .execute();
            } else {
                attributes = new Select().from(Attribute.class)
                        .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                        .where("Attribute.key = ? AND (Attribute.type = ? OR Attribute.type IS NULL) AND (AnimalAttribute.animal_id = ? OR AnimalAttribute.animal_id = ?)", animalKey, type, animal.id, animal.parent != null ? animal.parent : animal.id)
                        .orderBy(order)
                        .execute();
            }

        }

        Attribute none = new Attribute();
        none.name = SLApplication.getAppContext().getString(R.string.no_selection);
        attributes.add(0, none);

        return attributes;
    }

    public static Attribute attribute(Animal animal, String type, String value) {
        Attribute result;
        if(value != null && animal.parent != null) {
            result = new Select().from(Attribute.class)
                    .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                    .where("Attribute.key = ? AND Attribute.name = ? AND (AnimalAttribute.animal_id = ? OR AnimalAttribute.animal_id = ?)", type, value, animal.id, animal.parent)
                    .executeSingle();
        } else if (value != null && animal.parent == null) {
            result = new Select().from(Attribute.class)
                    .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                    .where("Attribute.key = ? AND Attribute.name = ? AND AnimalAttribute.animal_id = ?", type, value, animal.id)
                    .executeSingle();
        } else if (value == null && animal.parent != null) {
            result = new Select().from(Attribute.class)
                    .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                    .where("Attribute.key = ? AND (AnimalAttribute.animal_id = ? OR AnimalAttribute.animal_id = ?)", type, animal.id, animal.parent)
                    .executeSingle();
        } else {
            result = new Select().from(Attribute.class)
                    .join(AnimalAttribute.class).on("Attribute.client_id = AnimalAttribute.attribute_id")
                    .where("Attribute.key = ? AND AnimalAttribute.animal_id = ?", type, animal.id)
                    .executeSingle();
        }

        return result;
    }

    @Column(name = "id") public Long id;
    @Column(name = "key") public String key;
    @Column(name = "name") public String name;
    @Column(name = "type") public String type;

    @Override
    public String toString() {
        return name;
    }
}
