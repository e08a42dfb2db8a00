package com.ellaza.navigation.zero.base;

import android.app.Application;

/**
 * The application object. It only keeps itself reachable for code that has no context at hand;
 * MainActivity sets up the app's singletons.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
