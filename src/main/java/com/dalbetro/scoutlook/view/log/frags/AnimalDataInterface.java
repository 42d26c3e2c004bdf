package com.dalbetro.scoutlook.view.log.frags;

import com.dalbetro.scoutlook.models.species.AnimalMeta;
import com.dalbetro.scoutlook.models.weather.LogMeta;

import java.util.List;

public interface AnimalDataInterface {
    public void animalData(LogMeta logMeta, List<AnimalMeta> animalMetas);
}
