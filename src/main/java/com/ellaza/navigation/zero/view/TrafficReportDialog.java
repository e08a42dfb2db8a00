/*
 * Report dialog for a traffic event at the user's current location. It moves through three steps
 * in one layout: a type menu, a confirm step with a 10 second countdown, and a detail step run by
 * FeedbackTrafficReportDetailView. Tapping a type stores the type and location and starts the
 * countdown. When the countdown runs out, or a cancel button in a later step is tapped, the report
 * is sent as it stands, while complete stops the timer and opens the detail step. selectedPoint
 * marks an unsent report: submitTrafficEvent clears it, and the dismiss listener submits only
 * while it is set, so each report goes once.
 */
package com.ellaza.navigation.zero.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.FeedbackTrafficReportDetailView;

import java.util.ArrayList;
import java.util.List;

public class TrafficReportDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private LinearLayout typeContainer;
    private TextView topNameText;
    private RelativeLayout contentContainer;
    private TextView typeText1;
    private TextView typeText2;
    private TextView typeText3;
    private TextView typeText4;
    private TextView typeText5;
    private LinearLayout accidentButton;
    private LinearLayout congestionButton;
    private LinearLayout roadworksButton;
    private LinearLayout roadClosureButton;
    private LinearLayout waterLoggingButton;
    private TextView cancelText;

    private LinearLayout confirmContainer;
    private TextView titleText;
    private TextView messageText;
    private TextView reportCancelText;
    private TextView completeText;

    private LinearLayout detailContainer;
    private TextView detailCancelText;
    private TextView detailConfirmText;
    private FeedbackTrafficReportDetailView detailView;

    private TextView[] textViews;

    /**
     * Location recorded for the report in progress. A non-null value means a type was chosen and
     * nothing has been sent yet.
     */
    private Point selectedPoint = null;
    /**
     * Index into the detail view's report strings, from 0 to 4 by button, and -1 until a type is
     * tapped. resetReportView does not clear it, so it keeps the last choice across shows.
     */
    private int selectedType = -1;

    /**
     * At most one timer runs at a time. cancelCountdown stops it and drops the reference.
     */
    private CountDownTimer countDownTimer;

    private LocationPresenter presenter;

    public TrafficReportDialog(Context mContext) {
        super(mContext, R.style.HighwayBottomDialogTheme);
        initView(mContext);
    }

    private void initView(Context mContext) {
        this.context = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.traffic_report_menu, null);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal path reaches here, including an outside touch or the back key. A
                // report that was chosen but not yet sent is therefore submitted before the view
                // is reset.
                if (selectedPoint != null) {
                    submitTrafficEvent();
                }
                resetReportView();
            }
        });
        presenter = LocationPresenter.getInstance();
        bindViews(view);
    }

    public void setBaseFragment(BaseFragment fragment) {
        detailView.setBaseFragment(fragment);
    }

    private void bindViews(View view) {
        typeContainer = (LinearLayout) view.findViewById(R.id.report_type_container);
        topNameText = (TextView) view.findViewById(R.id.tv_top_name);
        contentContainer = (RelativeLayout) view.findViewById(R.id.content_container);
        typeText1 = (TextView) view.findViewById(R.id.tv_type1);
        typeText2 = (TextView) view.findViewById(R.id.tv_type2);
        typeText3 = (TextView) view.findViewById(R.id.tv_type3);
        typeText4 = (TextView) view.findViewById(R.id.tv_type4);
        typeText5 = (TextView) view.findViewById(R.id.tv_type5);
        accidentButton = (LinearLayout) view.findViewById(R.id.report_accident_bt);
        congestionButton = (LinearLayout) view.findViewById(R.id.report_congestion_bt);
        roadworksButton = (LinearLayout) view.findViewById(R.id.report_roadworks_bt);
        roadClosureButton = (LinearLayout) view.findViewById(R.id.report_road_closure_bt);
        waterLoggingButton = (LinearLayout) view.findViewById(R.id.report_water_logging_bt);
        cancelText = (TextView) view.findViewById(R.id.cancel);

        confirmContainer = (LinearLayout) view.findViewById(R.id.report_conform_container);
        titleText = (TextView) view.findViewById(R.id.report_title);
        messageText = (TextView) view.findViewById(R.id.report_message);
        reportCancelText = (TextView) view.findViewById(R.id.report_cancel);
        completeText = (TextView) view.findViewById(R.id.report_complete);

        detailContainer = (LinearLayout) view.findViewById(R.id.report_detail_container);
        detailCancelText = (TextView) view.findViewById(R.id.report_detail_cancel);
        detailConfirmText = (TextView) view.findViewById(R.id.report_detail_conform);
        detailView = (FeedbackTrafficReportDetailView) view.findViewById(R.id.detail_content_view);

        accidentButton.setOnClickListener(this);
        congestionButton.setOnClickListener(this);
        roadworksButton.setOnClickListener(this);
        roadClosureButton.setOnClickListener(this);
        waterLoggingButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        reportCancelText.setOnClickListener(this);
        completeText.setOnClickListener(this);

        detailCancelText.setOnClickListener(this);
        detailConfirmText.setOnClickListener(this);

        // Views whose text color follows day/night mode. The array must exist before the
        // setDayNightMode call below, which loops over it.
        textViews = new TextView[]{topNameText, typeText1, typeText2, typeText3, typeText4, typeText5, titleText};

        setDayNightMode(AppHelper.getInstance().isNightMode());
        detailView.getTakePhoto().setBaseDialog(this);
    }

    /**
     * 设置日夜间模式
     *
     * @param nightMode true:夜间， false：日间
     */
    public void setDayNightMode(boolean nightMode) {
        detailView.setDayNightMode(nightMode);
        contentContainer.setBackgroundResource(nightMode ? R.drawable.bg_with_top_shadow_night : R.drawable.bg_with_top_shadow);
        for (TextView textView : textViews) {
            // These views turn white at night and black by day. The cancel and message texts below
            // get their own day colors.
            textView.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.white : R.color.black));
        }
        cancelText.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.white : R.color.transparency_60));
        reportCancelText.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.white : R.color.common_blue));
        reportCancelText.setBackgroundResource(nightMode ? R.drawable.oval_black_gray_stroke_bg : R.drawable.oval_white_blue_stroke_bg);
        detailCancelText.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.white : R.color.common_blue));
        detailCancelText.setBackgroundResource(nightMode ? R.drawable.oval_black_gray_stroke_bg : R.drawable.oval_white_blue_stroke_bg);
        messageText.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.white : R.color.transparency_60));
    }


    /**
     * The owner must pass its activity results here so the detail view receives results for
     * requests it made.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        detailView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_accident_bt:
                // The step is shown and the timer started before type and location are stored. The
                // timer's finish is 10 s away, so both are set before it can submit.
                showCountdownStep(v.getId());
                selectedType = 0;
                // The location is read at the tap, so the report marks where the user was when
                // choosing a type, not when the report is sent.
                selectedPoint = presenter.getLocation();
                break;
            case R.id.report_congestion_bt:
                showCountdownStep(v.getId());
                selectedType = 1;
                selectedPoint = presenter.getLocation();
                break;
            case R.id.report_roadworks_bt:
                showCountdownStep(v.getId());
                selectedType = 2;
                selectedPoint = presenter.getLocation();
                break;
            case R.id.report_road_closure_bt:
                showCountdownStep(v.getId());
                selectedType = 3;
                selectedPoint = presenter.getLocation();
                break;
            case R.id.report_water_logging_bt:
                showCountdownStep(v.getId());
                selectedType = 4;
                selectedPoint = presenter.getLocation();
                break;
            case R.id.cancel:
                // If no type was chosen, the dismiss listener finds selectedPoint null and sends
                // nothing.
                cancelCountdown();
                dismiss();
                break;
            case R.id.report_cancel:
            case R.id.report_detail_cancel:
                // Both cancel buttons in the later steps send the report before closing, the same
                // as a time-out.
                submitTrafficEvent();
                cancelCountdown();
                dismiss();
                break;
            case R.id.report_complete:
                // Stopping the timer keeps it from submitting while the user fills in details. The
                // detail view gets the chosen type and starts with no detail or lane selection.
                cancelCountdown();
                detailView.setReportType(selectedType);
                detailView.clearDetailSelection();
                detailView.clearLaneSelection();
                showDetailStep();
                break;
            case R.id.report_detail_conform:
                // Sends the report with the details entered and closes. No timer runs at this
                // point because complete already stopped it.
                submitTrafficEvent();
                dismiss();
                break;
            default:

        }
    }

    private void showDetailStep() {
        typeContainer.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
    }

    private void showCountdownStep(int resId) {
        typeContainer.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.VISIBLE);
        detailContainer.setVisibility(View.GONE);
        startCountdown();
    }

    public void startCountdown() {
        // Cancelling first means a repeated tap restarts the countdown instead of leaving two
        // timers that would each submit.
        cancelCountdown();
        reportCancelText.setText("取消（10s）");
        // Ten seconds with one-second ticks. Each tick shows whole seconds left by integer
        // division, so 9400 ms shows 9.
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                reportCancelText.setText(String.format("取消（%ss）", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // A time-out sends the report with whatever is set. cancelCountdown then drops the
                // finished timer's reference.
                submitTrafficEvent();
                cancelCountdown();
                dismiss();
            }
        }.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns to the type menu, clears the detail view, stops any timer and marks no report as
     * pending. It runs on every show, on dismissal and after each submit.
     */
    public void resetReportView() {
        typeContainer.setVisibility(View.VISIBLE);
        confirmContainer.setVisibility(View.GONE);
        detailContainer.setVisibility(View.GONE);
        detailView.reset();
        cancelCountdown();
        selectedPoint = null;
    }

    public void showWithWidth(int width) {
        resetReportView();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // MATCH_PARENT gives a full-width dialog at the bottom. Any other value is used as the
        // width of a dialog docked to the right.
        layoutParams.gravity = width == WindowManager.LayoutParams.MATCH_PARENT ? Gravity.BOTTOM : Gravity.RIGHT;
        layoutParams.width = width == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.MATCH_PARENT : width;
        dialogWindow.setAttributes(layoutParams);
        // 以不可获取焦点的方式显示，设置沉浸式标志后再恢复焦点
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        View decorView = dialogWindow.getDecorView();
        applyImmersiveFlags(decorView);
        // Clearing the flag after show lets the dialog take input focus again.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void applyImmersiveFlags(View decorView) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, hence the version check. The flags
        // hide the status bar and lay content out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void submitTrafficEvent() {
        List<Point> selectedPoints = new ArrayList<>();
        // A report with no type tapped falls back to index 0.
        if (selectedType == -1) {
            selectedType = 0;
        }
        // The list holds the single point recorded at the type tap.
        selectedPoints.add(selectedPoint);
        // selectedType picks the event text from the detail view's string array, so it must stay
        // within that array. The message, detail and image URIs are read from the detail view as
        // it is at submit time.
        TrafficFeedbackPresenter.getInstance().submitEventReport("trafficEvent",
                detailView.getTrafficReportDetailStrings()[selectedType], "", "", "", "", "",
                detailView.getMessage(), selectedPoints, detailView.getTrafficDetail(),
                detailView.getImageUris());
        resetReportView();
    }
}
