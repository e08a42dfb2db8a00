package com.ellaza.navigation.zero.event2;

/**
 * Single public mutable boolean; the constructor is the only place it starts.
 */
public class StateFlag {
    /**
     * Public and non-final, so any code holding the instance may flip it.
     */
    public boolean state;

    public StateFlag(boolean state) {
        this.state = state;
    }
}
