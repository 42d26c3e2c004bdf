package com.dalbetro.scoutlook.models.species;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

@Table(name="AnimalAttribute")
public class AnimalAttribute extends SLModel {

    public AnimalAttribute() {}

    public AnimalAttribute(Long animal_id, Long attribute_id) {
        this.animal_id = animal_id;
        this.attribute_id = attribute_id;
    }

    @Column(name = "animal_id") public Long animal_id;
    @Column(name = "attribute_id") public Long attribute_id;

}
