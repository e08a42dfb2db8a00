/*
 * Pairs a ZoomView reference with a zoomed flag, both set by the constructor and left public.
 */
package com.ellaza.navigation.zero.event;

import com.ellaza.navigation.zero.view.ZoomView;

public class ZoomState {
    public ZoomView zoomView;
    public boolean zoomed;

    public ZoomState(ZoomView zoomView, boolean zoomed) {
        this.zoomView = zoomView;
        this.zoomed = zoomed;
    }

}
