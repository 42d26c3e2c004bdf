package com.dalbetro.scoutlook.models;

import com.google.gson.annotations.SerializedName;

public class Promo {
    public int id;

    @SerializedName("web_image")
    public String webImageUrlString;

    @SerializedName("mobile_image")
    public String mobileImageUrlString;

    @SerializedName("terms_url")
    public String termsUrlString;

    @SerializedName("opt_out_button")
    public String optOutString;

    @SerializedName("opt_in_button")
    public String optInString;

}
