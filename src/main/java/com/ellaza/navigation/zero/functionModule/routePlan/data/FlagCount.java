/*
 * Passes status and count to the superclass constructor and keeps them in flag and count.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

public class FlagCount extends StartEndEditTextTouchUpEvent {
    public boolean flag;
    public int count;

    public FlagCount(boolean status, int count) {
        super(status, count);
        this.flag = status;
        this.count = count;
    }
}
