/*
 * A scrolling form for reporting a traffic event of one of five types, indexed 0 to 4 in
 * trafficReportTypes. setReportType picks the type and shows only the lane and detail options that
 * belong to it. Taps keep at most one lane and at most one detail selected. On confirm, submit
 * checks the chosen position and builds a point list from state held in the
 * TrafficFeedbackPresenter singleton. It sends the report through reportTrafficEvent (except for
 * type 1) and then through submitEventReport, and finally clears the form. setReportType must be
 * called before submit, because reportType indexes trafficReportTypes.
 */
package com.ellaza.navigation.zero.functionModule.feedback.modelView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event.dialog.FeedbackPositionEvent;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackSelectPositionCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTrafficReportDetailView extends ScrollView implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {
    private Context context;
    private TextView duixiangLane;
    private TextView leftLane;
    private TextView centerLane;
    private TextView rightLane;
    private TextView tongxiangLane;
    private TextView linshiFenglu;
    private TextView changqiFenglu;
    private TextView fenshiduanFenglu;
    private TextView yingxiangTongxing;
    private TextView wufaTongxing;
    private TextView changqiJishui;
    private TextView changqiShigong;
    private TextView guacheng;
    private TextView zhuiwei;
    private TextView guzhang;
    private TextView yanzhongShigu;
    private TextView qingweiYongdu;
    private TextView yanzhongYongdu;
    private TextView jihuBudong;
    private TextView title1;
    private TextView title2;

    private TextView[] laneViews;
    /**
     * One row of options per report type, indexed the same as trafficReportTypes.
     * yingxiangTongxing and wufaTongxing appear in both row 2 and row 4.
     */
    private TextView[] detailViewGroups[];
    /**
     * Every detail option exactly once, used to clear selections, read the selected one and
     * recolour. It holds 14 views, unlike the 16 slots in detailViewGroups.
     */
    private TextView[] detailViews;

    private FeedbackEditCommonView editView;
    private FeedbackTakePhotoCommonView takePhotoView;
    private TrafficFeedbackPresenter presenter;
    private FeedbackSelectPositionCommonView positionSelectView;
    private TextView confirmButton;
    private TextView trafficReportTypeTitle;
    /**
     * Reference point compared with the presenter's nav point in isPositionValid.
     */
    private Point point;

    private String[] trafficReportTypes = {"事故","拥堵","施工","封路","积水"};
    /**
     * -1 means no type has been set, both at start and after reset.
     */
    private int reportType = -1;

    /**
     * The one- and two-argument constructors chain to the three-argument one, so initView runs
     * exactly once whichever is used.
     */
    public FeedbackTrafficReportDetailView(Context context) {
        this(context, null);
    }

    public FeedbackTrafficReportDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackTrafficReportDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated layout directly under this ScrollView, so
        // the views below are found inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_traffic_report_center_view, this);
        editView = (FeedbackEditCommonView) view.findViewById(R.id.question_view);
        takePhotoView = (FeedbackTakePhotoCommonView) view.findViewById(R.id.take_photo);

        duixiangLane = (TextView) view.findViewById(R.id.duixiang_lane);
        leftLane = (TextView) view.findViewById(R.id.left_lane);
        centerLane = (TextView) view.findViewById(R.id.center_lane);
        rightLane = (TextView) view.findViewById(R.id.right_lane);
        tongxiangLane = (TextView) view.findViewById(R.id.tongxiang_lane);

        title1 = (TextView) view.findViewById(R.id.report_detail_title_1);
        title2 = (TextView) view.findViewById(R.id.report_detail_title_2);
        linshiFenglu = (TextView) view.findViewById(R.id.linshi_fenglu);
        changqiFenglu = (TextView) view.findViewById(R.id.changqi_fenglu);
        fenshiduanFenglu = (TextView) view.findViewById(R.id.fenshiduan_fenglu);
        yingxiangTongxing = (TextView) view.findViewById(R.id.yingxiang_tongxing);
        wufaTongxing = (TextView) view.findViewById(R.id.wufa_tongxing);
        changqiJishui = (TextView) view.findViewById(R.id.changqi_jishui);
        changqiShigong = (TextView) view.findViewById(R.id.changqi_shigong);
        guacheng = (TextView) view.findViewById(R.id.guacheng);
        zhuiwei = (TextView) view.findViewById(R.id.zhuiwei);
        guzhang = (TextView) view.findViewById(R.id.guzhang);
        yanzhongShigu = (TextView) view.findViewById(R.id.yanzhong_shigu);
        qingweiYongdu = (TextView) view.findViewById(R.id.qingwei_yongdu);
        yanzhongYongdu = (TextView) view.findViewById(R.id.yanzhong_yongdu);
        jihuBudong = (TextView) view.findViewById(R.id.jihu_budong);

        trafficReportTypeTitle = (TextView) view.findViewById(R.id.traffic_report_type_title);

        positionSelectView = (FeedbackSelectPositionCommonView) view.findViewById(R.id.select_position_view);
        confirmButton = (TextView) view.findViewById(R.id.user_feedback_confirm);
        duixiangLane.setOnClickListener(this);
        leftLane.setOnClickListener(this);
        centerLane.setOnClickListener(this);
        rightLane.setOnClickListener(this);
        tongxiangLane.setOnClickListener(this);
        guacheng.setOnClickListener(this);
        zhuiwei.setOnClickListener(this);
        guzhang.setOnClickListener(this);
        yanzhongShigu.setOnClickListener(this);
        qingweiYongdu.setOnClickListener(this);
        yanzhongYongdu.setOnClickListener(this);
        jihuBudong.setOnClickListener(this);
        yingxiangTongxing.setOnClickListener(this);
        wufaTongxing.setOnClickListener(this);
        changqiShigong.setOnClickListener(this);
        linshiFenglu.setOnClickListener(this);
        changqiFenglu.setOnClickListener(this);
        fenshiduanFenglu.setOnClickListener(this);
        changqiJishui.setOnClickListener(this);

        positionSelectView.getPositionSelectIv().setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        editView.getFeedbackEdit().setOnTouchListener(this);
        editView.getFeedbackEdit().setOnEditorActionListener(this);
        // The cursor stays hidden until the user touches the field; onTouch turns it on.
        editView.getFeedbackEdit().setCursorVisible(false);
        // This must run after the views are found, since the arrays capture the field references
        // as they are at this point.
        initViewGroups();
    }

    private void initViewGroups() {
        detailViewGroups = new TextView[][]{
            {guacheng, zhuiwei,guzhang,yanzhongShigu},
            {qingweiYongdu,yanzhongYongdu,jihuBudong},
            {yingxiangTongxing,wufaTongxing,changqiShigong},
            {linshiFenglu, changqiFenglu, fenshiduanFenglu},
            {yingxiangTongxing, wufaTongxing, changqiJishui}
        };
        laneViews = new TextView[]{duixiangLane,leftLane,centerLane,rightLane,tongxiangLane};
        detailViews = new TextView[]{
            guacheng, zhuiwei,guzhang,yanzhongShigu,
            qingweiYongdu,yanzhongYongdu,jihuBudong,
            changqiShigong,linshiFenglu, changqiFenglu,
            fenshiduanFenglu,
            yingxiangTongxing, wufaTongxing, changqiJishui
        };
        presenter = TrafficFeedbackPresenter.getInstance();
    }

    /**
     * Night mode uses white text and day mode black, for both titles, every detail and lane
     * option, and the edit and photo child views.
     */
    public void setDayNightMode(boolean isNight) {
        title1.setTextColor(ContextCompat.getColor(context,isNight?R.color.white: R.color.black));
        title2.setTextColor(ContextCompat.getColor(context,isNight?R.color.white: R.color.black));
        for (TextView view : detailViews) {
            view.setTextColor(ContextCompat.getColor(context,isNight?R.color.white: R.color.black));
        }
        for (TextView view : laneViews) {
            view.setTextColor(ContextCompat.getColor(context,isNight?R.color.white: R.color.black));
        }
        editView.setDayNightMode(isNight);
        takePhotoView.setDayNightMode(isNight);
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void resetPosition() {
        positionSelectView.captureSelectedPosition();
    }

    public void clearPhotos() {
        takePhotoView.dismissSelectDialog();
    }

    public EditTextWithKeyboard getCurrentEdit() {
        return editView.getFeedbackEdit();
    }

    /**
     * type must be 0 to 4, since it indexes trafficReportTypes at the end and selects a row of
     * detailViewGroups.
     */
    public void setReportType(int type) {
        this.reportType = type;
        // congestion (1) and standing water (4) only offer the opposite and same-direction lanes
        int visibleFlag = View.VISIBLE;
        if (type == 1 || type == 4) {
            visibleFlag = View.GONE;
        }
        // The first lane option is shown for every type, whatever visibleFlag is.
        duixiangLane.setVisibility(View.VISIBLE);
        leftLane.setVisibility(visibleFlag);
        centerLane.setVisibility(visibleFlag);
        rightLane.setVisibility(visibleFlag);
        // The last lane option follows the opposite rule to the middle three: it is shown only for
        // types 1 and 4. For example, type 4 shows the first and last lanes, and type 0 shows the
        // first four.
        tongxiangLane.setVisibility(type == 1 || type == 4 ? View.VISIBLE : View.GONE);
        // While a route is active, the position picker, confirm button and type title are hidden.
        if (NaviPresenter.getInstance().isRouteActive()) {
            positionSelectView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            trafficReportTypeTitle.setVisibility(View.GONE);
        } else {
            positionSelectView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            trafficReportTypeTitle.setVisibility(View.VISIBLE);
        }
        // Everything is hidden first and the chosen row is shown in a second pass. Doing both in
        // one pass would break shared views: for type 2, the row 4 loop would hide
        // yingxiangTongxing and wufaTongxing again after row 2 had shown them.
        for (int i = 0; i < detailViewGroups.length; i++) {
            for (TextView view : detailViewGroups[i]) {
                view.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < detailViewGroups.length; i++) {
            for (TextView view : detailViewGroups[i]) {
                if (i == type) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        // For example, type 1 sets the title to the second entry of trafficReportTypes followed by
        // 上报.
        this.trafficReportTypeTitle.setText(String.format("%s上报",trafficReportTypes[this.reportType]));
    }

    public String[] getTrafficReportDetailStrings() {
        return trafficReportTypes;
    }

    public void setBaseFragment(BaseFragment fragment) {
        takePhotoView.setBaseFragment(fragment);
    }

    /**
     * Lanes and details are cleared separately, so picking a lane never drops the detail choice,
     * and the reverse holds too.
     */
    public void clearLaneSelection() {
        for (TextView view : laneViews) {
            view.setSelected(false);
        }
    }

    public void clearDetailSelection(){
        for (TextView view : detailViews) {
            view.setSelected(false);
        }
    }

    /**
     * Clears text, photos and type only. Lane and detail selections and the presenter's points are
     * left as they are.
     */
    public void reset() {
        editView.getFeedbackEdit().setText("");
        editView.getFeedbackEdit().setCursorVisible(false);
        takePhotoView.clearAll();
        takePhotoView.removeImages();
        reportType = - 1;
    }

    @Override
    public void onClick(View v) {
        // Each option tap clears its own group and then selects the tapped view. This keeps at
        // most one lane and at most one detail selected.
        switch (v.getId()) {
            case R.id.tongxiang_lane:
                clearLaneSelection();
                tongxiangLane.setSelected(true);
                break;
            case R.id.right_lane:
                clearLaneSelection();
                rightLane.setSelected(true);
                break;
            case R.id.duixiang_lane:
                clearLaneSelection();
                duixiangLane.setSelected(true);
                break;
            case R.id.left_lane:
                clearLaneSelection();
                leftLane.setSelected(true);
                break;
            case R.id.center_lane:
                clearLaneSelection();
                centerLane.setSelected(true);
                break;
            case R.id.guacheng:
                clearDetailSelection();
                guacheng.setSelected(true);
                break;
            case R.id.zhuiwei:
                clearDetailSelection();
                zhuiwei.setSelected(true);
                break;
            case R.id.guzhang:
                clearDetailSelection();
                guzhang.setSelected(true);
                break;
            case R.id.yanzhong_shigu:

                clearDetailSelection();
                yanzhongShigu.setSelected(true);
                break;
            case R.id.qingwei_yongdu:
                clearDetailSelection();
                qingweiYongdu.setSelected(true);
                break;
            case R.id.yanzhong_yongdu:

                clearDetailSelection();
                yanzhongYongdu.setSelected(true);
                break;
            case R.id.jihu_budong:

                clearDetailSelection();
                jihuBudong.setSelected(true);
                break;
            case R.id.yingxiang_tongxing:

                clearDetailSelection();
                yingxiangTongxing.setSelected(true);
                break;
            case R.id.wufa_tongxing:

                clearDetailSelection();
                wufaTongxing.setSelected(true);
                break;
            case R.id.changqi_shigong:

                clearDetailSelection();
                changqiShigong.setSelected(true);
                break;
            case R.id.linshi_fenglu:

                clearDetailSelection();
                linshiFenglu.setSelected(true);
                break;
            case R.id.changqi_fenglu:

                clearDetailSelection();
                changqiFenglu.setSelected(true);
                break;
            case R.id.fenshiduan_fenglu:

                clearDetailSelection();
                fenshiduanFenglu.setSelected(true);
                break;
            case R.id.changqi_jishui:

                clearDetailSelection();
                changqiJishui.setSelected(true);
                break;
            case R.id.position_select_iv:
                // pending is true for types 2 and 3, the same types that isPositionValid and
                // submit treat as having from/to points.
                FeedbackPositionEvent positionEvent = new FeedbackPositionEvent("TRAFFIC_EVENT");
                positionEvent.pending = this.reportType == 3 ||
                        this.reportType == 2;
                EventBus.getDefault().post(positionEvent);
                // Hides the soft keyboard for the feedback field before the position picker takes
                // over.
                AppHelper.getInstance().toggleSoftInput(false, editView.getFeedbackEdit());
                break;
            case R.id.user_feedback_confirm:
                submit();
                break;
            default:break;
        }
    }

    /**
     * Shows a toast and returns false when no usable position is chosen. Types 2 and 3 need a
     * non-null from point.
     */
    private boolean isPositionValid() {
        if (reportType == 3 || reportType == 2) {
            if (presenter.getFromPoint() == null) {
                Toast.makeText(context, "请选择位置", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // For types other than construction and road closure, a nav point still equal to the
            // point given through setPoint counts as no position chosen. getNavPoint must not
            // return null here.
            if (presenter.getNavPoint().equals(point)) {
                Toast.makeText(context, "请选择位置", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Stops early when the position is invalid. Every report that passes goes to
     * submitEventReport, and only types other than 1 also go to reportTrafficEvent.
     */
    private void submit() {
        if (!isPositionValid()) return;
        List<Point> points = new ArrayList<>();
        boolean needSetPositionToDirectoryServer = reportType != 1;
        if (needSetPositionToDirectoryServer) {
            // For types 2 and 3 the list always holds two points.
            boolean isMultiLinePosition = reportType == 3 || reportType == 2;
            if (isMultiLinePosition) {
                points.add(presenter.getFromPoint());
                if (presenter.getToPoint() != null) {
                    points.add(presenter.getToPoint());
                } else {
                    // Without a to point, the from point is repeated and address 2 copies address
                    // 1, so the list still has a start and an end. For example, a closure with
                    // only a start point gives [from, from].
                    points.add(presenter.getFromPoint());
                    presenter.setEventAddress2(presenter.getEventAddress1());
                }
            } else {
                points.add(presenter.getNavPoint());
            }
            // If the stored value is exactly "86", stripping the prefix leaves an empty string,
            // and the isEmpty check below restores the fallback.
            String phone = AppPreferences.getInstance().loadString("phoneNumber", "12345678933");
            if (phone.startsWith("86")) {
                // strip the country code prefix
                phone = phone.substring(2);
            }
            // Lane and detail are each prefixed with a pipe: a selected lane "X" gives "|X", and
            // no lane gives "|".
            presenter.reportTrafficEvent(presenter.createToken(TextUtils.isEmpty(phone)? "12345678933":phone),
                    points,
                    presenter.getTimestamp(),
                    String.format("|%s", getLaneInfo()),
                    getTrafficEyeEventType(),
                    String.format("|%s", getDetailInfo()),
                    getMessage());
        } else {
            // Type 1 sends only the nav point and skips the reportTrafficEvent call.
            points.add(presenter.getNavPoint());
        }
        // The point list, message and images built above are reused here; the five empty strings
        // are passed as they stand.
        presenter.submitEventReport("trafficEvent",
                trafficReportTypes[reportType],
                "",
                "",
                "",
                "",
                "",
                getMessage(),
                points,
                getTrafficDetail(),
                getImageUris()
        );
        // The form is reset right after both calls return, so the next report starts with no text,
        // photos or type.
        reset();
    }


    /**
     * Joins lane and detail with a comma, leaving out whichever is empty. For example, lane "A"
     * and detail "B" give "A,B", only "B" gives "B", and neither gives "".
     */
    public String getTrafficDetail() {
        String lane = getLaneInfo();
        String detail = getDetailInfo();
        if (TextUtils.isEmpty(lane)) {
            return TextUtils.isEmpty(detail)? "":detail;
        } else {
            return lane + (TextUtils.isEmpty(detail)?"":","+detail);
        }
    }

    /**
     * Returns the text of the last selected lane, or "" if none is selected. Because onClick
     * clears before selecting, at most one lane is selected.
     */
    private String getLaneInfo() {
        String result = "";
        for (TextView view : laneViews) {
            if (view.isSelected()) {
                result = view.getText().toString();
            }
        }

        return result;
    }

    /**
     * Same rule as getLaneInfo, applied over detailViews.
     */
    private String getDetailInfo() {
        String result = "";
        for (TextView view : detailViews) {
            if (view.isSelected()) {
                result = view.getText().toString();
            }
        }

        return result;
    }

    /**
     * Maps the report type to a fixed code string. Type 1 and any value outside 0 to 4 give "",
     * but submit never calls this for type 1.
     */
    private String getTrafficEyeEventType() {
        String type = "";
        switch (reportType) {
            case 0: // 事故
                type = "1002";
                break;
            case 2:// 施工
                type = "1001";
                break;
            case 3:// 封路
                type = "1004";
                break;
            case 4:// 积水
                type = "1008";
                break;
        }
        return type;
    }

    public String getMessage() {
        return editView.getEditTextContent();
    }

    public List<Uri> getImageUris() {
        return takePhotoView.getImageUris();
    }

    /**
     * Each request code leads to a different way of adding images. For 111, data must not be null,
     * because its URI is read directly.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            takePhotoView.addImage(data.getData());
        } else if (requestCode == 222) {
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());
        } else if (requestCode == 333) {
            // Copies the current URIs, clears both the URI list and the image views, then adds
            // each URI again. This rebuilds the photo strip from the same list in the same order.
            List<Uri> uris = new ArrayList<>();
            uris.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.removeImages();
            for (Uri uri : uris) {
                takePhotoView.addImage(uri);
            }
        }
    }

    public FeedbackTakePhotoCommonView getTakePhoto() {
        return takePhotoView;
    }

    /**
     * Returning false leaves the touch unconsumed, so the edit field still gets it for focus and
     * cursor placement.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        editView.getFeedbackEdit().setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId 0 is EditorInfo.IME_NULL, which is what the Enter key sends. It hides the
        // keyboard and consumes the action. Any other action id is left to the default handling.
        if (actionId == 0) {
            AppHelper.getInstance().toggleSoftInput(false, editView.getFeedbackEdit());
            return true;
        }
        return false;
    }
}
