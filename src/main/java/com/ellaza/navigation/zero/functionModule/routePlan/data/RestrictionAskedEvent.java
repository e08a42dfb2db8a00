/*
 * Carries one boolean, stored in flag from the success argument.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

public class RestrictionAskedEvent {
    public boolean flag;

    public RestrictionAskedEvent(boolean success) {
        this.flag = success;
    }
}
