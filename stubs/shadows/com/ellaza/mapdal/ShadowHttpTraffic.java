package com.ellaza.mapdal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's traffic counters under Robolectric: no module has made a request.
 */
@Implements(HttpTraffic.class)
public class ShadowHttpTraffic {

	@Implementation
	protected static String[] nativeGetModules() {
		return new String[0];
	}
}
