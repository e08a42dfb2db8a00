/*
 * Inflates a feedback menu of five report rows and five traffic-report buttons into this
 * LinearLayout and keeps a reference to each. The only outside entry point is
 * setOnItemClickListener, which must run after construction because the fields are filled by
 * initView inside the constructor. It gives all ten views the same listener, so the caller tells
 * them apart through the view passed to onClick, for example by its id.
 */
package com.ellaza.navigation.zero.functionModule.feedback.modelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.ellaza.navigation.zero.R;

public class FeedbackMainView extends LinearLayout {
    private Context context;
    private ScrollView scrollView;
    private FeedbackPoiSelectDialogItemView newPoiView;
    private FeedbackPoiSelectDialogItemView newRouteView;
    private FeedbackPoiSelectDialogItemView cameraErrorView;
    private FeedbackPoiSelectDialogItemView errorPoiView;
    private FeedbackPoiSelectDialogItemView errorAppView;
    private LinearLayout accidentButton;
    private LinearLayout congestionButton;
    private LinearLayout roadworksButton;
    private LinearLayout roadClosureButton;
    private LinearLayout waterLoggingButton;

    /**
     * Constructor used when the view is declared in XML; it passes a default style attribute of 0
     * to the three-argument constructor, which does the inflation.
     */
    public FeedbackMainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's children to this view, so the returned
        // view is this and the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_main_view, this);
        scrollView = view.findViewById(R.id.scroll_view);
        newPoiView = view.findViewById(R.id.new_poi);
        newRouteView = view.findViewById(R.id.new_route);
        cameraErrorView = view.findViewById(R.id.camera_error);
        errorPoiView = view.findViewById(R.id.error_poi);
        errorAppView = view.findViewById(R.id.error_app);
        accidentButton = view.findViewById(R.id.report_accident_bt);
        congestionButton = view.findViewById(R.id.report_congestion_bt);
        roadworksButton = view.findViewById(R.id.report_roadworks_bt);
        roadClosureButton = view.findViewById(R.id.report_road_closure_bt);
        waterLoggingButton = view.findViewById(R.id.report_water_logging_bt);
    }

    /**
     * Replaces any listener set earlier on these ten views; passing null removes the click
     * callback from all of them.
     */
    public void setOnItemClickListener(OnClickListener listener){
        //feedback
        newPoiView.setOnClickListener(listener);
        newRouteView.setOnClickListener(listener);
        cameraErrorView.setOnClickListener(listener);
        errorPoiView.setOnClickListener(listener);
        errorAppView.setOnClickListener(listener);

        //traffic_report
        accidentButton.setOnClickListener(listener);
        congestionButton.setOnClickListener(listener);
        roadworksButton.setOnClickListener(listener);
        roadClosureButton.setOnClickListener(listener);
        waterLoggingButton.setOnClickListener(listener);
    }
}
