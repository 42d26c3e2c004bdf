package com.dalbetro.scoutlook.models.species;

import java.io.Serializable;

public class AnimalMeta implements Serializable{

	public Long animal_id;
    private String species;

    public Long number_males_harvested;
    public Long number_females_harvested;

	public Long log_id;
	
	// Deer
	public Long left_points;
	public Long right_points;
	public Float age;
	public String buck_name;
	
	// Turkey
	public Double beard_length;
	public Double weight;
	public Double spur_length;

    // Hog, Predator
    public String type;
    public String color;

    // Predator, Bear, Deer
    public Double skull_size;
    public String color_phase;
    public String maturity;
    public Float length;
	
	// Waterfowl
	public Long number_harvested;
    public Long weight_lbs;
    public Long weight_oz;

	public AnimalMeta() {
		super();
        this.left_points = 0l;
        this.right_points = 0l;
        this.age = 0f;
        this.weight = 0d;
        this.beard_length = 0d;
        this.number_harvested = 0l;
        this.skull_size = 0d;
        this.length = 0f;
        this.spur_length = 0d;
        this.number_males_harvested = 0l;
        this.number_females_harvested = 0l;
	}

    public static AnimalMeta newDeer(Long left_points, Long right_points, Float age, String buck_name, String maturity) {
        AnimalMeta meta = new AnimalMeta();
        meta.left_points = left_points;
        meta.right_points = right_points;
        meta.buck_name = buck_name;
        meta.age = age;
        meta.maturity = maturity;

        return meta;
    }

    public static AnimalMeta newTurkey(Double beard_length, Double weight, Double spur_length) {
        AnimalMeta meta = new AnimalMeta();
        meta.beard_length = beard_length;
        meta.weight = weight;
        meta.spur_length = spur_length;

        return meta;
    }

    public static AnimalMeta newWaterfowl(Long animal_id, Long males, Long females) {
        AnimalMeta meta = new AnimalMeta();
        meta.animal_id = animal_id;
        meta.number_males_harvested = males;
        meta.number_females_harvested = females;

        return meta;
    }

    public static AnimalMeta newHog(String hogType) {
        AnimalMeta meta = new AnimalMeta();
        meta.animal_id = (long) Animal.HOG;
        meta.type = hogType;

        return meta;
    }

    public static AnimalMeta newBear(Float age, Double weight, Double skull_size, String color_phase) {
        AnimalMeta meta = new AnimalMeta();
        meta.age = age;
        meta.weight = weight;
        meta.skull_size = skull_size;
        meta.color_phase = color_phase;

        return meta;
    }

    public static AnimalMeta newPredator(Long animal_id, String species, Float age, Double weight, Double skull_size, String color, String color_phase, Float length) {
        AnimalMeta meta = new AnimalMeta();
        meta.animal_id = animal_id;
        meta.age = age;
        meta.weight = weight;
        meta.skull_size = skull_size;
        meta.color = color;
        meta.color_phase = color_phase;
        meta.length = length;

        return meta;
    }

    public static AnimalMeta newWaterfowl(Long numberHarvested) {
        AnimalMeta meta = new AnimalMeta();
        meta.number_harvested = numberHarvested;

        return meta;
    }

    public String getSpecies() {
        if (species == null) {
            this.species = Animal.find(Animal.class, animal_id).name;
        }

        return species;
    }

    @Override
    public String toString() {
        return "AnimalMeta{" +
                "animal_id=" + animal_id +
                ", number_males_harvested=" + number_males_harvested +
                ", number_females_harvested=" + number_females_harvested +
                '}';
    }
}
