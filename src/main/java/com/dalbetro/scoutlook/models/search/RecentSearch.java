package com.dalbetro.scoutlook.models.search;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.SLModel;

import java.util.ArrayList;
import java.util.List;

/**
 * There are two general types of 'RecentSearch':
 * - Search (type SEARCH)
 * - Annotation (type ANNOTATION)
 *****/
@Table(name = "RecentSearch", id = "client_id")
public class RecentSearch extends SLModel {
    public static final String SEARCH = "search";
    public static final String ANNOTATION = "annotation";

    @Column(name = "id")
    private long id;

    @Column(name = "object_id")
    public Long object_id;

    @Column(name = "object_type")
    public String object_type;

    public RecentSearch(Long object_id, String object_type){
        this.object_id = object_id;
        this.object_type = object_type;
    }

    public RecentSearch(){

    }

    public static List<RecentSearch> recentSearches(){
        List<RecentSearch> recentSearches = new Select()
                .from(RecentSearch.class)
                .orderBy("client_id DESC")
                .limit("5")
                .execute();
        // drop entries whose annotation no longer exists
        List<RecentSearch> garbage_recentSearch = new ArrayList<>();
        for(RecentSearch recentSearch : recentSearches){
            Annotation annotation = Annotation.find(Annotation.class, recentSearch.object_id);
            if(ANNOTATION.equals(recentSearch.object_type) && annotation==null)
                garbage_recentSearch.add(recentSearch);
        }
        if(garbage_recentSearch.size()>0)
            recentSearches.removeAll(garbage_recentSearch);

        return recentSearches;

    }

}
