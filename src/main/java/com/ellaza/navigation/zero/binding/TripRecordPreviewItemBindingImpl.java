/*
 * Binds one trip record preview item. It finds the item's twelve views and, when the model
 * changes, reads the TripRecord inside it, formats speeds, distance, start date and duration with
 * DisplayFormatter, and writes the results into seven text views. setItemModel, or setVariable
 * with id 3, stores the model, marks it dirty and asks for a rebind. executeBindings then
 * snapshots and clears the flags and updates the views. The container, button, divider and arrow
 * are only located and exposed.
 */
package com.ellaza.navigation.zero.binding;

import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ellaza.navi.TripRecord;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordExt;
import com.ellaza.navigation.zero.util.DisplayFormatter;

public class TripRecordPreviewItemBindingImpl extends TripRecordPreviewItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 1 to 7 (the text views) and slot 0 (the root) are found by tag. Slots 8 to 11 are
     * found by id. That makes 12 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // No layouts are included, so mapBindings gets null and fills no nested binding slots.
        sIncludes = null;
        sViewsWithIds.put(R.id.trip_record_details_container, 8);
        sViewsWithIds.put(R.id.more, 9);
        sViewsWithIds.put(R.id.bottom_line, 10);
        sViewsWithIds.put(R.id.iv_arrow, 11);
    }

    private final LinearLayout rootLayout;

    /**
     * Dirty bits: 0x1 means the item model was set and 0x2 means a full invalidation. The starting
     * value of -1 holds every bit until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;

    public TripRecordPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private TripRecordPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root LinearLayout, and it backs both itemLayout and rootLayout. The slot
        // order does not follow the parameter order: for example, slot 6 is the average speed view
        // and slot 1 is the start time view.
        super(bindingComponent, root, 0, (TextView) bindings[6], (View) bindings[10], (TextView) bindings[3], (TextView) bindings[7], (ImageView) bindings[9], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[8], (LinearLayout) bindings[0], (ImageView) bindings[11]);
        // Tags are cleared only on the views found by tag, slots 0 to 7. The id-found views in
        // slots 8 to 11 keep their tags.
        this.averageSpeedView.setTag(null);
        this.endNameView.setTag(null);
        this.topSpeedView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.startNameView.setTag(null);
        this.startTimeView.setTag(null);
        this.tripLengthView.setTag(null);
        this.durationView.setTag(null);

        setRootTag(root);
        // This schedules the first bind, so the text views get formatted zero values even before
        // any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 3 is the only variable this binding accepts. Any other id returns false and changes
        // nothing.
        if (3 == variableId) {
            setItemModel((TripRecordExt) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItemModel(TripRecordExt itemModel) {
        // The field is written before the flag is set, so the executeBindings run that
        // requestRebind schedules reads the new model.
        this.itemModel = itemModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 3 matches the id setVariable accepts, so observers of the bindable property are told
        // of the change.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are snapshot and cleared under the lock, so a setter that runs after this
            // point marks a fresh change for the next rebind.
            mDirtyFlags = 0;
        }
        Spannable averageSpeedSpan = null;
        String startTimeText = null;
        CharSequence endNameText = null;
        CharSequence topSpeedSpan = null;
        String startNameText = null;
        CharSequence tripLengthSpan = null;
        String durationText = null;

        TripRecordExt itemModel = this.itemModel;

        // Either bit, model set or full invalidation, recomputes every text. For example, flags of
        // 0x1 give dirtyBits of 0x1, and all seven views are rewritten because no per-field
        // tracking exists.
        long dirtyBits = dirtyFlags & 0x3L;
        if (dirtyBits != 0) {
            float averageSpeed = 0f;
            TripRecord tripRecord = null;
            long endTime = 0L;
            float topSpeed = 0f;
            int tripLength = 0;
            long startTime = 0L;
            // If the model is null, or its tripRecord is null, every number stays zero and both
            // names stay null, so the views still receive a full set of values.
            if (itemModel != null) {
                tripRecord = itemModel.tripRecord;
            }
            if (tripRecord != null) {
                averageSpeed = tripRecord.averageSpeed;
                String endName = tripRecord.endName;
                String startName = tripRecord.startName;
                startTime = tripRecord.startTime;
                topSpeed = tripRecord.topSpeed;
                tripLength = tripRecord.tripLength;
                endTime = tripRecord.endTime;
                endNameText = endName;
                startNameText = startName;
            }
            // Duration is the time difference divided by 1000 and cast to int. A start of
            // 1,000,000 and an end of 1,090,500 give 90,500, then 90, with the remainder dropped;
            // an end before the start gives zero or a negative count.
            averageSpeedSpan = DisplayFormatter.formatSpeedSpan(averageSpeed);
            startTimeText = DisplayFormatter.formatDate(startTime);
            topSpeedSpan = DisplayFormatter.formatSpeedSpan(topSpeed);
            tripLengthSpan = DisplayFormatter.formatDistanceSpan(tripLength);
            // trip duration in seconds
            durationText = DisplayFormatter.formatTime((int) ((endTime - startTime) / 1000));
        }

        if (dirtyBits != 0) {
            // The speeds and the distance are passed as the formatter's CharSequence results, so
            // any spans they carry reach the text views.
            TextViewBindingAdapter.setText(this.averageSpeedView, averageSpeedSpan);
            TextViewBindingAdapter.setText(this.endNameView, endNameText);
            TextViewBindingAdapter.setText(this.topSpeedView, topSpeedSpan);
            TextViewBindingAdapter.setText(this.startNameView, startNameText);
            TextViewBindingAdapter.setText(this.startTimeView, startTimeText);
            TextViewBindingAdapter.setText(this.tripLengthView, tripLengthSpan);
            TextViewBindingAdapter.setText(this.durationView, durationText);
        }
    }

}
