package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native map engine's coordinate answers under Robolectric. The engine is not
 * rebuilt: with no map loaded, every position it reports is the origin, its viewport is empty, a hit
 * test finds nothing, the zoom range is the engine's 0..19, and the traffic (TMC) switch keeps what
 * it was set to, as do the view shift and the style class.
 * Other natives of MapRenderer keep the default answers of instrumentedPackages.
 */
@Implements(MapRenderer.class)
public class ShadowMapRenderer {
	public static boolean tmc;
	private static Vector2DF viewShift = new Vector2DF(0, 0);
	private static String styleClass = "";

	@Resetter
	public static void reset() {
		tmc = false;
		viewShift = new Vector2DF(0, 0);
		styleClass = "";
	}

	@Implementation
	protected static void nativeEnableTmc(long renderer, boolean enable) {
		tmc = enable;
	}

	@Implementation
	protected static boolean nativeIsTmcEnabled(long renderer) {
		return tmc;
	}

	@Implementation
	protected static Vector2DF nativeGetZoomLevelRange(long renderer) {
		return new Vector2DF(0, 19);
	}

	@Implementation
	protected static Object nativeGetCenter(long renderer, boolean nds) {
		return nds ? new NdsPoint(0, 0) : new Point(0, 0);
	}

	@Implementation
	protected static Object nativeScreen2World(long renderer, float x, float y, boolean nds) {
		return nds ? new NdsPoint(0, 0) : new Point(0, 0);
	}

	@Implementation
	protected static PointF nativeWorld2screen(long renderer, int x, int y, boolean nds) {
		return new PointF(0, 0);
	}

	@Implementation
	protected static void nativeSetViewShiftXY(long renderer, float x, float y) {
		viewShift = new Vector2DF(x, y);
	}

	@Implementation
	protected static Vector2DF nativeGetViewShiftXY(long renderer) {
		return viewShift;
	}

	@Implementation
	protected static Rect nativeGetViewport(long renderer) {
		return new Rect();
	}

	@Implementation
	protected static long[] nativeHitTestAnnotations(long renderer, int x, int y) {
		return new long[0];
	}

	@Implementation
	protected static boolean nativeSetStyleClass(long renderer, String style) {
		styleClass = style;
		return true;
	}

	@Implementation
	protected static String nativeGetStyleClass(long renderer) {
		return styleClass;
	}
}
