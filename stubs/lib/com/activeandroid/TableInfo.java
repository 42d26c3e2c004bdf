// Stand-in for ActiveAndroid's TableInfo (com.activeandroid, not served by any registry): the table name, id column
// and columns of a Model class, read from its @Table and the @Column fields of the class and its superclasses.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {

    private final String mTableName;
    private final String mIdName;
    private final Map<Field, String> mColumnNames = new LinkedHashMap<>();

    public TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        mIdName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                String name = column.name().isEmpty() ? field.getName() : column.name();
                if (mColumnNames.containsValue(name)) continue;
                field.setAccessible(true);
                mColumnNames.put(field, name);
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    public String getIdName() {
        return mIdName;
    }

    public Map<Field, String> getColumns() {
        return mColumnNames;
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
                .append(" (").append(mIdName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, String> column : mColumnNames.entrySet()) {
            sql.append(", ").append(column.getValue()).append(' ').append(sqlType(column.getKey().getType()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        // Any other field type, such as an enum or a Model reference, is declared INTEGER here,
        // while ActiveAndroid declares an enum as TEXT.
        return "INTEGER"; // Long, long, Integer, int, Boolean (0/1)
    }
}
