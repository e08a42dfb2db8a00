/*
 * Tree node for keyword suggestions: a keyword, its short name and child suggestions of the same
 * type, with the inherited type field set by the full constructor. toString recurses into the
 * children through Arrays.toString, but it does not print type.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;

import java.util.Arrays;

public class KeywordSuggestionItem extends BaseItem {
	public String suggestionKeyword;
	public String shortName;

	public KeywordSuggestionItem[] subKeywordSuggestionItems;

	/**
	 * Leaves every field null and type at its default, for callers that fill the fields directly.
	 */
	public KeywordSuggestionItem() {

	}

	public KeywordSuggestionItem(int type, String suggestionKeyword,
			String shortName, KeywordSuggestionItem[] subKeywordSuggestionItems) {
		this.type = type;
		this.suggestionKeyword = suggestionKeyword;
		this.shortName = shortName;
		this.subKeywordSuggestionItems = subKeywordSuggestionItems;
	}

	@Override
	public String toString() {
		return "KeywordSuggestionItem{" + "suggestionKeyword='"
				+ suggestionKeyword + '\'' + ", shortName='" + shortName + '\''
				+ ", subKeywordSuggestionItems="
				+ Arrays.toString(subKeywordSuggestionItems) + '}';
	}
}
