/*
 * Builds a scrolling form for reporting a wrong place location. It wires an address, contact-phone
 * and question field to shared touch, editor-action and keyboard listeners, and tracks the last
 * touched field in currentEdit. The new location is not picked here: the select icon only posts a
 * FeedbackPositionEvent, and the new point is later read from presenter.getNavPoint(). fillData
 * must run before confirm, since hasChanges and submitFeedback use its point. The report carries
 * the old and new coordinates, any address change and the photo URIs, and is sent through
 * TrafficFeedbackPresenter.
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
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.event.dialog.FeedbackPositionEvent;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackSelectPositionCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PoiLocationErrorView extends ScrollView implements View.OnClickListener,View.OnTouchListener, TextView.OnEditorActionListener{
    private Context context;
    private Point position;
    /**
     * originalName is never edited here; it is passed unchanged as the name in the report.
     */
    private String originalName, originalAddress;
    private ScrollView scrollView;
    private FeedbackSelectPositionCommonView selectPositionView;
    private FeedbackEditCommonView addressView, userPhoneView, questionView;
    private FeedbackTakePhotoCommonView takePhotoView;
    private TextView confirmView;

    private EditTextWithKeyboard addressEdit, userPhoneEdit, questionEdit;
    private EditTextWithKeyboard currentEdit;
    private SoftKeyBoardListener keyboardWatcher;
    private AppHelper keyboardHelper;
    private TrafficFeedbackPresenter presenter;

    public PoiLocationErrorView(Context context) {
        this(context, null);
    }

    public PoiLocationErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiLocationErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_poi_location_error_view, this);

        scrollView = view.findViewById(R.id.user_feedback_scroll);
        selectPositionView = view.findViewById(R.id.select_position_view);
        addressView = view.findViewById(R.id.address_view);
        userPhoneView = view.findViewById(R.id.user_phone_view);
        takePhotoView = view.findViewById(R.id.take_photo);
        questionView = view.findViewById(R.id.question_view);
        confirmView = view.findViewById(R.id.user_feedback_confirm);

        selectPositionView.getPositionSelectIv().setOnClickListener(this);
        confirmView.setOnClickListener(this);

        keyboardHelper = AppHelper.getInstance();
        presenter = TrafficFeedbackPresenter.getInstance();
        bindEdits();
    }

    private void bindEdits() {
        initKeyboardWatcher();

        addressEdit = addressView.getFeedbackEdit();
        userPhoneEdit = userPhoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        // Defaults to the address field so the keyboard callbacks have a field before any touch.
        currentEdit = addressView.getFeedbackEdit();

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

    public void initKeyboardWatcher() {
        // Requires an Activity context; any other Context fails this cast.
        keyboardWatcher = new SoftKeyBoardListener((Activity) context);
        keyboardWatcher.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                currentEdit.setCursorVisible(true);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                currentEdit.setCursorVisible(false);
            }
        });
    }

    public void setBaseFragment(BaseFragment fragment) {
        takePhotoView.setBaseFragment(fragment);
    }

    public void clearPosition() {
        // Delegates to the select-position view; nothing in this view's own state changes.
        selectPositionView.captureSelectedPosition();
    }

    public EditTextWithKeyboard getCurrentEdit() {
        return currentEdit;
    }

    public void fillData(Point position, String name, String address) {
        this.position = position;
        this.originalName = name;
        this.originalAddress = address;
        // Only the address is shown; the name and position are kept for the report.
        addressEdit.setText(originalAddress);
    }

    /**
     * Activity返回onActivityResult方法被调用后处理图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            takePhotoView.addImage(data.getData());

        } else if (requestCode == 222) {
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());

        } else if (requestCode == 333) {
            // Copies the URIs before clearing so they can be re-added in order afterwards.
            List<Uri> uris = new ArrayList<>();
            uris.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.removeImages();

            for (Uri uri : uris) {
                takePhotoView.addImage(uri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_select_iv:
                // The position picker is reached through an EventBus post tagged
                // "POI_LOCATION_ERROR", and the keyboard is closed afterwards.
                EventBus.getDefault().post(new FeedbackPositionEvent("POI_LOCATION_ERROR"));
                keyboardHelper.toggleSoftInput(false, currentEdit);
                break;
            case R.id.user_feedback_confirm:
                submit();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because only the three edits register this listener; returning false
        // keeps the field's own touch handling.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_UNSPECIFIED closes the keyboard and consumes the action.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            keyboardHelper.toggleSoftInput(false, currentEdit);
            return true;
        }
        return false;
    }

    private void submit() {
        if (hasChanges()) {
            submitFeedback();
        }
    }

    private boolean hasChanges() {
        // Only the location counts as a change. If the navigation point still equals the point
        // from fillData, a toast blocks submission even when the address or question changed.
        // position is null until fillData runs.
        if (position.equals(presenter.getNavPoint())) {
            Toast.makeText(context, "需要修改后才能提交", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitFeedback() {
        AppHelper.getInstance().showLoadingDialog(true);

        String position = presenter.buildPoiInfoText();
        // Both points go through formatCoordinate on x and y and are written as "(x,y)".
        String oldLoc = "(" + presenter.formatCoordinate(this.position.x)
                + "," + presenter.formatCoordinate(this.position.y) + ")";
        String newLoc = "(" + presenter.formatCoordinate(presenter.getNavPoint().x)
                + "," + presenter.formatCoordinate(presenter.getNavPoint().y) + ")";
        // The location row is always written, so the table has at least one row. The address row
        // follows only when the edit differs from originalAddress, which must not be null here.
        String info = "||字段类型||原值||新值||\n" +
                 String.format("|位置|%s|%s|", oldLoc, newLoc);
        if (!originalAddress.equals(addressEdit.getText().toString())) {
            info = info + "\n" +
                    String.format("|地址|%s|%s|", originalAddress, addressEdit.getText().toString());
        }
        info = info + (TextUtils.isEmpty(position) ? "" : "\n" + position);

        List<Point> points = new ArrayList<>();
        // The point list holds the original position; the new one appears only in info.
        points.add(this.position);
        // Business time and store phone are sent empty, since this form has neither.
        presenter.submitEventReport("poiError", originalName, addressEdit.getText().toString(), "", "",
                userPhoneEdit.getText().toString(),
                "locationError",
                questionEdit.getText().toString(),
                points, info, takePhotoView.getImageUris());
    }


    public void release() {
        // Clears the photo view; this form has no dialog to dismiss.
        takePhotoView.clearAll();
    }
}
