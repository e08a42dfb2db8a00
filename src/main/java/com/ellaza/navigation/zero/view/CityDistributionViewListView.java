package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The city distribution list of a keyword search. It sits in the same sliding panel as the
 * keyword list, so the panel may take a drag only while the list is at its top.
 */
public class CityDistributionViewListView extends KeywordSearchMainViewListView {

    public CityDistributionViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
