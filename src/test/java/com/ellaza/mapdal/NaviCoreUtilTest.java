/*
 * Checks NaviCoreUtil's distance text and point-to-point distance, and NdsPoint's conversion from
 * and back to the integer map coordinates. As the 90-degree case shows, those coordinates hold
 * degrees multiplied by 100000. NdsPoint maps the full longitude range onto 2^32.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Distances and NDS positions as the map and route views show and set them. */
@RunWith(RobolectricTestRunner.class)
public class NaviCoreUtilTest {

    @Test
    public void distanceText() {
        // 999 m stays in unit 1 as whole metres, while 1500 m moves to unit 2 with one decimal.
        // 2000 m prints without ".0", so a whole number of kilometres has no decimal.
        DistanceStringInfo m = NaviCoreUtil.distance2String(999, 1, false);
        assertEquals(1, m.unit);
        assertEquals("999米", m.distanceString);
        DistanceStringInfo km = NaviCoreUtil.distance2String(1500, 1, false);
        assertEquals(2, km.unit);
        assertEquals("1.5公里", km.distanceString);
        assertEquals("2公里", NaviCoreUtil.distance2String(2000, 1, false).distanceString);
        // With 3 as the second argument the text uses the "km" suffix. 12345 m prints as a whole
        // 12, so no decimal is kept at that size.
        assertEquals("12km", NaviCoreUtil.distance2String(12345, 3, false).distanceString);
        assertEquals(3, NaviCoreUtil.distance2String(3219, 3, true).unit);
    }

    @Test
    public void distanceBetweenPoints() {
        // one hundredth of a degree of latitude is about 1112 m
        assertEquals(1112, NaviCoreUtil.distance(new Point(11639832, 3990923), new Point(11639832, 3991923)), 2);
        // Identical points give exactly 0. The 1112 check above passes a delta of 2, so a result
        // from 1110 to 1114 is accepted.
        assertEquals(0, NaviCoreUtil.distance(new Point(11639832, 3990923), new Point(11639832, 3990923)));
    }

    @Test
    public void ndsPointRoundTrip() {
        // 90 degrees east is a quarter of 2^32
        assertEquals(1 << 30, new NdsPoint(new Point(9000000, 0)).x);
        Point p = new Point(11639832, 3990923);
        NdsPoint nds = new NdsPoint(p);
        // Converting the integer point to NDS and back must return an equal Point, so no precision
        // is lost for this value.
        assertEquals(p, nds.toPoint());
        // A PointD in plain degrees, 116.39832, gives the same NDS x as the integer 11639832.
        assertEquals(nds.x, new NdsPoint(new PointD(116.39832, 39.90923)).x);
    }
}
