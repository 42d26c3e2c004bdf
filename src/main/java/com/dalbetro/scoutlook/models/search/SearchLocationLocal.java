/*
 * Stores a picked location search result as an ActiveAndroid row in the "SearchLocation" table,
 * whose primary key column is client_id. The copy constructor takes the fields of a
 * SearchLocation, and find loads a row back by that local id.
 */
package com.dalbetro.scoutlook.models.search;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

/**
 * A picked location search result, kept for the recent searches
 *****/
@Table(name = "SearchLocation", id = "client_id")
public class SearchLocationLocal extends SLModel {

    @Column(name = "text")
    public String text;

    @Column(name = "type")
    public String type;

    @Column(name = "name")
    public String name;

    @Column(name = "formatted_address")
    public String formatted_address;

    /**
     * The coordinates are private and read through getLat and getLon.
     */
    @Column(name = "latitude")
    private Double latitude;

    @Column(name = "longitude")
    private Double longitude;

    /**
     * ActiveAndroid needs a no-argument constructor to build rows it loads.
     */
    public SearchLocationLocal() {

    }

    public SearchLocationLocal(SearchLocation location) {
        this.text = location.getText();
        this.type = location.getType();
        this.name = location.getName();
        this.formatted_address = location.getFormatted_address();
        this.latitude = location.getLat();
        this.longitude = location.getLon();
    }

    /**
     * saveModel() returns the local row id (client_id): a search location has no server id
     */
    public static <T extends Model> T find(Class<T> table, Long id) {
        // Model.load looks the row up by the table's primary key, client_id here.
        return Model.load(table, id);
    }

    public Double getLat() {
        return latitude;
    }

    public Double getLon() {
        return longitude;
    }
}
