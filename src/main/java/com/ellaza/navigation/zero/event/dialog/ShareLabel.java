package com.ellaza.navigation.zero.event.dialog;

/**
 * pending is not set by the constructor, so it starts false.
 */
public class ShareLabel {
    public boolean pending;
    public String label;

    public ShareLabel(String label){
        this.label = label;
    }
}
