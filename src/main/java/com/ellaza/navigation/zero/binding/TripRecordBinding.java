/*
 * Holds typed references to the views of the trip record screen, and to the binding of the preview
 * item layout included in it, so screen code can reach them without lookups. Subclasses find the
 * views and pass them in through the protected constructor, which sets every field once.
 */
package com.ellaza.navigation.zero.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.CustomScaleView;

public abstract class TripRecordBinding extends ViewDataBinding {

    public final TripRecordPreviewItemBinding previewItemBinding;

    public final LinearLayout previewLayout;

    public final CustomScaleView customScaleView;

    public final ImageView detailsBackButton;

    public final RelativeLayout detailsLayout;

    public final LinearLayout previewContainer;

    public final CommonTitleBar titleBar;

    public final View titleLine;

    public final RecyclerView tripRecordList;

    protected TripRecordBinding(Object _bindingComponent, View _root, int _localFieldCount, TripRecordPreviewItemBinding previewItemBinding, LinearLayout previewLayout, CustomScaleView customScaleView, ImageView detailsBackButton, RelativeLayout detailsLayout, LinearLayout previewContainer, CommonTitleBar titleBar, View titleLine, RecyclerView tripRecordList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewItemBinding = previewItemBinding;
        // Registers the preview binding as contained in this one, so rebind requests from the
        // child go through this binding. The field must be assigned first, because this call reads
        // it.
        setContainedBinding(this.previewItemBinding);
        this.previewLayout = previewLayout;
        this.customScaleView = customScaleView;
        this.detailsBackButton = detailsBackButton;
        this.detailsLayout = detailsLayout;
        this.previewContainer = previewContainer;
        this.titleBar = titleBar;
        this.titleLine = titleLine;
        this.tripRecordList = tripRecordList;
    }

}
