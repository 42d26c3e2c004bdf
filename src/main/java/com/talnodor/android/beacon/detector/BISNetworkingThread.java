package com.talnodor.android.beacon.detector;

abstract class BISNetworkingThread<T> extends Thread {
    protected BISNetworkingThreadListener<T> listener;

    public void setListener(BISNetworkingThreadListener<T> listener) {
        this.listener = listener;
    }
}
