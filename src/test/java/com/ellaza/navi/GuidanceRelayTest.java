/*
 * Checks three Java wrappers around engine event sources: GuidanceTextGenerator, the static
 * HighwayGuide and RoutePointCollector. Each registers one inner listener with the engine and
 * forwards its events to the listeners the app adds. The test fetches that inner listener by
 * reflection, calls it as the engine would, and reads the shared list each app listener writes to.
 * HighwayGuide's next-service-area query is answered by a shadow whose static field the test sets
 * before each call.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ellaza.TestEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Engine events reach the listeners the Java side keeps, in order; removed ones hear nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = GuidanceRelayTest.EngineHighwayGuide.class)
public class GuidanceRelayTest {

    /** Plays the engine's next-service-area answer. */
    @Implements(HighwayGuide.class)
    public static class EngineHighwayGuide {
        /**
         * Static, so the test can set the answer before calling the static getter. The value stays
         * set for any later test in the same JVM.
         */
        static HighwayGuideItem next;

        @Implementation
        protected static HighwayGuideItem nativeGetNextServiceArea() {
            return next;
        }
    }

    @Test
    public void guidanceTextGoesToEachListenerInTurn() throws Exception {
        final List<String> heard = new ArrayList<>();
        GuidanceTextGenerator generator = new GuidanceTextGenerator();
        // Kept in a variable so the same instance can be passed to removeListener. A second call
        // to listener() would build a new anonymous object that is not the one registered.
        GuidanceTextGenerator.GuidanceTextGeneratorChangedListener removed = listener("removed", heard);
        generator.addListener(listener("a", heard));
        generator.addListener(removed);
        generator.addListener(listener("b", heard));
        generator.removeListener(removed);

        // mInnerListener is the listener the generator gives the engine. Calling it directly plays
        // the engine's part.
        GuidanceTextGenerator.GuidanceTextGeneratorChangedListener engineSide = TestEngine.get(generator, "mInnerListener");
        engineSide.onTextChanged(new GuidanceText(0, "turn left", "Main St", null, null));
        engineSide.onDistanceChanged(300);
        // Each event reaches a, then b, in the order they were added, before the next event
        // starts. The removed listener is absent from the list.
        assertEquals(Arrays.asList("a:turn left", "b:turn left", "a:300", "b:300"), heard);
        generator.release();
        // Released twice: the second call must return without an exception.
        generator.release();
    }

    @Test
    public void nextServiceAreaIsNoneForTheEmptyItem() throws Exception {
        // An item with zero numbers, empty strings and an empty text array makes the getter return
        // null instead of the item.
        EngineHighwayGuide.next = new HighwayGuideItem(0, 0, "", new HighwayGuideText[0], 0, 0, "", false);
        assertNull(HighwayGuide.getNextServiceArea());
        HighwayGuideItem area = new HighwayGuideItem(HighwayGuide.Type.SA, 12000, "",
                new HighwayGuideText[0], HighwayGuideItem.ServiceAreaEstablishment.gasStation, 0, "", true);
        EngineHighwayGuide.next = area;
        // A real item comes back as the same object the engine returned.
        assertSame(area, HighwayGuide.getNextServiceArea());

        final List<Object> items = new ArrayList<>();
        HighwayGuide.HighwayGuideListener listener = new HighwayGuide.HighwayGuideListener() {
            @Override
            public void onHighwayGuideItemsChanged(int event, Object content) {
                items.add(content);
            }
        };
        HighwayGuide.addListener(listener);
        // For the static HighwayGuide, the inner listener is a static field, read from the class.
        HighwayGuide.HighwayGuideListener engineSide = TestEngine.get(HighwayGuide.class, "mInternalListener");
        engineSide.onHighwayGuideItemsChanged(HighwayGuide.Event.itemsChanged, area);
        HighwayGuide.removeListener(listener);
        // Sent after removeListener, so this second event must not reach the list, which keeps
        // only the first.
        engineSide.onHighwayGuideItemsChanged(HighwayGuide.Event.itemsChanged, area);
        assertEquals(Arrays.<Object>asList(area), items);
    }

    @Test
    public void routePointUpdatesReachAHandlerOncePerRegistration() throws Exception {
        final List<RoutePointCollectorInfo> heard = new ArrayList<>();
        RoutePointCollector.EventHandler handler = new RoutePointCollector.EventHandler() {
            @Override
            public void onDataUpdated(RoutePointCollectorInfo info) {
                heard.add(info);
            }
        };
        RoutePointCollector collector = new RoutePointCollector();
        collector.addEventHandler(handler);
        // The same handler is added twice and is kept twice. One event reaches it twice, for a
        // size of 2. After one removal the handler is still registered once, so the next event
        // adds one more, for 3.
        collector.addEventHandler(handler);
        RoutePointCollector.EventHandler engineSide = TestEngine.get(collector, "mInnerEventHandler");
        RoutePointCollectorInfo info = new RoutePointCollectorInfo();
        engineSide.onDataUpdated(info);
        assertEquals(2, heard.size());
        collector.removeEventHandler(handler);
        engineSide.onDataUpdated(info);
        assertEquals(3, heard.size());
    }

    /**
     * Each listener records "name:value" in the shared list. The list shows which listener heard
     * an event and in what order: "a:turn left" before "b:turn left".
     */
    private static GuidanceTextGenerator.GuidanceTextGeneratorChangedListener listener(final String name, final List<String> heard) {
        return new GuidanceTextGenerator.GuidanceTextGeneratorChangedListener() {
            @Override
            public void onTextChanged(GuidanceText guidanceText) {
                heard.add(name + ":" + guidanceText.action);
            }

            @Override
            public void onDistanceChanged(int distance) {
                heard.add(name + ":" + distance);
            }
        };
    }
}
