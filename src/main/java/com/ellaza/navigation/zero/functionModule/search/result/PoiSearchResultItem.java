/*
 * Represents one row of a POI search result list. The int type tags which payload fields the row
 * carries. Each of the three constructors fills a different subset and leaves the other payloads
 * null, so readers must check type before using a field.
 */
package com.ellaza.navigation.zero.functionModule.search.result;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.poiquery.CityGroupItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.KeywordSuggestionItem;
import com.ellaza.poiquery.TopicFilterItem;

public class PoiSearchResultItem {
    /**
     * Consumers use this tag to pick a payload; nothing here checks that it matches the
     * constructor that was used.
     */
    public int type;
    public KeywordSuggestionItem keywordSuggestionItem;
    public CitySuggestionItem cityToBeJumped;
    public CitySuggestionResult citySuggestion;
    public PoiItem poiItem;
    public CityGroupItem cityGroupItem;
    public TopicFilterItem topicFilterItem;

    /**
     * Builds suggestion and POI rows; any of the four payloads may be null, and cityGroupItem and
     * topicFilterItem stay null.
     */
    public PoiSearchResultItem(int type, KeywordSuggestionItem keywordSuggestionItem, CitySuggestionItem cityToBeJumped, CitySuggestionResult citySuggestion, PoiItem poiItem) {
        this.type = type;
        this.keywordSuggestionItem = keywordSuggestionItem;
        this.cityToBeJumped = cityToBeJumped;
        this.citySuggestion = citySuggestion;
        this.poiItem = poiItem;
    }

    /**
     * Sets only type and cityGroupItem; every other payload stays null.
     */
    public PoiSearchResultItem(int type, CityGroupItem cityGroupItem) {
        this.type = type;
        this.cityGroupItem = cityGroupItem;
    }

    /**
     * Sets only type and topicFilterItem; every other payload stays null.
     */
    public PoiSearchResultItem(int type, TopicFilterItem topicFilterItem) {
        this.type = type;
        this.topicFilterItem = topicFilterItem;
    }

    @Override
    public String toString() {
        // Only the fields set by the first constructor are printed; the city group and topic
        // filter payloads do not appear.
        return "PoiSearchResultItem{" +
                "type=" + type +
                ", keywordSuggestion=" + keywordSuggestionItem +
                ", cityToBeJumped=" + cityToBeJumped +
                ", citySuggestion=" + citySuggestion +
                ", poiItem=" + poiItem +
                '}';
    }
}
