package com.ellaza.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native annotation under Robolectric: the engine hands each new annotation a
 * handle of its own, so the app can add it to the map. Other natives keep the default answers of
 * instrumentedPackages.
 */
@Implements(Annotation.class)
public class ShadowAnnotation {
	private static long lastHandle;

	@Implementation
	protected static synchronized long nativeCreate(int type, int x, int y, int iconId, float pivotX, float pivotY) {
		return ++lastHandle;
	}
}
