/*
 * Wraps one NcPoiFavoriteItem in a public field that the constructor assigns.
 */
package com.ellaza.navigation.zero.event.favorite;

import com.ellaza.mapdal.NcPoiFavoriteItem;

public class FavoritePoiHolder {
    public NcPoiFavoriteItem favoritePoi;

    public FavoritePoiHolder(NcPoiFavoriteItem favoritePoi) {
        this.favoritePoi = favoritePoi;
    }
}
