/*
 * A plain holder for one topic filter, as PoiSearchResult.getTopicFilters() returns them, pairing
 * a display label and key with its TopicFilterChoice options in public mutable fields.
 */
package com.ellaza.poiquery;

import java.util.Arrays;

public class TopicFilterItem {

    /**
     * 过滤显示名
     */
    public String displayKey;

    /**
     * 过滤key值
     */
    public String key;

    /**
     * 子结构
     */
    public TopicFilterChoice[] topicFilterChoices;

    /**
     * Stores the choices array without copying, so changes through either reference are shared.
     */
    public TopicFilterItem(String displayKey, String key, TopicFilterChoice[] topicFilterChoices) {
        this.displayKey = displayKey;
        this.key = key;
        this.topicFilterChoices = topicFilterChoices;
    }

    @Override
    public String toString() {
        return "TopicFilterItem{" +
                "displayKey='" + displayKey + '\'' +
                ", key='" + key + '\'' +
                ", topicFilterChoices=" + Arrays.toString(topicFilterChoices) +
                '}';
    }
}
