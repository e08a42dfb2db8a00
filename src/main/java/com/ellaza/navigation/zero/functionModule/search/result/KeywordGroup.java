/*
 * Holds one keyword and a list of keywords. The list is stored and returned as the same object, so
 * every caller shares it and can change it.
 */
package com.ellaza.navigation.zero.functionModule.search.result;

import java.util.List;

public class KeywordGroup {
    private String keyword;
    private List<String> keywords;

    public KeywordGroup(String keyword, List<String> keywords) {
        this.keyword = keyword;
        this.keywords = keywords;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
