// Stand-in for ActiveAndroid's Cache (com.activeandroid, not served by any registry): holds the app's SQLite database
// (Application.db, opened by ActiveAndroid.initialize) and the table of each Model class, created when first used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Table;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {

    private static final String DATABASE_NAME = "Application.db";

    private static volatile SQLiteDatabase sDatabase;
    private static final Map<Class<? extends Model>, TableInfo> sTableInfos = new ConcurrentHashMap<>();
    private static final Set<String> sCreatedTables = ConcurrentHashMap.newKeySet();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (sDatabase != null && sDatabase.isOpen()) sDatabase.close();
        sCreatedTables.clear();
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // like ActiveAndroid, create the tables of all the app's models at start, so that raw SQL finds them
        String packageName = context.getPackageName();
        try {
            Enumeration<URL> roots = Model.class.getClassLoader().getResources(packageName.replace('.', '/'));
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) createTables(new File(root.toURI()), packageName);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot scan " + packageName + " for models", e);
        }
    }

    private static void createTables(File dir, String packageName) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                createTables(file, packageName + "." + name);
            } else if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> type;
                try {
                    type = Class.forName(packageName + "." + name.substring(0, name.length() - 6), false, Model.class.getClassLoader());
                } catch (Throwable notLoadable) {
                    continue;
                }
                if (Model.class.isAssignableFrom(type) && type.isAnnotationPresent(Table.class)) {
                    openTable(type.asSubclass(Model.class));
                }
            }
        }
    }

    public static SQLiteDatabase openDatabase() {
        return sDatabase;
    }

    public static TableInfo getTableInfo(Class<? extends Model> type) {
        return sTableInfos.computeIfAbsent(type, TableInfo::new);
    }

    /** The table of a model class, created in the database if it is not there yet. */
    public static TableInfo openTable(Class<? extends Model> type) {
        TableInfo info = getTableInfo(type);
        if (!sCreatedTables.contains(info.getTableName())) {
            SQLiteDatabase db = openDatabase();
            db.execSQL(info.getCreateSql());
            if (!db.inTransaction()) sCreatedTables.add(info.getTableName()); // a rolled back transaction drops it
        }
        return info;
    }
}
