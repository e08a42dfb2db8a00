package com.ellaza.navigation.zero.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * ButterKnife binding. HttpTrafficActivity has no bound fields or handlers, so there is nothing to
 * look up; its views are found with findViewById.
 */
public class HttpTrafficActivity_ViewBinding implements Unbinder {
    private HttpTrafficActivity target;

    public HttpTrafficActivity_ViewBinding(HttpTrafficActivity target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        HttpTrafficActivity target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
