/*
 * Fills LogActivity's text view and title bar fields from the layout, and sets them back to null
 * on unbind so the activity no longer holds the views.
 */
package com.ellaza.navigation.zero.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;

public class LogActivity_ViewBinding implements Unbinder {
    private LogActivity target;

    public LogActivity_ViewBinding(LogActivity target, View source) {
        this.target = target;

        // Fails with a message naming the field if the id is absent or the view is not a TextView.
        target.mTvChangeLog = Utils.findRequiredViewAsType(source, R.id.tv_changeLog, "field 'mTvChangeLog'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    }

    @Override
    public void unbind() {
        LogActivity target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvChangeLog = null;
        target.mTitleBar = null;
    }
}
