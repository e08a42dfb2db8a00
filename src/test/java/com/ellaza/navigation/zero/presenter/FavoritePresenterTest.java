/*
 * Checks FavoritePresenter against stores opened by LocalStores. A place is added, matched again
 * by name and a nearby point, edited and removed. LocalStores.idle and reopen run between steps so
 * that later reads check what was stored. ShadowPoiItem replaces the POI item's native code.
 */
package com.ellaza.navigation.zero.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.navigation.zero.cache.LocalStores;
import com.ellaza.navigation.zero.cache.ShadowPoiItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPoiItem.class)
public class FavoritePresenterTest {
    private Context context;
    private FavoritePresenter favorites;

    @Before
    public void setUp() throws Exception {
        // The context returned by open is kept for reopen later in the test.
        context = LocalStores.open();
        favorites = FavoritePresenter.getInstance();
    }

    @Test
    public void addFindRenameAndRemove() throws Exception {
        NcPoiFavoriteItem item = new NcPoiFavoriteItem("西单", new Point(11637000, 3990700), new Point(11637010, 3990710), "北京");
        assertTrue(favorites.addFavorite(item));
        LocalStores.idle();

        // The same place found again, by a new object of the same name a few metres away.
        NcPoiFavoriteItem again = new NcPoiFavoriteItem("西单", new Point(11637000, 3990700), new Point(11637013, 3990714), "北京");
        // The second point is off by 3 and 4 units, yet the place still counts as a favourite.
        assertTrue(favorites.isFavorite(again));
        // The same name at a distant point is not matched, so the name alone is not enough.
        assertFalse(favorites.isFavorite(new NcPoiFavoriteItem("西单", new Point(1, 1), new Point(1, 1), "北京")));

        // The held item is edited, then saved through updateFavorite.
        item.setAlias("常去");
        item.setAddress("西城区西单北大街");
        assertTrue(favorites.updateFavorite(item));
        LocalStores.reopen(context);
        assertEquals(1, favorites.getFavorites().size());
        assertEquals("常去", favorites.getFavorites().get(0).getAlias());
        // Setting an alias leaves the stored name unchanged.
        assertEquals("西单", favorites.getFavorites().get(0).name);
        assertEquals("西城区西单北大街", favorites.getFavorites().get(0).address);

        assertTrue(favorites.removeFavorite(favorites.getFavorites().get(0)));
        LocalStores.reopen(context);
        assertTrue(favorites.getFavorites().isEmpty());
        // Once removed, the original item no longer matches.
        assertFalse(favorites.isFavorite(item));
    }
}
