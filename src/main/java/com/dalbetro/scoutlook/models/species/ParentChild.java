package com.dalbetro.scoutlook.models.species;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

@Table(name="ParentChild")
public class ParentChild extends SLModel {
    @Column(name = "parent_id")
    public Long parent_id;

    @Column(name = "child_id")
    public Long child_id;
}
