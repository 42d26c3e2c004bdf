package com.dalbetro.scoutlook.models.weather;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.dalbetro.scoutlook.models.SLModel;

@Table(name = "InCm")
public class InCm extends SLModel {

    @Column(name = "inch")
    public Double in;
    @Column(name = "cm")
    public Double cm;

    @Column(name = "forecast_day_id")
    public Long forecast_day_id;

    @Column(name = "key")
    public String key;

    public Double getIn(){
        if(in == null){
            return 0d;
        }
        return in;
    }
    public Double getCm(){
        if(cm == null){
            return 0d;
        }
        return cm;
    }
}
