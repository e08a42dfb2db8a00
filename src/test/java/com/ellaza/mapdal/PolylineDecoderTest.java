/*
 * Shadows PolylineDecoder's native methods with counters, so the test sees how often the Java
 * wrapper calls the engine. The test checks that a second release does not free the handle again.
 * It also checks that a released decoder returns null from both getters without another native
 * decode.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PolylineDecoderTest.EngineDecoder.class)
public class PolylineDecoderTest {

    /** Plays the engine: one decoder object with handle 7. */
    @Implements(PolylineDecoder.class)
    public static class EngineDecoder {
        /**
         * Static counters that all instances and tests share. The test sets both to zero before it
         * uses them.
         */
        static int released;
        static int decoded;

        @Implementation
        protected long nativeCreate() {
            return 7;
        }

        @Implementation
        protected Point nativeDecodeSinglePoint(long handle, String s) {
            decoded++;
            // Puts the handle into x and the input's length into y, so the result shows which
            // handle and string reached the engine. "abc" on handle 7 gives (7, 3).
            return new Point((int) handle, s.length());
        }

        @Implementation
        protected void nativeRelease(long handle) {
            released++;
        }
    }

    @Test
    public void releasedDecoderFreesOnceAndDecodesNothing() {
        EngineDecoder.released = 0;
        EngineDecoder.decoded = 0;
        PolylineDecoder decoder = new PolylineDecoder();
        assertEquals(new Point(7, 3), decoder.decodeSinglePoint("abc"));

        decoder.release();
        // The second release must not call nativeRelease, so released stays at 1.
        decoder.release();
        assertEquals(1, EngineDecoder.released);
        assertNull(decoder.decodeSinglePoint("abc"));
        assertNull(decoder.getPoints());
        // decoded is still 1, so the decode after release returned null without reaching
        // nativeDecodeSinglePoint.
        assertEquals(1, EngineDecoder.decoded);
    }
}
