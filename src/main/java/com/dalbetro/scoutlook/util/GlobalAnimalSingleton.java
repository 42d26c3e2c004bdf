package com.dalbetro.scoutlook.util;

import com.dalbetro.scoutlook.models.species.Animal;

public class GlobalAnimalSingleton {
    private static GlobalAnimalSingleton mInstance= null;

    public Long animalId;

    public static GlobalAnimalSingleton getInstance(){
        if(mInstance == null)
        {
            mInstance = new GlobalAnimalSingleton();
            if(Animal.topLevelAnimals()!=null && Animal.topLevelAnimals().size()>0)
                mInstance.animalId = Animal.topLevelAnimals().get(0).id;
            else
                mInstance.animalId = 2L;
        }
        return mInstance;
    }

}
