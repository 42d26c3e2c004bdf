// Stand-in for ActiveAndroid's Join (com.activeandroid, not served by any registry): a JOIN of another Model's table
// in a query, with its ON condition.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Join {

    private final From mFrom;
    final Class<? extends Model> mType;
    private String mOn;

    Join(From from, Class<? extends Model> table) {
        mFrom = from;
        mType = table;
    }

    public From on(String on) {
        mOn = on;
        return mFrom;
    }

    String toSql(String tableName) {
        return " JOIN " + tableName + (mOn != null ? " ON " + mOn : "");
    }
}
