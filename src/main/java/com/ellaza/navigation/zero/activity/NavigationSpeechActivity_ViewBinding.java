/*
 * Binds the activity's three view fields by id and routes clicks on the delete row through a
 * DebouncingOnClickListener to rlDelete. unbind then nulls those fields and detaches the click
 * listener, and because it clears target, a second unbind throws.
 */
package com.ellaza.navigation.zero.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;

public class NavigationSpeechActivity_ViewBinding implements Unbinder {
    private NavigationSpeechActivity target;

    private View deleteView;

    public NavigationSpeechActivity_ViewBinding(NavigationSpeechActivity target, View source) {
        this.target = target;

        target.mRvNavigationSpeech = Utils.findRequiredViewAsType(source, R.id.rv_navigation_speech, "field 'mRvNavigationSpeech'", RecyclerView.class);
        // One lookup serves both the field and the click binding; the view is kept in deleteView
        // so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.rl_delete, "field 'mRlDelete' and method 'rlDelete'");
        target.mRlDelete = Utils.castView(view, R.id.rl_delete, "field 'mRlDelete'", RelativeLayout.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlDelete();
            }
        });
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    }

    @Override
    public void unbind() {
        NavigationSpeechActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields are cleared marks the binding as spent, which the check
        // above relies on.
        this.target = null;

        target.mRvNavigationSpeech = null;
        target.mRlDelete = null;
        target.mTitleBar = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
