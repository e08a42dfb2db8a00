package com.ellaza.navigation.zero.presenter.server;

import com.ellaza.mapdal.WmrObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the engine's part for administrative areas: every position lies in the city named here.
 */
@Implements(WmrObject.class)
public class ShadowCity {
    static String name;

    @Implementation
    protected static void nativeFill(WmrObject object, int id) {
        object.chsName = name;
    }
}
