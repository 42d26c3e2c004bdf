package com.dalbetro.scoutlook.models;

import com.google.gson.annotations.SerializedName;

public class PromoResult {

    @SerializedName("promo_id")
    public int promoId;

    @SerializedName("opted_in")
    public boolean optedIn;

}
