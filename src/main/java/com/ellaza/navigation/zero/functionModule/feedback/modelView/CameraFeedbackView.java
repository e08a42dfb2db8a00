/*
 * A scrollable form for reporting a problem with a road camera at a chosen map position. The user
 * picks one of three problem buttons and, for two of them, one of six category buttons, then can
 * add a description and photos. The selected flags on those buttons are the state `validateInput`
 * checks, while the strings `cameraProblem` and `violationType` are what get sent. Tapping the
 * position icon posts a `FeedbackPositionEvent` tagged "CAMERA". Submission compares the
 * presenter's nav point with the point given to `setPoint`, then sends that nav point as the
 * report's single location.
 */
package com.ellaza.navigation.zero.functionModule.feedback.modelView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.event.dialog.FeedbackPositionEvent;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackSelectPositionCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import java.util.ArrayList;
import java.util.List;

public class CameraFeedbackView extends ScrollView implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {

    /**
     * Used for inflation, colors and Toasts; it is cast to `Activity` for the keyboard listener,
     * so it must be one.
     */
    private Context context;
    private ScrollView scrollView;

    private TextView moreButton;
    private TextView lackButton;
    private TextView typeErrorButton;
    private TextView emergencyLaneButton;
    private TextView redLightButton;
    private TextView busButton;
    private TextView speedLimitButton;
    private TextView rulesBreakButton;
    private TextView otherTypeButton;
    private FeedbackSelectPositionCommonView selectPositionView;
    private FeedbackTakePhotoCommonView takePhotoView;
    private EditTextWithKeyboard questionEdit;
    private FeedbackEditCommonView questionView;
    private TextView confirmButton;
    private LinearLayout sureMessageContainer;
    /**
     * Each list works as a single-choice group: the select methods mark the clicked button and
     * clear the others in the same list.
     */
    private List<TextView> violationButtons = new ArrayList<>();
    private List<TextView> cameraProblemButtons = new ArrayList<>();

    /**
     * Sent after a label prefix on submit; it is reset to empty whenever the "more" problem is
     * chosen.
     */
    private String violationType = "";
    private String cameraProblem = "";
    private SoftKeyBoardListener keyBoardWatcher;
    private AppHelper keyboardHelper;
    /**
     * The reference point given through `setPoint`; while the presenter's nav point still equals
     * it, `validateInput` refuses to submit.
     */
    private Point eyePosition;
    private TrafficFeedbackPresenter feedbackPresenter;

    public CameraFeedbackView(Context context) {
        this(context, null);
    }

    public CameraFeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Buttons are added to their groups before the listener loops, so every button in both groups
     * receives this click listener.
     */
    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.feedback_camera_report_view, this);
        scrollView = (ScrollView) root.findViewById(R.id.user_feedback_scroll);
        moreButton = (TextView) root.findViewById(R.id.tv_camera_more);
        lackButton = (TextView) root.findViewById(R.id.tv_camera_lack);
        typeErrorButton = (TextView) root.findViewById(R.id.tv_camera_type_error);
        sureMessageContainer = (LinearLayout) root.findViewById(R.id.sure_message_container);
        emergencyLaneButton = (TextView) root.findViewById(R.id.tv_emergency_lane);
        redLightButton = (TextView) root.findViewById(R.id.tv_red_light);
        busButton = (TextView) root.findViewById(R.id.tv_bus);
        speedLimitButton = (TextView) root.findViewById(R.id.tv_speed_limit);
        rulesBreakButton = (TextView) root.findViewById(R.id.tv_rules_break);
        otherTypeButton = (TextView) root.findViewById(R.id.tv_other_type);
        selectPositionView = (FeedbackSelectPositionCommonView) root.findViewById(R.id.select_position_view);
        takePhotoView = (FeedbackTakePhotoCommonView) root.findViewById(R.id.take_photo);
        questionView = (FeedbackEditCommonView) root.findViewById(R.id.question_view);
        confirmButton = (TextView) root.findViewById(R.id.user_feedback_confirm);

        cameraProblemButtons.add(moreButton);
        cameraProblemButtons.add(lackButton);
        cameraProblemButtons.add(typeErrorButton);
        violationButtons.add(emergencyLaneButton);
        violationButtons.add(redLightButton);
        violationButtons.add(busButton);
        violationButtons.add(speedLimitButton);
        violationButtons.add(rulesBreakButton);
        violationButtons.add(otherTypeButton);

        for (TextView cameraButton : cameraProblemButtons) {
            cameraButton.setOnClickListener(this);
        }

        for (TextView face : violationButtons) {
            face.setOnClickListener(this);
        }

        selectPositionView.getPositionSelectIv().setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        keyboardHelper = AppHelper.getInstance();
        feedbackPresenter = TrafficFeedbackPresenter.getInstance();
        initQuestionEdit();
    }

    /**
     * The keyboard listener is registered before `questionEdit` is read; its callbacks only
     * dereference the field later, once the keyboard actually changes.
     */
    private void initQuestionEdit() {
        listenSoftKeyBoard();
        questionEdit = questionView.getFeedbackEdit();
        questionEdit.setCursorVisible(false);
        questionEdit.setOnTouchListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

    /**
     * There is a single edit field, so the keyboard callbacks toggle that field's cursor directly.
     */
    public void listenSoftKeyBoard() {
        keyBoardWatcher = new SoftKeyBoardListener((Activity) context);
        keyBoardWatcher.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                questionEdit.setCursorVisible(true);
            }

            @Override
            public void onKeyboardHidden(int height) {
                questionEdit.setCursorVisible(false);
            }
        });
    }

    public EditTextWithKeyboard getCurrentEdit() {
        return questionEdit;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        takePhotoView.setBaseFragment(baseFragment);
    }

    /**
     * Expected to be called before the user submits, so the position check has a point to compare
     * against.
     */
    public void setPoint(Point eyePosition) {
        this.eyePosition = eyePosition;
    }

    public void resetSelectPosition() {
        selectPositionView.captureSelectedPosition();
    }

    /**
     * `resultCode` is ignored, and for 111 `data` must be non-null. For 333 the URIs are
     * snapshotted, the list and the shown images are cleared, and each URI is then re-added in
     * order.
     */
    public void handlePhotoResult(int whichDialog, int resultCode, Intent data) {
        if (whichDialog == 111) {
            // image picked from the album
            takePhotoView.addImage(data.getData());
        } else if (whichDialog == 222) {
            // image taken with the camera
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());
        } else if (whichDialog == 333) {
            // rebuild the shown images from the current list
            List<Uri> reShowUris = new ArrayList<>();
            reShowUris.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.dismissSelectDialog();
            takePhotoView.removeImages();
            for (Uri item : reShowUris) {
                takePhotoView.addImage(item);
            }
        }
    }

    public void clearPhotos() {
        takePhotoView.dismissSelectDialog();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the field still gets the touch for focus and the keyboard.
        questionEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // `IME_NULL` is what the platform sends for the Enter key; it hides the keyboard and
        // reports the event as handled.
        if (actionId == EditorInfo.IME_NULL) {
            keyboardHelper.toggleSoftInput(false, questionEdit);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_camera_more:
                // Choosing "more" hides the confirmation block and clears the category, both the
                // string and, through `selectViolationType(null)`, every category button's
                // selection.
                sureMessageContainer.setVisibility(GONE);
                cameraProblem = "多报电子眼";
                violationType = "";
                selectViolationType(null);
                selectCameraProblem((TextView) view);
                break;
            case R.id.tv_camera_lack:
                // The two other problem types show the confirmation block but keep any category
                // already chosen.
                sureMessageContainer.setVisibility(VISIBLE);
                cameraProblem = "缺少电子眼";
                selectCameraProblem((TextView) view);
                break;
            case R.id.tv_camera_type_error:
                sureMessageContainer.setVisibility(VISIBLE);
                cameraProblem = "类型不准";
                selectCameraProblem((TextView) view);
                break;
            case R.id.tv_emergency_lane:
                violationType = "应急车道";
                selectViolationType((TextView) view);
                break;
            case R.id.tv_red_light:
                violationType = "闯红灯";
                selectViolationType((TextView) view);
                break;
            case R.id.tv_bus:
                violationType = "公交车道";
                selectViolationType((TextView) view);
                break;
            case R.id.tv_speed_limit:
                violationType = "限速";
                selectViolationType((TextView) view);
                break;
            case R.id.tv_rules_break:
                violationType = "违章";
                selectViolationType((TextView) view);
                break;
            case R.id.tv_other_type:
                violationType = "其他类型";
                selectViolationType((TextView) view);
                break;
            case R.id.position_select_iv:
                // The position choice is handled elsewhere, through the event bus; the keyboard is
                // hidden so it does not cover what opens next.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FeedbackPositionEvent("CAMERA"));
                keyboardHelper.toggleSoftInput(false, questionEdit);
                break;
            case R.id.user_feedback_confirm:
                submitFeedback();
                break;
        }
    }

    /**
     * Buttons are compared by identity, so passing null, or a view outside the group, deselects
     * and recolors every button.
     */
    private void selectCameraProblem(TextView selectedCameraProblem) {
        for (TextView cameraButton : cameraProblemButtons) {
            if (selectedCameraProblem == cameraButton) {
                cameraButton.setSelected(true);
                cameraButton.setTextColor(ContextCompat.getColor(context, R.color.common_blue));
            } else {
                cameraButton.setSelected(false);
                cameraButton.setTextColor(ContextCompat.getColor(context, R.color.feedback_text_black));
            }
        }
    }

    private void selectViolationType(TextView selectedViolationType) {
        for (TextView violationButton : violationButtons) {
            if (selectedViolationType == violationButton) {
                violationButton.setSelected(true);
                violationButton.setTextColor(ContextCompat.getColor(context, R.color.common_blue));
            } else {
                violationButton.setSelected(false);
                violationButton.setTextColor(ContextCompat.getColor(context, R.color.feedback_text_black));
            }
        }
    }

    /**
     * The problem check reads the buttons' selected flags, not `cameraProblem`. A category is
     * required only for the "lack" and "type error" problems; for "more" none can be selected,
     * because choosing it clears them. The description is not required.
     */
    private boolean validateInput() {
        if (!moreButton.isSelected() && !typeErrorButton.isSelected() && !lackButton.isSelected()) {
            Toast.makeText(context, "请选择问题类型", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (typeErrorButton.isSelected() || lackButton.isSelected()) {
            boolean hasTaped = false;
            for (TextView violationButton : violationButtons) {
                if (violationButton.isSelected()) {
                    hasTaped = true;
                    break;
                }
            }
            if (!hasTaped) {
                Toast.makeText(context, "请选择正确的信息", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // the position still equals the initially set point
        if (feedbackPresenter.getNavPoint().equals(eyePosition)) {
            Toast.makeText(context, "请选择电子眼位置", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitFeedback() {
        if (validateInput()) {
            // The loading indicator is shown only after validation passes.
            keyboardHelper.showLoading(true);
            // A raw list holding one element, the presenter's current nav point, which is sent as
            // the report's location.
            List points = new ArrayList<>();
            points.add(feedbackPresenter.getNavPoint());
            // The category goes out as the label prefix plus `violationType`, which is just the
            // prefix with nothing after it when the problem is "more".
            TrafficFeedbackPresenter.getInstance().submitEventReport("camera", cameraProblem, "", "", "", "", "", questionEdit.getText().toString(),
                    points, "类型：" + violationType, takePhotoView.getImageUris());
        }
    }
}
