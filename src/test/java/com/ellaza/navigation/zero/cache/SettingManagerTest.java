/*
 * Checks that home, company and cars saved through SettingManager survive a reopen of the local
 * stores. setUp opens the stores fresh for each test. LocalStores.reopen then clears the
 * singleton's cached key, home and company fields and reads the store back, so the assertions
 * after it see only what reached disk and not what the singleton still held in memory.
 */
package com.ellaza.navigation.zero.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.presenter.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPoiItem.class)
public class SettingManagerTest {
    private Context context;
    private SettingManager settings;

    @Before
    public void setUp() throws Exception {
        context = LocalStores.open();
        settings = SettingManager.getInstance();
    }

    @Test
    public void homeCompanyAndCarsSurviveReopening() throws Exception {
        assertNull(settings.getHomePoi());
        assertTrue(settings.saveHome(new PoiItem("家", new Point(11639750, 3990850), new Point(11639760, 3990860))));
        assertTrue(settings.saveCompany(new PoiItem("公司", new Point(11640000, 3991000), new Point(11640010, 3991010))));
        settings.addCar(new VehicleInfo2("京A12345", "小客车", "油车", "", true));
        // Runs the main looper for 100 ms so any work the saves and addCar posted to it finishes
        // before the stores are reopened.
        LocalStores.idle();

        LocalStores.reopen(context);

        assertEquals("家", settings.getHomePoi().name);
        // The second Point given to the PoiItem constructor is the one that comes back as
        // entryPoint after the reload.
        assertEquals(new Point(11639760, 3990860), settings.getHomePoi().entryPoint);
        assertEquals("公司", settings.getCompanyPoi().name);
        // A newly built item with the same name and points counts as home, so isHome does not
        // compare by object identity.
        assertTrue(settings.isHome(new PoiItem("家", new Point(11639750, 3990850), new Point(11639760, 3990860))));
        assertEquals(1, settings.getCars().size());
        assertEquals("京A12345", settings.getCars().get(0).getCarNumber());
    }

    @Test
    public void savingHomeAgainReplacesIt() throws Exception {
        settings.saveHome(new PoiItem("旧家", new Point(1, 1), new Point(1, 1)));
        settings.saveHome(new PoiItem("新家", new Point(2, 2), new Point(2, 2)));
        LocalStores.reopen(context);

        assertEquals("新家", settings.getHomePoi().name);
        // Two saves leave one stored item, so a second home replaces the first instead of adding a
        // row.
        assertEquals(1, settings.getItems().size());
    }
}
