package com.dalbetro.scoutlook.models;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;

public class SLModel extends Model implements Serializable {

    public static <T extends Model> T find(Class<T> table, Long id)
    {
        return new Select().from(table).where("id=" + id).executeSingle();
    }

    public Long saveModel(long id) {
        if (id != 0) {
            new Delete().from(getClass()).where("id=" + id).execute();
        }
        save();

        return id;
    }

    public Long saveModel() {
        return save();
    }

}
