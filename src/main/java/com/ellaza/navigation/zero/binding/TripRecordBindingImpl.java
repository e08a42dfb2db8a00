/*
 * Finds the views of the trip record layout, wires the included preview item binding into it and
 * keeps the two in step. The public constructor calls mapBindings to fill a ten-slot array from
 * the tables built in the static block, then casts each slot into the base class fields.
 * Invalidation, pending checks, the lifecycle owner and binding execution are each passed on to
 * the preview binding. This layout sets no values of its own.
 */
package com.ellaza.navigation.zero.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ellaza.navigation.zero.R;

public class TripRecordBindingImpl extends TripRecordBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The layout in slot 1 (previewLayout) includes trip_record_preview_item, and that
        // layout's binding is placed in slot 2, which is why bindings[2] is cast to
        // TripRecordPreviewItemBinding below.
        sIncludes.setIncludes(1,
                new String[]{"trip_record_preview_item"},
                new int[]{2},
                new int[]{R.layout.trip_record_preview_item});
        // Slots 3 to 9 are found by view id, while slots 0 and 1 are found by tag, so only those
        // two have their tags cleared in the constructor.
        sViewsWithIds.put(R.id.preview_container, 3);
        sViewsWithIds.put(R.id.title_bar, 4);
        sViewsWithIds.put(R.id.title_line, 5);
        sViewsWithIds.put(R.id.trip_record_recy, 6);
        sViewsWithIds.put(R.id.details_container, 7);
        sViewsWithIds.put(R.id.details_back, 8);
        sViewsWithIds.put(R.id.customScaleView, 9);
    }

    private final RelativeLayout mboundView0;


    /**
     * Dirty bits: 0x1 marks a change reported by the preview binding and 0x2 marks a full
     * invalidation. The starting value of -1 sets every bit until invalidateAll in the constructor
     * replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public TripRecordBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private TripRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.ellaza.navigation.zero.binding.TripRecordPreviewItemBinding) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
                , (com.ellaza.navigation.zero.view.CustomScaleView) bindings[9]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[3]
                , (com.ellaza.navigation.zero.view.CommonTitleBar) bindings[4]
                , (android.view.View) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]);
        this.previewLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, or its views would keep stale values after a full rebind
        // of this layout.
        previewItemBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, so a caller waiting on this
        // binding also waits on the child.
        if (previewItemBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        previewItemBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, matching the count of 1 passed to the base
        // constructor. Any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onPreviewItemChanged((TripRecordPreviewItemBinding) object, fieldId);
        }
        return false;
    }

    private boolean onPreviewItemChanged(TripRecordPreviewItemBinding previewItem, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The flags are cleared first, then the child runs its own pending bindings.
        executeBindingsOn(previewItemBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

}
