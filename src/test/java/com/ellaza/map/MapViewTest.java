/*
 * Robolectric tests of MapView and the renderer it holds, run without the app's Application class.
 * setUp starts an activity, starts the SDK through TestEngine, lays out a RecordingMapView at 800
 * by 1200 and calls the GL surface callbacks with a proxy whose methods return null. touch builds
 * one MotionEvent with one finger per coordinate pair and dispatches it, and pan sends a down,
 * five moves and an up. The engine's callbacks are made by reflection on the renderer's private
 * mInternalListener. The tests cover scroll callbacks, pinches, the two-finger switch, overlay and
 * annotation lookup by handle, animator listeners and the compass.
 */
package com.ellaza.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.TestEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)   // the SDK runs without the app
public class MapViewTest {

    /** A MapView whose scroll and selection callbacks are recorded, as an app's subclass would use them. */
    static class RecordingMapView extends MapView {
        /**
         * Counts onScrollStarted calls; scrollsFinished keeps each onScrollFinished argument in
         * order.
         */
        int scrollsStarted;
        final List<Boolean> scrollsFinished = new ArrayList<>();
        final List<Overlay> overlaysSelected = new ArrayList<>();
        final List<Annotation> annotationsClicked = new ArrayList<>();

        RecordingMapView(Context context) {
            super(context);
        }

        @Override
        public void onScrollStarted() {
            scrollsStarted++;
        }

        @Override
        public void onScrollFinished(boolean stopped) {
            scrollsFinished.add(stopped);
        }

        @Override
        public void onOverlaySelected(Overlay overlay, Point point) {
            // super runs first, so MapView's own handling of the selection still happens.
            super.onOverlaySelected(overlay, point);
            overlaysSelected.add(overlay);
        }

        @Override
        public void onAnnotationClicked(Annotation annotation, int hitTestResult) {
            annotationsClicked.add(annotation);
        }
    }

    /** The GL surface's calls reach no GPU here. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

    private RecordingMapView mapView;
    /**
     * Advanced 16 ms before each event, so event times always increase.
     */
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The native environment must exist before the MapView is constructed.
        TestEngine.initNativeEnv(activity);
        mapView = new RecordingMapView(activity);
        activity.setContentView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // An exact measure and layout give the view a fixed size, so the touch points used below
        // land inside it.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 800, 1200);
        // what the GL thread does once the surface exists
        mapView.onSurfaceCreated(GL, null);
        // Uses the same size as the layout.
        mapView.onSurfaceChanged(GL, 800, 1200);
        downTime = SystemClock.uptimeMillis();
    }

    @Test
    public void mapViewWithRendererAndOverlayIsPannedAndZoomed() {
        MapRenderer renderer = mapView.getMapRenderer();
        assertNotNull(renderer);
        renderer.addOverlay(new PolylineOverlay(new Point[] { new Point(0, 0), new Point(100, 100) }, false));

        pan(100, 100, 300, 400);
        // A plain drag with no inertia animation gives one start and a finish with true.
        assertEquals(1, mapView.scrollsStarted);
        assertEquals(Arrays.asList(true), mapView.scrollsFinished);

        // pinch: the second finger moves away from the first
        assertTrue(touch(MotionEvent.ACTION_DOWN, 400, 600));
        // The pointer index sits in the action's upper bits; shifting 1 into them marks the second
        // finger as the one going down.
        assertTrue(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 600, 450, 650));
        for (int i = 1; i <= 5; i++) {
            // Each step moves the fingers 20 px further apart on both axes; after five steps they
            // are 250 px apart on each axis, up from 50.
            assertTrue(touch(MotionEvent.ACTION_MOVE, 400 - 20 * i, 600 - 20 * i, 450 + 20 * i, 650 + 20 * i));
        }
        // The second finger lifts where the last move left it, before the first finger lifts.
        assertTrue(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500, 550, 750));
        assertTrue(touch(MotionEvent.ACTION_UP, 300, 500));
    }

    @Test
    public void scrollEndsWhenTheFlingEndsAndEachDragStartsAnew() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 200);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        // The inertia animation starts before the finger lifts, so the scroll does not finish on
        // the up.
        mapView.onGestureAnimationEvent(true);   // the engine's inertia animation runs
        touch(MotionEvent.ACTION_UP, 200, 300);
        assertTrue(mapView.scrollsFinished.isEmpty());
        mapView.onGestureAnimationEvent(false);
        // The scroll finishes only when the animation ends, and reports false.
        assertEquals(Arrays.asList(false), mapView.scrollsFinished);

        pan(100, 100, 300, 400);
        assertEquals(2, mapView.scrollsStarted);
        // The second drag counts as a new scroll with its own start.
        assertEquals(Arrays.asList(false, true), mapView.scrollsFinished);
    }

    @Test
    public void twoFingerEventsAreRefusedOnlyWhileDoubleOperationIsOff() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Turned off while one finger is already down.
        mapView.enableDoubleOperation(false);
        // A two-finger event is refused while the switch is off, but a one-finger event still is
        // handled.
        assertFalse(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 200));
        assertTrue(touch(MotionEvent.ACTION_MOVE, 120, 120));
        mapView.enableDoubleOperation(true);
        // Once switched back on, the same two-finger event is handled again.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 200));
    }

    @Test
    public void rendererRelaysEngineEventsOnlyForTheOverlaysItHolds() throws Exception {
        MapRenderer renderer = mapView.getMapRenderer();
        IconOverlay held = new IconOverlay(11L);
        IconOverlay detached = new IconOverlay(12L);
        renderer.addOverlay(held);
        renderer.addOverlay(detached);
        // Adding the overlay clears mCreated, so the renderer now owns it.
        assertFalse(held.mCreated);   // the renderer owns it now

        engineSelectsOverlay(renderer, 11L);
        // Handle 99 belongs to no overlay and produces no callback.
        engineSelectsOverlay(renderer, 99L);
        assertEquals(Arrays.<Overlay>asList(held), mapView.overlaysSelected);

        // Detaching keeps the handle and gives ownership back to the overlay object.
        renderer.detachOverlay(detached);
        assertEquals(12L, detached.getOverlay());
        assertTrue(detached.mCreated);   // ownership goes back to the wrapper
        renderer.removeOverlay(held);
        // Removing clears the handle to 0, the tag to -1 and the position to null.
        assertEquals(0L, held.getOverlay());
        assertEquals(-1, held.getTag());
        assertNull(held.getPosition());
        engineSelectsOverlay(renderer, 11L);
        engineSelectsOverlay(renderer, 12L);
        // Neither handle is found any more, so the count stays at 1.
        assertEquals(1, mapView.overlaysSelected.size());
    }

    @Test
    public void annotationsAreFoundByHandleUntilRemoved() throws Exception {
        MapRenderer renderer = mapView.getMapRenderer();
        Annotation annotation = new Annotation(7, new Point(1, 2), 1401, new Vector2DF(0.5f, 1f));
        // Set by reflection because the engine would normally assign the handle.
        TestEngine.set(annotation, "mHandle", 21L);   // as the engine gives it
        renderer.addAnnotation(annotation);
        assertFalse(annotation.mCreated);

        Object engineSide = TestEngine.get(renderer, "mInternalListener");
        Method clicked = engineSide.getClass().getMethod("onAnnotationClicked", long.class, int.class);
        clicked.setAccessible(true);
        // The engine reports handle 21 with hit test result 1.
        clicked.invoke(engineSide, 21L, 1);
        assertEquals(1, mapView.annotationsClicked.size());
        assertSame(annotation, mapView.annotationsClicked.get(0));

        renderer.removeAnnotation(annotation);
        assertEquals(0L, annotation.getAnnotation());
        clicked.invoke(engineSide, 21L, 1);
        // After removal the same handle finds nothing.
        assertEquals(1, mapView.annotationsClicked.size());
    }

    @Test
    public void animatorRelaysStartAndStopToItsListeners() throws Exception {
        MapAnimator animator = mapView.getMapRenderer().getMapAnimator();
        final List<String> heard = new ArrayList<>();
        MapAnimator.Listener kept = new MapAnimator.Listener() {
            @Override
            public void mapAnimatorDidStartAnimation() {
                heard.add("start");
            }

            @Override
            public void mapAnimatorDidStopAnimation() {
                heard.add("stop");
            }
        };
        MapAnimator.Listener removed = new MapAnimator.Listener() {
            @Override
            public void mapAnimatorDidStartAnimation() {
                heard.add("removed");
            }

            @Override
            public void mapAnimatorDidStopAnimation() {
                heard.add("removed");
            }
        };
        animator.addListener(kept);
        animator.addListener(removed);
        // Only the kept listener must hear the two calls.
        animator.removeListener(removed);
        // mListener is the listener the engine calls; it fans out to the listeners that were
        // added.
        animator.mListener.mapAnimatorDidStartAnimation();   // engine side
        animator.mListener.mapAnimatorDidStopAnimation();
        assertEquals(Arrays.asList("start", "stop"), heard);
    }

    @Test
    public void compassHidesOnceTheMapTurnsBackNorth() {
        Activity activity = (Activity) mapView.getContext();
        CompassView compass = new CompassView(activity);
        compass.setImageDrawable(new ColorDrawable(Color.BLACK));
        activity.addContentView(compass, new ViewGroup.LayoutParams(96, 96));
        // At 90 degrees the compass stays visible; after turning back to 0 and a further 1000 ms
        // of frames it must be gone.
        compass.updateHeading(90);
        showFrames(activity, 500);
        assertEquals(View.VISIBLE, compass.getVisibility());
        compass.updateHeading(0);
        showFrames(activity, 1000);
        assertEquals(View.GONE, compass.getVisibility());
    }

    private static void showFrames(Activity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        // An offscreen bitmap as large as the window's root view receives the drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Each 16 ms frame idles the main looper and then draws, so posted work and animations
        // move forward as on a device.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private void engineSelectsOverlay(MapRenderer renderer, long handle) throws Exception {
        Object engineSide = TestEngine.get(renderer, "mInternalListener");
        Method selected = engineSide.getClass().getMethod("onOverlaySelected", long.class, int.class, int.class);
        selected.setAccessible(true);
        // Handle first, then the screen point 5, 6.
        selected.invoke(engineSide, handle, 5, 6);
    }

    private void pan(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 5; i++) {
            // From 100,100 to 300,400 each move adds 40 px on x and 60 px on y.
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Sends one event with one pointer per (x, y) pair, as the window would. */
    private boolean touch(int action, float... xy) {
        // A trailing odd value is ignored by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to count minus 1, matching each pointer's index.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        downTime += 16;
        // Down time and event time are equal; meta state, buttons, device, edge flags, source and
        // flags are 0, and precision is 1 on both axes.
        MotionEvent event = MotionEvent.obtain(downTime, downTime, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        try {
            return mapView.dispatchTouchEvent(event);
        } finally {
            // Recycled in finally, so the event returns to the pool even if dispatch throws.
            event.recycle();
        }
    }
}
