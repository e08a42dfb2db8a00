package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * The flag is public and mutable, starting from the constructor's success argument.
 */
public class FlagWrapper {
    public boolean flag;

    public FlagWrapper(boolean success) {
        this.flag = success;
    }
}
