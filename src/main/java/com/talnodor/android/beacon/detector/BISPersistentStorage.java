package com.talnodor.android.beacon.detector;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// What the detector keeps between runs, in its own SharedPreferences file.
class BISPersistentStorage {
    static final String PREFERENCES_NAME = "com.talnodor.android.beacon.detector";
    static final String KEY_UUID = "uuid";
    static final String KEY_DEVICE_META_DATA = "deviceMetaData";
    static final String KEY_DEVICE_META_DATA_SENT = "deviceMetaDataSent";

    private final SharedPreferences preferences;

    BISPersistentStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    synchronized UUID getUUID() {
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return UUID.fromString(uuid);
    }

    boolean isDeviceMetaDataCollected() {
        return preferences.contains(KEY_DEVICE_META_DATA);
    }

    boolean isdeviceMetaDataSent() {
        return preferences.getBoolean(KEY_DEVICE_META_DATA_SENT, false);
    }

    String getDeviceMetaDataString() {
        return preferences.getString(KEY_DEVICE_META_DATA, null);
    }

    void setDeviceMetaDataSent(boolean sent) {
        preferences.edit().putBoolean(KEY_DEVICE_META_DATA_SENT, sent).apply();
    }
}
