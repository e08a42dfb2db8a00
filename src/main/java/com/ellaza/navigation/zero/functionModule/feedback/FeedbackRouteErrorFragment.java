/*
 * Drives a map point-picking screen for reporting an error along the current route. Choosing type
 * 0, 1 or 2 (roadBlocked, schemeBypass, otherQuestions) opens a first-level panel with a
 * screen-fixed pin. Confirming swaps the pin for a map annotation and shows a description form.
 * Submitting validates the input and hands the point, route plan points, plate, contact details
 * and an optional screenshot to the feedback presenter. questionType, selectedQuestion and
 * intersectionPoint carry state across these steps, and handleBack walks the same levels in
 * reverse. For type 0, confirm stays disabled until a polling timer sees the map stop and snaps
 * the center onto the route.
 */
package com.ellaza.navigation.zero.functionModule.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2DF;
import com.ellaza.navi.VehicleInfo;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event.touch.PoiTouchHolder;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.VehicleManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.ScaleViewHelper;
import com.ellaza.navigation.zero.util.StoragePaths;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.CustomLinearLayout;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FeedbackRouteErrorFragment extends BaseFragment {
    @BindView(R.id.title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.custom_scale_select_point)
    CustomScaleView mCustomScaleSelectPoint;
    @BindView(R.id.tv_question_type_tip)
    TextView mTvQuestionTypeTip;
    @BindView(R.id.rl_position_icon_container)
    RelativeLayout mRlPositionIconContainer;
    @BindView(R.id.iv_position_icon)
    ImageView mIvPositionIcon;
    @BindView(R.id.tv_report_errors_confirm)
    TextView mTvReportErrorsConfirm;
    @BindView(R.id.rl_choice_question)
    RelativeLayout mRlChoiceQuestion;
    @BindView(R.id.tv_construction_closed)
    TextView mTvConstructionClosed;
    @BindView(R.id.tv_one_way_traffic)
    TextView mTvOneWayTraffic;
    @BindView(R.id.tv_no_steering)
    TextView mTvNoSteering;
    @BindView(R.id.tv_no_way)
    TextView mTvNoWay;
    @BindView(R.id.tv_submission)
    TextView mTvSubmission;
    @BindView(R.id.ll_bottom_view)
    LinearLayout mLlBottomView;
    @BindView(R.id.ll_report_errors)
    LinearLayout mLlReportErrors;
    @BindView(R.id.et_description)
    EditTextWithKeyboard mEtDescription;
    @BindView(R.id.et_telephone)
    EditTextWithKeyboard mEtTelephone;
    @BindView(R.id.ll_problem_description)
    CustomLinearLayout mLlProblemDescription;
    @BindView(R.id.ll_problem_tag)
    LinearLayout mLlProblemTag;
    private View rootView;
    private Unbinder unbinder;
    private NaviPresenter routePresenter;
    private Context context;
    private MapPresenter mapPresenter;
    /**
     * Map center seen at the previous timer tick; an equal value on the next tick means the map
     * has stopped moving.
     */
    private Point lastCenter = new Point();
    private ArrayList<Annotation> annotations = new ArrayList<>();
    private Annotation startAnnotation;
    private Annotation endAnnotation;
    private Annotation midAnnotation;
    private LocationPresenter locationPresenter;
    private Drawable positionIconDrawable;
    private TrafficFeedbackPresenter feedbackPresenter;
    /**
     * 0, 1 or 2 as set by showQuestionType; tv_submission, reportErrorsConfirm and handleBack
     * branch on it and do nothing for any other value.
     */
    private int questionType;
    /**
     * Route-snapped point set by snapCenterToRoad; type 0 pins and reports this point instead of
     * the raw map center.
     */
    private Point intersectionPoint;
    private Annotation positionAnnotation;
    private AssetManager assetManager = null;
    /**
     * Reused for each submission and cleared first, so it holds one point whenever tv_submission
     * calls submitReport.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * Tag views that selectQuestion compares by text; initViews fills the list.
     */
    private List<TextView> questionTypeViews = new ArrayList<>();
    private CountDownTimer centerTimer;
    /**
     * "-" means no tag is chosen, and checkSubmitValid then requires a description; types 1 and 2
     * always report "-" as the question.
     */
    private String selectedQuestion = "-";

    /**
     * rootView must be assigned here before initViews, because the ButterKnife binding there uses
     * it as the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_route_error_view, container, false);
        initPresenters();
        initViews();
        return rootView;
    }

    /**
     * The listener is removed and the timer cancelled before unbind, because ButterKnife's unbind
     * sets the bound fields to null and a later tick would touch them.
     */
    @Override
    public void onDestroyView() {
        if (mIvPositionIcon != null) {
            mIvPositionIcon.removeOnAttachStateChangeListener(attachListener);
        }

        cancelCenterTimer();
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * getActivity is cached as context here; checkSubmitValid, enterPointSelectMode and the asset
     * load all use it, so this must run before them.
     */
    public void initPresenters() {
        context = getActivity();
        locationPresenter = LocationPresenter.getInstance();
        mapPresenter = MapPresenter.getInstance();
        routePresenter = NaviPresenter.getInstance();
        feedbackPresenter = TrafficFeedbackPresenter.getInstance();
        feedbackPresenter.init(getActivity());
        assetManager = context.getAssets();
    }

    /**
     * Binding must come first because every view field used below is injected by it. The attach
     * listener sets the pin's margin once the icon has a height.
     */
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
        mIvPositionIcon.addOnAttachStateChangeListener(attachListener);
        questionTypeViews.add(mTvConstructionClosed);
        questionTypeViews.add(mTvOneWayTraffic);
        questionTypeViews.add(mTvNoSteering);
        questionTypeViews.add(mTvNoWay);
        mTitleBar.setTitleName("地图选点");
        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                handleBack();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void loadData(int spacerHeight) {
        mTitleBar.setSpacerHeight(spacerHeight);
    }

    @Override
    public void onLayoutChanged() {

    }

    /**
     * Fits the route's bounding box into the area between the title bar and the bottom view, inset
     * by 200 on each side. For example, on a 1080-wide screen the target rect spans x 200 to 880.
     * The views must already be laid out, because getBottom and getTop are read here.
     */
    public void enterPointSelectMode() {
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 1应用navi样式
        routePresenter.applyPreviewStyle(true);
        // 2移动地图，到路线的位置
        int leftMargin = 200;
        int topMargin = 200;
        int rightMargin = 200;
        int bottomMargin = 200;
        Rect areaToFit = new Rect(leftMargin, mTitleBar.getBottom() + topMargin, WindowBarHelper.getInstance().getScreenWidth() - rightMargin, mLlBottomView.getTop() - bottomMargin);
        // 路线边界
        Rect boundingBox = routePresenter.getCurrentRoute().getBoundingBox();

        mapPresenter.getMapRenderer().fitWorldAreaToRect(boundingBox, areaToFit);
        // 截图
        mIvPositionIcon.setVisibility(View.GONE);
        hideScaleView(mCustomScaleSelectPoint);
        // The map view screenshot is saved on its own thread to getScreenshotPath; submitReport
        // attaches the file only if it exists when the report is sent.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                FileUtils.saveBitmap(MapPresenter.getInstance().getMapView().screenShot(), getScreenshotPath(), 50);
            }

        };
        thread.start();

    }

    /**
     * Projects the current map center onto a segment of the route and stores the result in
     * intersectionPoint. It then stops any running animation before starting a 0.5 move to that
     * point, so the two animations do not overlap.
     */
    private void snapCenterToRoad() {
        // 找到中心点的地图匹配点（从中心点投影到路线上）
        intersectionPoint = routePresenter.getCurrentRoute().grabOneSegment(mapPresenter.getMapRenderer().getWorldCenter()).intersectionPos;
        // 移动到匹配点
        mapPresenter.getMapAnimator().stopAnimation();
        mapPresenter.getMapAnimator().beginAnimation()
                .setWorldCenter(intersectionPoint)
                .setDuration(0.5f)
                .commitAnimation();
    }

    /**
     * Starts the snap timer only while the type-0 tip is shown and the confirm button of the
     * first-level panel is visible; otherwise it does nothing.
     */
    public void startTimerIfRoadBlocked() {
        // 道路不通
        if (TextUtils.equals("道路不通", mTvQuestionTypeTip.getText().toString())) {
            if (mTvReportErrorsConfirm.getVisibility() == View.VISIBLE) {
                startCenterTimer();
            }
        }
    }

    /**
     * Nulling the field lets startCenterTimer, handleBack and onDestroyView call this repeatedly
     * with no further effect.
     */
    public void cancelCenterTimer() {
        if (centerTimer != null) {
            centerTimer.cancel();
            centerTimer = null;
        }
    }

    /**
     * Any running timer is cancelled first, so only one timer polls at a time.
     */
    private void startCenterTimer() {
        cancelCenterTimer();
        // 地图中心点不再变化时，吸附到路线上
        centerTimer = new CountDownTimer(10_000_000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                Point worldCenter = mapPresenter.getMapRenderer().getWorldCenter();
                if (worldCenter.equals(lastCenter)) {
                    // 停止移动了
                    snapCenterToRoad();
                    mTvReportErrorsConfirm.setEnabled(true);
                    cancel();
                }
                // Updated after the check, so the next tick compares against this tick's center.
                lastCenter = worldCenter;
            }

            @Override
            public void onFinish() {

            }
        };
        centerTimer.start();
    }


    /**
     * Each branch validates first, and only if that passes does it add one point and send the
     * report. Type 0 reports intersectionPoint with the chosen tag; types 1 and 2 report the
     * current map center with "-".
     */
    @OnClick(R.id.tv_submission)
    public void tv_submission() {
        Point reportPoint = null;
        points.clear();
        switch (questionType) {
            case 0:
                // 道路不通
                if (checkSubmitValid()) {
                    reportPoint = intersectionPoint;
                    points.add(reportPoint);
                    submitReport("道路不通", points, selectedQuestion);
                }
                break;
            case 1:
                // 方案绕路
                if (checkSubmitValid()) {
                    reportPoint = mapPresenter.getMapRenderer().getWorldCenter();
                    points.add(reportPoint);
                    submitReport("方案绕路", points, "-");
                }
                break;
            case 2:
                // 其他问题
                if (checkSubmitValid()) {
                    reportPoint = mapPresenter.getMapRenderer().getWorldCenter();
                    points.add(reportPoint);
                    submitReport("其他问题", points, "-");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The plate falls back to "-" when there is no commonly used vehicle. Route plan points become
     * formatted entry-point pairs joined by commas with no trailing comma. For example, two points
     * give "(x1,y1),(x2,y2)" and an empty list gives "". imgUri stays null unless the screenshot
     * file exists.
     */
    private void submitReport(String type, List<Point> points, String question) {
    	String licensePlate;
    	VehicleInfo commonlyUsedVehicle = VehicleManager.getInstance().getCommonlyUsedVehicle();
		if (commonlyUsedVehicle != null) {
			licensePlate = commonlyUsedVehicle.toString();
		} else{
			licensePlate = "-";
		}
        List<Uri> imgUri = null;
        // 起终点
        ArrayList<RoutePlanPointDetail> routePlanPoints = routePresenter.getRoutePlanPoints();
        String routePoints = "";
        for (int i = 0; i < routePlanPoints.size(); i++) {
            RoutePlanPointDetail routePlanPointDetail = routePlanPoints.get(i);
            String s = "(" + feedbackPresenter.formatCoordinate(routePlanPointDetail.poiItem
                    .entryPoint.x) + "," + feedbackPresenter.formatCoordinate(routePlanPointDetail.poiItem
                    .entryPoint.y) + ")";
            if (i != routePlanPoints.size() - 1) {
                // 不是最后一个就拼逗号
                s = s + ",";
            }
            routePoints = routePoints + s;
        }
        if (FileUtils.fileExists(getScreenshotPath())) {
            imgUri = new ArrayList<>();
            imgUri.add(Uri.fromFile(new File(getScreenshotPath())));
        }
        String tel = mEtTelephone.getText().toString();
        String description = mEtDescription.getText().toString();
        feedbackPresenter.reportRoadError(type, question, points, licensePlate, routePoints, tel,
                description, imgUri);
    }

    private String getScreenshotPath() {
        return StoragePaths.getInstance().feedbackDir + "/routeError.jpg";
    }

    /**
     * Checks run in order: login first, then, only when no tag is chosen, a non-empty description.
     * Each failure shows a toast and returns false, so nothing is sent.
     */
    private boolean checkSubmitValid() {
        if (!AppHelper.getInstance().isLoggedIn()) {
            Toast.makeText(context, "请先登入", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.equals("-", selectedQuestion)) {
            // 没有选择类型时，必须填写问题描述
            if (TextUtils.isEmpty(mEtDescription.getText().toString())) {
                Toast.makeText(context, "请填补全问题描述", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @OnClick(R.id.tv_construction_closed)
    public void construction_closed() {
        selectQuestion(mTvConstructionClosed.getText().toString());
    }

    /**
     * Stores the name and marks as selected exactly the tag views whose text equals it; handleBack
     * passes "-" to clear the choice.
     */
    private void selectQuestion(String name) {
        selectedQuestion = name;
        for (int i = 0; i < questionTypeViews.size(); i++) {
            TextView textView = questionTypeViews.get(i);
            if (TextUtils.equals(name, textView.getText().toString())) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * Called when returning from the form, so the next visit starts with empty fields.
     */
    private void clearInputs() {
        mEtDescription.setText("");
        mEtTelephone.setText("");
    }

    @OnClick(R.id.tv_one_way_traffic)
    public void one_way_traffic() {
        selectQuestion(mTvOneWayTraffic.getText().toString());
    }

    @OnClick(R.id.tv_no_steering)
    public void no_steering() {
        selectQuestion(mTvNoSteering.getText().toString());
    }

    @OnClick(R.id.tv_no_way)
    public void no_way() {
        selectQuestion(mTvNoWay.getText().toString());
    }

    /**
     * Recentres on the current location and, for type 0 on the first-level panel, restarts snap
     * polling so confirm is re-enabled once the map comes to rest.
     */
    @OnClick(R.id.ll_location_location)
    public void locateToMyPosition() {
        mapPresenter.getMapAnimator().beginAnimation()
                .setWorldCenter(locationPresenter.getLocation())
                .setDuration(0.5f)
                .commitAnimation();
        startTimerIfRoadBlocked();
    }

    /**
     * Moves from the first-level panel to the description form. Type 0 shows the tag row and pins
     * the snapped point; types 1 and 2 hide the tags and pin the current map center.
     */
    @OnClick(R.id.tv_report_errors_confirm)
    public void reportErrorsConfirm() {
        switch (questionType) {
            case 0:
                showProblemDescription();
                mLlProblemTag.setVisibility(View.VISIBLE);
                showPositionAnnotation(intersectionPoint);
                break;
            case 1:
                showProblemDescription();
                mLlProblemTag.setVisibility(View.GONE);
                showPositionAnnotation(mapPresenter.getMapRenderer().getWorldCenter());
                break;
            case 2:
                showProblemDescription();
                mLlProblemTag.setVisibility(View.GONE);
                showPositionAnnotation(mapPresenter.getMapRenderer().getWorldCenter());
                break;
            default:
                break;
        }
    }

    /**
     * Hides the screen-fixed pin and adds a map annotation at location in its place, using the
     * same icon id as the asset loaded in showQuestionType. The reference is kept so
     * resetToReportPanel can remove it.
     */
    private void showPositionAnnotation(Point location) {
        mIvPositionIcon.setVisibility(View.GONE);
        Vector2DF anchor = new Vector2DF(0.5f, 0.9f);
        int alarmIcon = 1418;
        positionAnnotation = new Annotation(7, location, alarmIcon, anchor);
        positionAnnotation.setZLevel(20);
        mapPresenter.getMapRenderer().addAnnotation(positionAnnotation);
    }

    private void showProblemDescription() {
        mTvReportErrorsConfirm.setVisibility(View.GONE);
        mLlReportErrors.setVisibility(View.GONE);
        mLlProblemDescription.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_scheme_bypass)
    public void roadBlocked() {
        // 道路不通
        showQuestionType("道路不通", 0, false);
    }

    @OnClick(R.id.ll_scheme_bypass_2)
    public void schemeBypass() {
        // 方案绕路
        showQuestionType("方案绕路", 1, true);
    }

    @OnClick(R.id.ll_other_questions)
    public void otherQuestions() {
        // 其他问题
        showQuestionType("其他问题", 2, true);
    }

    /**
     * The pin drawable is read from assets once and cached, so later calls reuse it. If open
     * fails, the stream stays null and the close step is skipped. isEnabled is false only for type
     * 0, whose confirm waits for the snap timer.
     */
    private void showQuestionType(String problemTypeTip, int questionType, boolean isEnabled) {
        if (positionIconDrawable == null) {
            InputStream open = null;
            try {
                open = assetManager.open("navicore/res/icons/1418.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            positionIconDrawable = Drawable.createFromStream(open, null);
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setReportVisible(true);
        mIvPositionIcon.setImageDrawable(positionIconDrawable);
        mTvQuestionTypeTip.setText(problemTypeTip);
        this.questionType = questionType;
        mTvReportErrorsConfirm.setEnabled(isEnabled);
    }

    /**
     * true shows the first-level panel (confirm button and pin) and hides the type choice; false
     * does the reverse.
     */
    private void setReportVisible(boolean isVisible) {
        mRlChoiceQuestion.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mTvReportErrorsConfirm.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mIvPositionIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the start, end and middle annotations if they are set, plus every annotation in the
     * list, from the map renderer.
     */
    private void removeAnnotations() {
        if (startAnnotation != null) {
            mapPresenter.getMapRenderer().removeAnnotation(startAnnotation);
            startAnnotation = null;
        }
        if (endAnnotation != null) {
            mapPresenter.getMapRenderer().removeAnnotation(endAnnotation);
            endAnnotation = null;
        }
        if (midAnnotation != null) {
            mapPresenter.getMapRenderer().removeAnnotation(midAnnotation);
            midAnnotation = null;
        }
        for (int i = 0; i < annotations.size(); i++) {
            mapPresenter.getMapRenderer().removeAnnotation(annotations.get(i));
        }
    }

    private void hideScaleView(CustomScaleView customScaleView) {
        ScaleViewHelper.hide(customScaleView);
    }

    /**
     * Returns false in every case, including after handling back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    /**
     * Picks the level from visibility. A visible confirm button means the first-level panel, whose
     * timer is cancelled so a pending tick cannot snap or enable confirm. A visible description
     * form means the second level. Otherwise the type choice is showing, and back leaves the
     * screen by restoring the route style, removing annotations and posting an empty
     * PoiTouchHolder.
     */
    public void handleBack() {
        // 判断是运动到了第几个阶段
        if (mTvReportErrorsConfirm.getVisibility() == View.VISIBLE) {
            // 底部view的一级菜单
            cancelCenterTimer();
            // Returning to the type choice also clears the tag and recentres on the user's
            // location.
            setReportVisible(false);
            // 移动到自车处
            selectQuestion("-");
            mapPresenter.getMapAnimator().beginAnimation()
                    .setWorldCenter(locationPresenter.getLocation())
                    .setDuration(0.5f)
                    .commitAnimation();
        } else if (mLlProblemDescription.getVisibility() == View.VISIBLE) {
            // 底部view的二级菜单
            switch (questionType) {
                // Type 0 passes false so confirm waits for a fresh snap, and its tag is cleared
                // too; types 1 and 2 keep confirm enabled.
                case 0:
                    // 返回一级菜单
                    resetToReportPanel(false);
                    selectQuestion("-");
                    break;
                case 1:
                    // 返回一级菜单
                    resetToReportPanel(true);
                    break;
                case 2:
                    // 返回一级菜单
                    resetToReportPanel(true);
                    break;
                default:
                    break;
            }

        } else {
            // 主界面的菜单
            routePresenter.applyPreviewStyle(false);
            removeAnnotations();
            EventBus.getDefault().post(new PoiTouchHolder(null));
        }
    }

    /**
     * Restores the first-level panel: removes the placed annotation, shows the pin again,
     * recentres on the location and clears the form. The argument sets whether confirm is enabled.
     */
    public void resetToReportPanel(boolean isSubmitEnabled) {
        mTvReportErrorsConfirm.setVisibility(View.VISIBLE);
        mLlProblemDescription.setVisibility(View.GONE);
        mLlReportErrors.setVisibility(View.VISIBLE);
        mapPresenter.getMapAnimator().beginAnimation()
                .setWorldCenter(locationPresenter.getLocation())
                .setDuration(0.5f)
                .commitAnimation();
        mapPresenter.getMapRenderer().removeAnnotation(positionAnnotation);
        mIvPositionIcon.setVisibility(View.VISIBLE);
        clearInputs();
        mTvReportErrorsConfirm.setEnabled(isSubmitEnabled);
    }

    /**
     * Calls handleBack until the screen is left, from any level. From the form, the first call
     * returns to the panel, which makes the second check true; a second call returns to the type
     * choice, and the last call leaves. From the panel only the last two calls run, and from the
     * type choice only the last.
     */
    public void backToMap() {
        if (mLlProblemDescription.getVisibility() == View.VISIBLE) {
            // 返回上一级菜单
            handleBack();
        }
        if (mTvReportErrorsConfirm.getVisibility() == View.VISIBLE) {
            // 底部view的一级菜单
            handleBack();
        }
        handleBack();
    }

    /**
     * The post defers the work until after layout so getHeight is measured, then sets the bottom
     * margin to half the height plus 100; for example, a height of 80 gives 140. The null check
     * covers a run after unbind.
     */
    View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            mIvPositionIcon.post(new Runnable() {
                @Override
                public void run() {
                    if (mIvPositionIcon != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mIvPositionIcon.getLayoutParams();
                        layoutParams.bottomMargin = mIvPositionIcon.getHeight() / 2 + 100;
                        mIvPositionIcon.setLayoutParams(layoutParams);
                    }
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    };
}
