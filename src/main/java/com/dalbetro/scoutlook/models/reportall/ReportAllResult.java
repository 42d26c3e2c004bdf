package com.dalbetro.scoutlook.models.reportall;

import java.util.List;

public class ReportAllResult {
    private String status;
    private Integer count;
    private Integer page;
    private Integer rpp;
    private String message;
    private List<Parcel> results;

    public String getStatus() {
        return status;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getRpp() {
        return rpp;
    }

    public String getMessage() {
        return message;
    }

    public List<Parcel> getResults() {
        return results;
    }
}
