/*
 * Plain JUnit tests of coordinate conversion. A Beijing point converted by CoordinateConverter
 * must move east and north by set amounts, and CoordinateShifter.shiftCoordinate must stay close
 * to that conversion. A Paris point must come back unchanged.
 */
package com.ellaza.android.offset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.coordinate.CoordinateConverter;

import org.junit.Test;

public class CoordinateShifterTest {

    @Test
    public void shiftIsTheConversionPlusNoise() {
        // Arrays hold longitude first, then latitude.
        double[] gps = { 116.391349, 39.907375 };
        double[] converted = CoordinateConverter.convert(gps);
        // the offset in Beijing is some 0.006 degrees east and 0.0014 north
        assertTrue(converted[0] - gps[0] > 0.005 && converted[0] - gps[0] < 0.007);
        assertTrue(converted[1] - gps[1] > 0.0005 && converted[1] - gps[1] < 0.002);

        double[] shifted = CoordinateShifter.shiftCoordinate(gps);
        // 3e-5 degrees is roughly three metres on the ground.
        assertEquals(converted[0], shifted[0], 3e-5);
        assertEquals(converted[1], shifted[1], 3e-5);
    }

    @Test
    public void outsideChinaIsNotConverted() {
        double[] paris = { 2.3522, 48.8566 };
        // A delta of 0 demands exact equality.
        assertArrayEquals(paris, CoordinateConverter.convert(paris), 0);
    }
}
