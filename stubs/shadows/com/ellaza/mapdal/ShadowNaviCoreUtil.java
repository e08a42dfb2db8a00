package com.ellaza.mapdal;

import android.graphics.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's coordinate conversion under Robolectric: a GPS position is answered
 * unchanged as the map position.
 */
@Implements(NaviCoreUtil.class)
public class ShadowNaviCoreUtil {

	@Implementation
	protected static Point nativeEncryptPoint(int x, int y) {
		return new Point(x, y);
	}
}
