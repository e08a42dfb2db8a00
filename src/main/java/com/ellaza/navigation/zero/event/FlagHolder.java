package com.ellaza.navigation.zero.event;

/**
 * Single public boolean with no default other than the constructor argument.
 */
public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
