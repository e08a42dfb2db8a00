/*
 * Wraps one boolean, set from the constructor's sceneFlag argument.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean sceneFlag) {
        this.flag = sceneFlag;
    }
}
