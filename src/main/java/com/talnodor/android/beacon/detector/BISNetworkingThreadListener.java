package com.talnodor.android.beacon.detector;

public interface BISNetworkingThreadListener<T> {
    void onSuccess(T result);

    void onError(Throwable error);
}
