/*
 * Checks RoutePlan's rules for start, end and via points. The test subclasses RoutePlan so its
 * four destination primitives act on a plain list of names, while the plan's own methods decide
 * where each point goes. The list keeps start, via points and end in that order. setStartPoint and
 * setEndPoint replace an existing point, and via points are accepted only once both ends exist,
 * three at most. Via-point indexes count among via points only, with bounds checked on set and
 * remove.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.TestEngine;
import com.ellaza.mapdal.PoiFavorite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)   // the SDK runs without the app
public class RoutePlanTest {

    /** The engine keeps a plan's destinations; here a list keeps them, and RoutePlan's own rules run on it. */
    static class ListRoutePlan extends RoutePlan {
        /**
         * Names in plan order. Once both ends are set, index 0 is the start and the last index is
         * the end.
         */
        final List<String> names = new ArrayList<>();

        @Override
        public int getDestinationNum() {
            return names.size();
        }

        @Override
        public void insertDestination(int at, PoiFavorite dest) {
            // Inserting shifts later names to the right, which is how a via point lands before the
            // end.
            names.add(at, dest.name);
        }

        @Override
        public void setDestination(int id, PoiFavorite dest) {
            names.set(id, dest.name);
        }

        @Override
        public void removeDestination(int id) {
            names.remove(id);
        }
    }

    private ListRoutePlan plan;

    @Before
    public void setUp() throws Exception {
        plan = new ListRoutePlan();
        // The value only has to be set. The overridden primitives never read the handle, so their
        // results come from the list alone.
        TestEngine.set(plan, "mRoutePlan", 1L);   // as the engine creates it
    }

    private static PoiFavorite poi(String name) {
        // Only the name reaches the list, so every point can share the coordinates (1, 1).
        return new PoiFavorite(new Point(1, 1), new Point(1, 1), name);
    }

    @Test
    public void startAndEndPointsTakeTheirEnds() {
        // With no start set, setEndPoint returns false and adds nothing.
        assertFalse(plan.setEndPoint(poi("end")));
        assertEquals(0, plan.getDestinationNum());
        plan.setStartPoint(poi("s1"));
        plan.setStartPoint(poi("s2"));
        assertTrue(plan.setEndPoint(poi("e1")));
        assertTrue(plan.setEndPoint(poi("e2")));
        // A second call replaces instead of adding: two starts and two ends leave one of each, s2
        // and e2.
        assertEquals(Arrays.asList("s2", "e2"), plan.names);
        assertTrue(plan.hasDestinationPoint());
    }

    @Test
    public void wayPointsStayBetweenStartAndEndUpToThree() {
        plan.setStartPoint(poi("s"));
        // With only a start, the via point is refused.
        assertFalse(plan.addWayPoint(poi("w0")));
        plan.setEndPoint(poi("e"));
        assertTrue(plan.addWayPoint(poi("w1")));
        assertTrue(plan.addWayPoint(poi("w2")));
        assertTrue(plan.addWayPoint(poi("w3")));
        // The fourth via point is refused, so three is the limit.
        assertFalse(plan.addWayPoint(poi("w4")));
        assertEquals(Arrays.asList("s", "w1", "w2", "w3", "e"), plan.names);
        assertEquals(3, plan.getWayPointNumber());

        assertTrue(plan.setWayPoint(1, poi("x")));
        // Via indexes count from 0 among via points only. With three of them, index 1 is w2 and
        // index 3 is out of range.
        assertFalse(plan.setWayPoint(3, poi("y")));
        assertFalse(plan.removeWayPoint(-1));
        // Index 0 drops w1, so five names become four, with x now right after s.
        assertTrue(plan.removeWayPoint(0));
        assertEquals(Arrays.asList("s", "x", "w3", "e"), plan.names);

        plan.removeAllWayPoint();
        assertEquals(Arrays.asList("s", "e"), plan.names);
        assertEquals(0, plan.getWayPointNumber());
        // With no via points left, even index 0 is refused.
        assertFalse(plan.removeWayPoint(0));
    }
}
