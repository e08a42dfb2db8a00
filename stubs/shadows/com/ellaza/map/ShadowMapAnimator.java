package com.ellaza.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native camera animator under Robolectric: the engine hands the animator a
 * handle, so the map's controls reach their native calls. Those keep the default answers of
 * instrumentedPackages.
 */
@Implements(MapAnimator.class)
public class ShadowMapAnimator {

	@Implementation
	protected static long nativeCreate(long renderer, MapAnimator.Listener listener) {
		return 1;
	}
}
