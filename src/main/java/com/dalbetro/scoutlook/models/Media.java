package com.dalbetro.scoutlook.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "client_id", name = "Media")
public class Media extends SLModel {

    public final static String LOG = "log";
    public final static String ANNOTATION = "annotation";
    public final static String USER = "user";

    @Column(name = "id")
    public long id;

    @Column(name = "reference_id")
    public Long reference_id;

    @Column(name = "reference_type")
    public String reference_type;

    @Column(name = "is_primary")
    public Boolean is_primary = true;

    @Column(name = "thumb")
    public String thumb;

    @Column(name = "full")
    public String full;

    @Column(name = "original")
    public String original;

}
