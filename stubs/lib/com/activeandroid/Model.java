// Stand-in for ActiveAndroid's Model (com.activeandroid, not served by any registry): a row of the table named by the
// subclass's @Table, its @Column fields as columns. Its own state is transient, so Gson never sends it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {

    private transient Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates the row with this model's id when it has one. Returns the row id. */
    public final Long save() {
        TableInfo info = Cache.openTable(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<Field, String> column : info.getColumns().entrySet()) {
                Object value = column.getKey().get(this);
                // Values go to ContentValues as they are read; ActiveAndroid also stores a Model
                // field by its id and passes other types through registered serializers, neither
                // of which this stub does.
                values.putObject(column.getValue(), value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = Cache.openDatabase();
        // An id with no row is inserted under that same id here; ActiveAndroid only updates, and
        // it also notifies a content URI, which this stub never does.
        if (mId == null || db.update(info.getTableName(), values, info.getIdName() + "=" + mId, null) == 0) {
            if (mId != null) values.put(info.getIdName(), mId);
            mId = db.insert(info.getTableName(), null, values);
        }
        return mId;
    }

    public final void delete() {
        TableInfo info = Cache.openTable(getClass());
        Cache.openDatabase().delete(info.getTableName(), info.getIdName() + "=?", new String[]{String.valueOf(mId)});
    }

    public static void delete(Class<? extends Model> type, long id) {
        new Delete().from(type).where(Cache.getTableInfo(type).getIdName() + "=?", id).execute();
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(Cache.getTableInfo(type).getIdName() + "=?", id).executeSingle();
    }

    /** Sets the id and the column fields from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(info.getIdName()));
        try {
            for (Map.Entry<Field, String> column : info.getColumns().entrySet()) {
                int index = cursor.getColumnIndex(column.getValue());
                if (index < 0) continue;
                Field field = column.getKey();
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) field.set(this, null);
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == Long.class || type == long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == Integer.class || type == int.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == Double.class || type == double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == Float.class || type == float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == Boolean.class || type == boolean.class) {
                    field.set(this, cursor.getLong(index) != 0);
                } else if (type == byte[].class) {
                    field.set(this, cursor.getBlob(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null) {
            Model other = (Model) obj;
            return mId.equals(other.mId)
                    && Cache.getTableInfo(getClass()).getTableName().equals(Cache.getTableInfo(other.getClass()).getTableName());
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        return 31 * (mId == null ? super.hashCode() : mId.hashCode()) + Cache.getTableInfo(getClass()).getTableName().hashCode();
    }
}
