package com.dalbetro.scoutlook.models.search;

import java.util.List;

public class SearchResult {
    public String attribution;
    public List<SearchLocation> features;
}
