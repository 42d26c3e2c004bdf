package com.dalbetro.scoutlook.models;

public class AccessToken {
    private String access_token;
    private String token_type;


    private String getAccess_token() {
        return access_token;
    }

    private String getToken_type() {
        // Capitalize the first letter
        return token_type.substring(0, 1).toUpperCase() + token_type.substring(1);
    }


    /**
     * @return String to use in header for api requests
     */
    public String getAuthHeader() {
        return this.getToken_type() + " " + this.getAccess_token();
    }
}
