/*
 * Holds typed references to the views of one trip record preview item and to the TripRecordExt
 * model shown in it. Subclasses locate the views and pass them through the protected constructor.
 * setItemModel, implemented by a subclass, is the way to change the model and trigger a rebind.
 */
package com.ellaza.navigation.zero.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ellaza.navigation.zero.functionModule.trip.TripRecordExt;

public abstract class TripRecordPreviewItemBinding extends ViewDataBinding {

    public final TextView averageSpeedView;

    public final View dividerLine;

    public final TextView endNameView;

    public final TextView topSpeedView;

    public final ImageView moreButton;

    public final TextView startNameView;

    public final TextView startTimeView;

    public final TextView tripLengthView;

    public final TextView durationView;

    public final LinearLayout detailsContainer;

    public final LinearLayout itemLayout;

    public final ImageView arrowView;

    /**
     * Read by the subclass when bindings run. A null model formats zero values and writes null
     * text to both name views.
     */
    @Bindable
    protected TripRecordExt itemModel;

    protected TripRecordPreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView averageSpeedView, View dividerLine, TextView endNameView, TextView topSpeedView, ImageView moreButton, TextView startNameView, TextView startTimeView, TextView tripLengthView, TextView durationView, LinearLayout detailsContainer, LinearLayout itemLayout, ImageView arrowView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.averageSpeedView = averageSpeedView;
        this.dividerLine = dividerLine;
        this.endNameView = endNameView;
        this.topSpeedView = topSpeedView;
        this.moreButton = moreButton;
        this.startNameView = startNameView;
        this.startTimeView = startTimeView;
        this.tripLengthView = tripLengthView;
        this.durationView = durationView;
        this.detailsContainer = detailsContainer;
        this.itemLayout = itemLayout;
        this.arrowView = arrowView;
    }

    /**
     * Writing itemModel directly would skip the dirty flag and the rebind, so changes go through
     * this setter.
     */
    public abstract void setItemModel(TripRecordExt ItemModel);
}
