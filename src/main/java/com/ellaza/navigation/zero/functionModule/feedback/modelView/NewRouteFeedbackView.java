/*
 * Builds a scrollable form for reporting a new road and sends it through the shared feedback
 * presenter. Tapping the position picker clears the presenter's stored points and posts a
 * NEW_ROUTE position event. Submit requires a road name and both a from point and a to point held
 * by the presenter, then sends the two points, the text fields and the image Uris. As with the POI
 * form, a touched input becomes currentEdit, which the keyboard callbacks and the Enter action act
 * on. The host calls setBaseFragment, forwards activity results to handleActivityResult, and calls
 * release.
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

import java.util.ArrayList;
import java.util.List;

/**
 * “新增道路” 的反馈view
 */
public class NewRouteFeedbackView extends ScrollView implements View.OnClickListener, View.OnTouchListener,
        TextView.OnEditorActionListener {
    private Context context;
    private FeedbackSelectPositionCommonView selectPositionView;
    private FeedbackEditCommonView nameView;
    private FeedbackEditCommonView addressView;
    private FeedbackTakePhotoCommonView takePhotoView;
    private FeedbackEditCommonView questionView;
    private FeedbackEditCommonView userPhoneView;
    private TextView confirmText;
    private EditTextWithKeyboard nameEdit;  //路段名称
    private EditTextWithKeyboard addressEdit; //路段地址
    private EditTextWithKeyboard userPhoneEdit;
    private EditTextWithKeyboard questionEdit;
    /**
     * Input that the keyboard callbacks and the Enter action work on. It starts as the name input
     * and is replaced by whichever input was touched last.
     */
    private EditTextWithKeyboard currentEdit;
    private AppHelper uiHelper;
    private TrafficFeedbackPresenter presenter;
    private SoftKeyBoardListener softKeyBoardHelper;
    private String routeName;

    public NewRouteFeedbackView(Context context) {
        this(context, null);
    }

    public NewRouteFeedbackView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NewRouteFeedbackView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Inflates with this view as parent, so each findViewById below searches the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.feedback_new_route_view, this);

        selectPositionView = (FeedbackSelectPositionCommonView) findViewById(R.id.select_position_view);
        nameView = (FeedbackEditCommonView) findViewById(R.id.name_view);
        addressView = (FeedbackEditCommonView) findViewById(R.id.address_view);
        takePhotoView = (FeedbackTakePhotoCommonView) findViewById(R.id.take_photo);
        questionView = (FeedbackEditCommonView) findViewById(R.id.question_view);
        userPhoneView = (FeedbackEditCommonView) findViewById(R.id.user_phone_view);
        confirmText = (TextView) findViewById(R.id.user_feedback_confirm);

        uiHelper = AppHelper.getInstance();
        presenter = TrafficFeedbackPresenter.getInstance();

        selectPositionView.getPositionSelectIv().setOnClickListener(this);
        confirmText.setOnClickListener(this);

        initEditTexts();
    }

    private void initEditTexts() {
        initSoftKeyBoardHelper();
        nameEdit = nameView.getFeedbackEdit();
        addressEdit = addressView.getFeedbackEdit();
        userPhoneEdit = userPhoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        currentEdit = nameView.getFeedbackEdit();

        //初始化首次光标都不显示
        nameEdit.setCursorVisible(false);
        addressEdit.setCursorVisible(false);
        userPhoneEdit.setCursorVisible(false);
        questionEdit.setCursorVisible(false);

        nameEdit.setOnTouchListener(this);
        addressEdit.setOnTouchListener(this);
        userPhoneEdit.setOnTouchListener(this);
        questionEdit.setOnTouchListener(this);

        nameEdit.setOnEditorActionListener(this);
        addressEdit.setOnEditorActionListener(this);
        userPhoneEdit.setOnEditorActionListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

    public void initSoftKeyBoardHelper() {
        // The context is cast, so this view must be created with an Activity context or
        // construction throws ClassCastException.
        softKeyBoardHelper = new SoftKeyBoardListener((Activity) context);
        softKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The cursor is visible on the current input only while the keyboard is shown.
                currentEdit.setCursorVisible(true);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                currentEdit.setCursorVisible(false);
            }
        });
    }

    public EditTextWithKeyboard getCurrentEdit() {
        return currentEdit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because only the four inputs get this listener. Returning false lets the
        // input handle the touch itself.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter, reported as IME_NULL, hides the keyboard and is consumed; other actions keep
        // their default handling.
        if (actionId == EditorInfo.IME_NULL) {
            uiHelper.toggleSoftInput(false, currentEdit);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_select_iv:
                // Stored from and to points are cleared before a new selection starts, so
                // hasFromAndToPoints fails until both points are picked again.
                presenter.clearPoints();
                org.greenrobot.eventbus.EventBus.getDefault().post(new FeedbackPositionEvent("NEW_ROUTE"));
                uiHelper.toggleSoftInput(false, currentEdit);
                break;
            case R.id.user_feedback_confirm:
                submit();
                break;
        }
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        takePhotoView.setBaseFragment(baseFragment);
    }

    public void resetSelectPosition() {
        selectPositionView.captureSelectedPosition();
    }

    /**
     * Only toText is used here. It fills the address input and is kept in routeName, while
     * startPoint and fromText are not read.
     */
    public void setRouteAddress(Point startPoint, String fromText, String toText) {
        routeName = toText;
        addressEdit.setText(toText);
    }

    private void submit() {
        if (validateInput()) {
            submitNewRoute();
        }
    }

    /**
     * 输入效验
     *
     * @return 是否通过验证
     */
    private boolean validateInput() {
        // The road name is required and is checked before the points.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            Toast.makeText(context, "请填写新增道路名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both route ends must be held by the presenter. For example, if only a from point was
        // picked after the reset in onClick, this fails with a toast.
        if (!presenter.hasFromAndToPoints()) {
            Toast.makeText(context, "请选择道路起终点的位置", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches only on requestCode. 111 adds the Uri from the result Intent, and 222 adds the
        // photo view's taken-photo Uri.
        if (requestCode == 111) {
            takePhotoView.addImage(data.getData());
        } else if (requestCode == 222) {
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());
        } else if (requestCode == 333) {
            // The Uris are copied before clearing so they can be re-added in the same order, which
            // rebuilds the photo view.
            List<Uri> uriList = new ArrayList<>();
            uriList.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.removeImages();
            for (Uri uri : uriList) {
                takePhotoView.addImage(uri);
            }
        }
    }


    private void submitNewRoute() {
        AppHelper.getInstance().showLoadingDialog(true);
        // Points are added in from-then-to order, taken from the presenter rather than from the
        // position view.
        List<Point> points = new ArrayList<>();
        points.add(presenter.getFromPoint());
        points.add(presenter.getToPoint());
        // Reported as type newRoad. The business-time and store-phone slots and two other slots
        // are sent empty.
        presenter.submitEventReport("newRoad", nameEdit.getText().toString(), addressEdit.getText().toString(),
                "", "", userPhoneEdit.getText().toString(), "", questionEdit.getText().toString(),
                points, "", takePhotoView.getImageUris());
    }

    public void release() {
        // Only the photo view's selection dialog is dismissed, since this form has no
        // business-time dialog.
        takePhotoView.dismissSelectDialog();
    }
}
