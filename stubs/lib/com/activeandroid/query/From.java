// Stand-in for ActiveAndroid's From (com.activeandroid, not served by any registry): the body of a SELECT or DELETE
// (joins, where with bound arguments, order, limit), run on the app's SQLite database.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mSelect;
    private final List<Join> mJoins = new ArrayList<>();
    private String mWhere;
    private String mOrderBy;
    private String mLimit;
    private final List<Object> mArguments = new ArrayList<>();

    From(Class<? extends Model> type, boolean select) {
        mType = type;
        mSelect = select;
    }

    public Join join(Class<? extends Model> table) {
        Join join = new Join(this, table);
        mJoins.add(join);
        return join;
    }

    /** The WHERE clause; each ? is bound to the next argument (null binds as SQL NULL, a Boolean as 1/0). */
    public From where(String clause, Object... args) {
        mWhere = clause;
        Collections.addAll(mArguments, args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    public String toSql() {
        String table = Cache.getTableInfo(mType).getTableName();
        StringBuilder sql = new StringBuilder(mSelect ? (mJoins.isEmpty() ? "SELECT * FROM " : "SELECT " + table + ".* FROM ") : "DELETE FROM ");
        sql.append(table);
        for (Join join : mJoins) sql.append(join.toSql(Cache.getTableInfo(join.mType).getTableName()));
        if (mWhere != null) sql.append(" WHERE ").append(mWhere);
        if (mOrderBy != null) sql.append(" ORDER BY ").append(mOrderBy);
        if (mLimit != null) sql.append(" LIMIT ").append(mLimit);
        return sql.toString();
    }

    /** The rows selected, as models (a new mutable list, empty when none); a DELETE returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        Cache.openTable(mType);
        for (Join join : mJoins) Cache.openTable(join.mType);
        SQLiteDatabase db = Cache.openDatabase();
        final Object[] args = mArguments.toArray();
        List<T> result = new ArrayList<>();
        if (!mSelect) {
            db.execSQL(toSql(), args);
            return result;
        }
        Cursor cursor = db.rawQueryWithFactory((database, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
            return new SQLiteCursor(driver, editTable, query);
        }, toSql(), null, null);
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = (T) constructor.newInstance();
                model.loadFromCursor(cursor);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + mType.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first row selected, or null when there is none. */
    public <T extends Model> T executeSingle() {
        limit("1");
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }
}
