package com.ellaza.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native callout of a map mark under Robolectric: the engine answers a callout
 * style with every field zero, which the app then fills and sets.
 */
@Implements(Mark.class)
public class ShadowMark {

	@Implementation
	protected static CalloutStyle nativeGetCalloutStyle(long handle) {
		return new CalloutStyle(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
}
