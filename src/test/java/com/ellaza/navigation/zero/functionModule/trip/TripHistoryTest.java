/*
 * Checks that trip history keeps saved trips across a reopen of its stores, loads and removes
 * them, and that deleting a trip from its detail page clears it from the open list.
 * ShadowTripRecord is installed, so each TripRecordExt built from JSON gets its fields and handle
 * from that shadow. Before every test the local stores are opened and then the trip stores are
 * reopened.
 */
package com.ellaza.navigation.zero.functionModule.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.navi.TripRecord;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.cache.LocalStores;
import com.ellaza.navigation.zero.functionModule.userCenter.MainScreens;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTripRecord.class)
public class TripHistoryTest {

    @Before
    public void setUp() throws Exception {
        LocalStores.open();
        openTrips();
    }

    /** Opens the local trip stores (no user), as for a user who is not logged in. */
    private static void openTrips() throws Exception {
        // The key field on both singletons is reset through reflection before each reopen, so a
        // reopen in mid-test works the same way as the one in setUp.
        TestEngine.set(TripHistory.getInstance(), "key", null);
        TestEngine.set(TripDetailCache.getInstance(), "key", null);
        TripHistory.getInstance().enqueueEmptyRequest("");
        TripDetailCache.getInstance().enqueueEmptyRequest("");
        // After a reopen the trip list is read back 3 seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void savedTripsAreKeptAndLoadedAgain() throws Exception {
        // This object is kept so the same instance can be loaded and removed later in the test.
        TripRecordExt trip = trip(1000L, "天安门", "国贸");
        TripHistory.getInstance().saveTrip(trip);
        TripHistory.getInstance().saveTrip(trip(2000L, "国贸", "西单"));
        // Saving the same trip again keeps one entry.
        TripHistory.getInstance().saveTrip(trip(1000L, "天安门", "国贸"));

        openTrips();
        List<TripRecordExt> trips = TripHistory.getInstance().getTrips();
        // Three saves with one repeat of start time and names give 2, so a duplicate is matched by
        // content and not by object identity.
        assertEquals(2, trips.size());

        List<Object> loaded = new ArrayList<>();
        // loaded.get(0) below throws if this callback has not run yet, so the test also requires
        // loadTrip to call back before it returns.
        TripHistory.getInstance().loadTrip(trip, (rec, ok) -> {
            assertTrue(ok);
            loaded.add(rec.getRouteName());
        });
        // The route name is the start name, then "->", then the end name.
        assertEquals("天安门->国贸", loaded.get(0));

        TripHistory.getInstance().remove(trip);
        // The trip is removed and the stores are reopened, which shows the removal was written to
        // the store and not only made in memory.
        openTrips();
        assertEquals(1, TripHistory.getInstance().getTrips().size());
        assertEquals("国贸->西单", TripHistory.getInstance().getTrips().get(0).getRouteName());
    }

    /**
     * A fixed screen gives views a real size, because tap throws on a view with zero width or
     * height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTripDeletedFromItsDetailsLeavesTheListAtOnce() throws Exception {
        MainActivity activity = MainScreens.start();
        TripHistory.getInstance().saveTrip(trip(1000L, "天安门", "国贸"));
        MainScreens.tap(activity.findViewById(R.id.iv_userHead));
        MainScreens.tap(activity.findViewById(R.id.trip_record_enter));
        RecyclerView list = activity.findViewById(R.id.trip_record_recy);
        // One simulated second lets the list load the saved trip and lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getChildCount());
        MainScreens.tap(list.getChildAt(0));
        MainScreens.tap(activity.findViewById(R.id.details_container).findViewById(R.id.more));
        // The menu dialog is read from the preview page's private field, because the delete item
        // is inside the dialog's content view and not in the activity's views.
        SelectDialog menu = TestEngine.get(MainScreens.page(activity, R.id.fragmentContainer_TripRecordPreview), "moreMenuDialog");
        MainScreens.tap(menu.getContentView().findViewById(R.id.delete));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isShown());
        // No reopen happens here, so the row must be gone from the list that is already showing.
        assertEquals(0, list.getChildCount());
    }

    private static TripRecordExt trip(long startTime, String from, String to) {
        // The end time is 600000 ms, which is ten minutes after the start, and both ends use the
        // same fixed points.
        TripRecord record = new TripRecord(from, to, new Point(11639750, 3990850), new Point(11640000, 3991000),
                startTime, startTime + 600000L);
        // The record passes through the shadow's JSON so that TripRecordExt parses the same keys
        // that nativeCreate reads.
        return new TripRecordExt(ShadowTripRecord.json(record));
    }
}
