package com.dalbetro.scoutlook.models.reportall;

public class Token {
    public String status;
    public String token;
}
