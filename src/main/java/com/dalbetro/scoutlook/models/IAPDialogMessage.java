package com.dalbetro.scoutlook.models;

public class IAPDialogMessage {

    private String title;
    private String message;

    private boolean should_show;

    public String getTitle() {
        return title;
    }


    public String getMessage() {
        return message;
    }


    public boolean isShould_show() {
        return should_show;
    }
}
