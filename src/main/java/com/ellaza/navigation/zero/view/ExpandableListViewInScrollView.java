/*
 * Sizes an ExpandableListView to the full height of its content. It measures every group row, and
 * the children of expanded groups, through the adapter, adds the dividers between them and writes
 * the sum into its layout height. The height is recomputed when an adapter is set and whenever a
 * group expands or collapses.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class ExpandableListViewInScrollView extends ExpandableListView {

    public ExpandableListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGroupListeners();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        updateHeight();
    }

    /**
     * The layout params must already exist when this runs, including when it is called from
     * setAdapter.
     */
    public void updateHeight() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int childCount = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View groupView = adapter.getGroupView(i, false, null, this);
            if (groupView != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
                groupView.measure(0, 0);
                totalHeight += groupView.getMeasuredHeight();
                if (isGroupExpanded(i)) {
                    for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                        View childView = adapter.getChildView(i, j, false, null, this);
                        if (childView != null) {
                            childView.measure(0, 0);
                            totalHeight += childView.getMeasuredHeight();
                            childCount++;
                        }
                    }
                }
            }
        }
        // One divider goes between each pair of adjacent rows: three groups with one expanded to
        // two children gives 2 + 2 = 4 dividers.
        int dividersCount = childCount + (adapter.getGroupCount() - 1);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = totalHeight + getDividerHeight() * dividersCount;
        setLayoutParams(params);
    }

    /**
     * ExpandableListView keeps one listener of each kind, so setting another later replaces these
     * and the height stops following expand and collapse.
     */
    public void initGroupListeners() {
        setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                updateHeight();
            }
        });
        setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                updateHeight();
            }
        });
    }
}
