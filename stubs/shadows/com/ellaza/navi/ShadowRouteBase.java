package com.ellaza.navi;

import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native route under Robolectric: with no map data the engine's route covers no
 * area, so its bounding box is empty. Other natives keep the default answers of instrumentedPackages.
 */
@Implements(RouteBase.class)
public class ShadowRouteBase {

	@Implementation
	protected static Rect nativeGetBoundingBox(long handle) {
		return new Rect();
	}
}
