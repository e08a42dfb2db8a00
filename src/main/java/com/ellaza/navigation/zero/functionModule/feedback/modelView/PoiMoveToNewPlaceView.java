/*
 * Scrolling feedback form for reporting that a POI has moved. It prefills the POI's original
 * address in an editable field, lets the user pick a new position, attach photos, and enter a
 * phone number and a description. fillData must run before confirm, because the change check and
 * the report builder read originalPoint and originalAddress. On confirm, the form submits only
 * when the presenter's nav point differs from the original point or the address text was edited.
 * It then builds a table-style text of the changed fields and passes everything to the shared
 * TrafficFeedbackPresenter. currentEdit follows the last touched field, so the keyboard callbacks
 * and keyboard hiding act on it.
 */
package com.ellaza.navigation.zero.functionModule.feedback.modelView;

import android.app.Activity;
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
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event.dialog.FeedbackPositionEvent;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackSelectPositionCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈：POI搬家
 */
public class PoiMoveToNewPlaceView extends ScrollView implements View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener {
    /**
     * initKeyboardWatcher casts this to Activity, so the view must be built with an Activity
     * context.
     */
    private Context context;
    private TrafficFeedbackPresenter presenter;
    private AppHelper appHelper;
    private SoftKeyBoardListener keyboardHelper;
    /**
     * currentEdit starts as the address field and is replaced on each touch, so keyboard callbacks
     * that come before any touch act on the address field.
     */
    private EditTextWithKeyboard userPhoneEdit, questionEdit, addressEdit, currentEdit;
    // 初始位置经纬度
    private Point originalPoint;
    /**
     * Stored only so it can be sent unchanged as the report's name argument.
     */
    private String poiName;
    /**
     * Baseline that the address text is compared with, both in hasChanges and when the description
     * rows are built.
     */
    private String originalAddress;

    private FeedbackSelectPositionCommonView selectPositionView;
    private FeedbackEditCommonView addressView;
    private FeedbackTakePhotoCommonView takePhotoView;
    private FeedbackEditCommonView userPhoneView;
    private FeedbackEditCommonView questionView;
    private TextView confirmView;

    public PoiMoveToNewPlaceView(Context context) {
        this(context, null);
    }

    public PoiMoveToNewPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so initView runs once per instance, after the
     * superclass is set up.
     */
    public PoiMoveToNewPlaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout directly to this ScrollView, which
        // the findViewById calls below depend on.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_poi_move_to_new_place_view, this);
        selectPositionView = view.findViewById(R.id.select_position_view);
        addressView = view.findViewById(R.id.address_view);
        takePhotoView = view.findViewById(R.id.take_photo);
        userPhoneView = view.findViewById(R.id.user_phone_view);
        questionView = view.findViewById(R.id.question_view);
        confirmView = view.findViewById(R.id.user_feedback_confirm);
        // Only the position icon and the confirm button are routed to onClick, which switches on
        // their ids.
        selectPositionView.getPositionSelectIv().setOnClickListener(this);
        confirmView.setOnClickListener(this);
        appHelper = AppHelper.getInstance();
        presenter = TrafficFeedbackPresenter.getInstance();

        initEditTexts();
    }

    private void initEditTexts() {
        initKeyboardWatcher();
        addressEdit = addressView.getFeedbackEdit();
        userPhoneEdit = userPhoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        currentEdit = addressView.getFeedbackEdit();
        // Cursors start hidden and become visible when a field is touched or the keyboard is
        // shown.
        addressEdit.setCursorVisible(false);
        userPhoneEdit.setCursorVisible(false);
        questionEdit.setCursorVisible(false);
        addressEdit.setOnTouchListener(this);
        userPhoneEdit.setOnTouchListener(this);
        questionEdit.setOnTouchListener(this);
        addressEdit.setOnEditorActionListener(this);
        userPhoneEdit.setOnEditorActionListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

    /**
     * Each call builds a new SoftKeyBoardListener, so calling it again replaces keyboardHelper.
     * The callbacks read currentEdit when they fire, not when they are registered.
     */
    public void initKeyboardWatcher() {
        keyboardHelper = new SoftKeyBoardListener((Activity) context);
        keyboardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override public void onKeyboardShown(int height) {
                currentEdit.setCursorVisible(true);
            }

            @Override public void onKeyboardHidden(int height) {
                currentEdit.setCursorVisible(false);
            }
        });
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        takePhotoView.setBaseFragment(baseFragment);
    }

    public void clearPosition() {
        selectPositionView.captureSelectedPosition();
    }

    public EditTextWithKeyboard getCurrentEdit() {
        return currentEdit;
    }

    /**
     * @param point       poi经纬度
     * @param poiName     poi名字
     * @param poiAddr     对应的地址
     */
    public void fillData(Point point, String poiName, String poiAddr) {
        // These values become the "original" column of the description. Prefilling the address
        // means untouched text equals originalAddress exactly.
        originalPoint = point;
        this.poiName = poiName;
        originalAddress = poiAddr;
        addressEdit.setText(originalAddress);
    }

    private void submit() {
        if (hasChanges()) {
            submitFeedback();
        }
    }

    /**
     * Point.equals compares x and y. If the nav point is still (100,200) as originally and the
     * address text is unchanged, the method shows a toast and returns false. Moving the point or
     * editing one character returns true.
     */
    private boolean hasChanges() {
        if (originalPoint.equals(presenter.getNavPoint())
                && originalAddress.equals(addressEdit.getText().toString())) {
            Toast.makeText(context, "需要修改后才能提交", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 收到拍摄或者选择的图片的uri之后，调用此方法来更新展示列表
     * @param requestCode   请求码
     * @param resultCode    结果码
     * @param data          数据，其中包含uri
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 111 adds the URI carried in the returned intent's data, and 222 adds the URI that
        // the photo view holds for the camera capture. Any other code leaves the images alone.
        if (requestCode == 111) {
            takePhotoView.addImage(data.getData());
        } else if (requestCode == 222) {
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());
        } else if (requestCode == 333) {
            // 重新刷新图片显示
            List<Uri> imageUris = new ArrayList<>();
            // The URIs are copied into a new list first, so they survive clearImageUris and
            // removeImages whether or not getImageUris hands back the internal list. Each one is
            // then re-added to redraw the thumbnails.
            imageUris.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.removeImages();
            for (Uri uri : imageUris) {
                takePhotoView.addImage(uri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_select_iv:
                // The event carries this form's type string. The keyboard is hidden for the last
                // touched field before the position picker takes over.
                EventBus.getDefault().post(new FeedbackPositionEvent("POI_MOVED_TO_NEW_PLACE"));
                appHelper.toggleSoftInput(false, currentEdit);
                break;
            case R.id.user_feedback_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because initEditTexts registers this listener only on the three
        // EditTextWithKeyboard fields. Returning false lets the field still handle the touch for
        // focus and cursor placement.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is consumed by hiding the keyboard and returning true. Other actions return
        // false and keep their default handling.
        if (actionId == EditorInfo.IME_NULL) {
            appHelper.toggleSoftInput(false, currentEdit);
            return true;
        }
        return false;
    }

    private void submitFeedback() {
        AppHelper.getInstance().showLoadingDialog(true);

        // Coordinates are rendered as "(x,y)" through the presenter's formatter, for both the
        // original point and the current nav point.
        String originalPos = "(" + presenter.formatCoordinate(originalPoint.x) + ","
                + presenter.formatCoordinate(originalPoint.y) + ")";
        String newPosX = presenter.formatCoordinate(presenter.getNavPoint().x);
        String newPos = "(" + newPosX + ","
                + presenter.formatCoordinate(presenter.getNavPoint().y) + ")";
        String poiInfo = presenter.buildPoiInfoText();
        String description = "";
        // The table header is written once, ahead of the first changed row. If only the address
        // changed, the text is the header, then "\n|地址|old|new|". If both changed, the position
        // row comes first and the address row is appended after a newline.
        if (!originalPoint.equals(presenter.getNavPoint())) {
            description += String.format("||字段类型||原值||新值||\n|位置|%s|%s|",
                    originalPos, newPos);
        }
        if (!originalAddress.equals(addressEdit.getText().toString())) {
            if (!TextUtils.isEmpty(description)) {
                description += "\n" + String.format("|地址|%s|%s|",
                        originalAddress, addressEdit.getText().toString());
            } else {
                description += String.format("||字段类型||原值||新值||\n|地址|%s|%s|",
                        originalAddress, addressEdit.getText().toString());
            }
        }
        // poiInfo always goes on a new line, so when neither field changed the description begins
        // with "\n".
        if (!TextUtils.isEmpty(poiInfo)) {
            description += "\n" + poiInfo;
        }
        // Only the original point goes into the points list. The new position appears only in the
        // description text.
        List<Point> points = new ArrayList<>();
        points.add(originalPoint);

        // The arguments are, in order: the "poiError" type, the name, the current address text,
        // two empty strings, the phone, the "movedToNewPlace" subtype, the question, the points,
        // the description and the image URIs.
        presenter.submitEventReport("poiError", poiName, addressEdit.getText().toString(),
                "", "", userPhoneEdit.getText().toString(), "movedToNewPlace",
                questionEdit.getText().toString(), points, description,
                takePhotoView.getImageUris());
    }

    /**
     * Dismisses the photo view's selection dialog.
     */
    public void release() {
        takePhotoView.dismissSelectDialog();
    }
}
