package com.talnodor.android.beacon.detector;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.UUID;

public class BISDetector {
    private final Context context;
    private final String apiKey;
    private final String adid;
    private final BISPersistentStorage persistentStorage;

    // adid: the device's advertising id, or null when the caller has none.
    public BISDetector(@NonNull Context context, @NonNull String apiKey, @Nullable String adid) {
        this.context = context;
        this.apiKey = apiKey;
        this.adid = adid;
        this.persistentStorage = new BISPersistentStorage(context);
    }

    public Context getContext() {
        return context;
    }

    public String getAPIKey() {
        return apiKey;
    }

    // Made once per installation and kept in the persistent storage.
    public UUID getUUID() {
        return persistentStorage.getUUID();
    }

    public String getADID() {
        return adid;
    }

    BISPersistentStorage getPersistentStorage() {
        return persistentStorage;
    }
}
