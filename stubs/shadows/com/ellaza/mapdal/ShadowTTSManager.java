package com.ellaza.mapdal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's speech under Robolectric: no voice roles are installed.
 */
@Implements(TTSManager.class)
public class ShadowTTSManager {

	@Implementation
	protected static TTSRoleDescription[] nativeEnumRoles() {
		return new TTSRoleDescription[0];
	}
}
