package com.dalbetro.scoutlook.dialogs.widgets;

/**
 * Generic dialog button setup.
 */
public class ButtonSetup {
    private String mLabelString;

    private int mFontSize;
    /**
     * Callback for the button. Use the generic T to represent whatever object will
     * need to get passed back.
     */
    private Callback mCallback;


    public ButtonSetup(String labelString, Callback callback) {
        mLabelString = labelString;

        mCallback = callback;
    }


    public void setLabelString(String labelString) {
        mLabelString = labelString;
    }

    public String getLabelString() {
        return mLabelString;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
    }

    public int getFontSize() {
        return mFontSize;
    }


    /**
     * Simple callback for the button. Called when the button is clicked.
     */
    public interface Callback<T> {
        void onClick(ButtonSetup buttonSetup, T object);
    }
}
