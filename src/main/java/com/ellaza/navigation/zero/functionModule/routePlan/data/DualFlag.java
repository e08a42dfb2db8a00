/*
 * Passes both flags to the StartNavigationEvent constructor and also keeps them in its own public
 * fields.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

public class DualFlag extends StartNavigationEvent {
    public boolean firstFlag;

    public boolean secondFlag;

    public DualFlag(boolean firstFlag, boolean secondFlag) {
        super(firstFlag, secondFlag);
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
