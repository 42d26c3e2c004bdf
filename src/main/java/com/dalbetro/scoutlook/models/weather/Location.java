/*
 * Holds a weather location as an ActiveAndroid row in the "Location" table, keyed locally by
 * client_id. Coordinates and elevation are kept as strings, so callers parse them before doing
 * arithmetic.
 */
package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

@Table(name = "Location", id = "client_id")
public class Location extends SLModel {
    /**
     * This "id" column is separate from the client_id primary key that ActiveAndroid manages.
     */
    @Column(name = "id")
    public Long id;

    /**
     * Holds an observation's id, linking this location to it.
     */
    @Column(name = "observation_id")
    public Long observation_id;

    @Column(name = "full")
    public String full;

    @Column(name = "city")
    public String city;

    @Column(name = "state")
    public String state;

    @Column(name = "state_name")
    public String state_name;

    @Column(name = "country")
    public String country;

    @Column(name = "zip")
    public String zip;

    @Column(name = "magic")
    public String magic;

    @Column(name = "wmo")
    public String wmo;

    @Column(name = "latitude")
    public String latitude;

    @Column(name = "longitude")
    public String longitude;

    @Column(name = "elevation")
    public String elevation;
}
