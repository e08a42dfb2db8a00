/*
 * Pairs a city suggestion from the POI query library with an integer index. Both fields are public
 * and mutable, and nothing here checks the index's range.
 */
package com.ellaza.navigation.zero.functionModule.search.result;

import com.ellaza.poiquery.CitySuggestionItem;

public class CitySuggestionResult {
    public CitySuggestionItem citySuggestionItem;
    public int index;

    public CitySuggestionResult(CitySuggestionItem citySuggestionItem, int index) {
        this.citySuggestionItem = citySuggestionItem;
        this.index = index;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, so search logs by the label shown here.
        return "PoiSearchResultCitySuggestionItem{" +
                "citySuggestionItem=" + citySuggestionItem +
                ", index=" + index +
                '}';
    }
}
