/*
 * Carries an image count, a list of Uri values and a shared flag; count is stored beside the list
 * and is not checked against its size.
 */
package com.ellaza.navigation.zero.event.dialog;

import android.net.Uri;

import java.util.List;

public class CheckBigImageEvent {
    public int count;
    public List<Uri> uris;
    public boolean shared;

    public CheckBigImageEvent(int count, List<Uri> uris, boolean shared) {
        this.count = count;
        this.uris = uris;
        this.shared = shared;
    }
}
