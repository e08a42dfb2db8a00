/*
 * Fills BrowseImageActivity's pager and title bar fields from the inflated layout, and sets them
 * back to null on unbind.
 */
package com.ellaza.navigation.zero.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;

public class BrowseImageActivity_ViewBinding implements Unbinder {
    private BrowseImageActivity target;

    public BrowseImageActivity_ViewBinding(BrowseImageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if the id is missing or the view has the wrong
        // type, and names the field in its message.
        target.mCheckViewPager = Utils.findRequiredViewAsType(source, R.id.check_big_iv_viewPager, "field 'mCheckViewPager'", ViewPager.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    }

    @Override
    public void unbind() {
        BrowseImageActivity target = this.target;
        // A second unbind throws instead of passing silently; target is cleared first so this
        // check works on the next call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckViewPager = null;
        target.mTitleBar = null;
    }
}
