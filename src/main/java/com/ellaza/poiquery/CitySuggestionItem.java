package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;

/**
 * A city where the keyword has results, suggested instead of the current one.
 */
public class CitySuggestionItem extends BaseItem {
	public String name;

	public CitySuggestionItem(int type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public String toString() {
		return "CitySuggestionItem{name='" + name + '\'' + '}';
	}
}
