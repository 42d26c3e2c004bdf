package com.talnodor.android.beacon.detector;

public class BISException extends Exception {
    public BISException(String message) {
        super(message);
    }
}
