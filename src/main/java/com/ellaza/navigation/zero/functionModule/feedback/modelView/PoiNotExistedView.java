/*
 * Scrolling feedback form for reporting that a POI no longer exists. The user must enter a
 * description and may add a phone number and photos. Confirm checks only that the description is
 * not empty, then shows the loading dialog. It sends the name and address stored by fillData,
 * together with the presenter's current nav point, through the shared TrafficFeedbackPresenter. As
 * in the other forms, currentEdit follows the last touched field so the keyboard callbacks and
 * keyboard hiding act on it.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈：POI不存在
 */
public class PoiNotExistedView extends ScrollView implements View.OnTouchListener,
        TextView.OnEditorActionListener {
    /**
     * initKeyboardWatcher casts this to Activity, so an Activity context is required.
     */
    private Context context;
    private TrafficFeedbackPresenter presenter;
    private AppHelper appHelper;
    private SoftKeyBoardListener keyboardHelper;
    private EditTextWithKeyboard userPhoneEdit, questionEdit, currentEdit;
    private ScrollView scrollView;
    private LinearLayout titleContainer;
    private FeedbackTakePhotoCommonView takePhotoView;
    private FeedbackEditCommonView userPhoneView;
    private FeedbackEditCommonView questionView;
    /**
     * poiName and poiAddress are set only by fillData and stay null until it runs. They are passed
     * to the report as they are.
     */
    private String poiName;
    private String poiAddress;

    public PoiNotExistedView(Context context) {
        this(context, null);
    }

    public PoiNotExistedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiNotExistedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is attached directly to this ScrollView, and the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_poi_not_exited_view, this);
        scrollView = view.findViewById(R.id.user_feedback_scroll);
        titleContainer = view.findViewById(R.id.title_container);
        questionView = view.findViewById(R.id.question_view);
        takePhotoView = view.findViewById(R.id.take_photo);
        userPhoneView = view.findViewById(R.id.user_phone_view);
        // This class does not implement OnClickListener, so the confirm button gets its own
        // listener that calls submit.
        view.findViewById(R.id.user_feedback_confirm).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                submit();
            }
        });
        appHelper = AppHelper.getInstance();
        presenter = TrafficFeedbackPresenter.getInstance();

        initEditTexts();
    }

    private void initEditTexts() {
        initKeyboardWatcher();
        userPhoneEdit = userPhoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        // The description field is the default current field, so keyboard callbacks before any
        // touch toggle its cursor.
        currentEdit = questionView.getFeedbackEdit();
        userPhoneEdit.setCursorVisible(false);
        questionEdit.setCursorVisible(false);
        userPhoneEdit.setOnTouchListener(this);
        questionEdit.setOnTouchListener(this);
        userPhoneEdit.setOnEditorActionListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

    public void initKeyboardWatcher() {
        // Each call replaces keyboardHelper. The callbacks read currentEdit at the time they fire.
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

    public EditTextWithKeyboard getCurrentEdit() {
        return currentEdit;
    }

    /**
     * @param point       poi经纬度
     * @param poiName     poi名字
     * @param poiAddress  对应的地址
     */
    public void fillData(Point point, String poiName, String poiAddress) {
        // The point argument is not stored. The location in the report comes from
        // presenter.getNavPoint at submit time.
        this.poiName = poiName;
        this.poiAddress = poiAddress;
    }

    private void submit() {
        if (validateInput()) {
            submitFeedback();
        }
    }

    /**
     * Only the description is required. An empty phone passes, while an empty description shows a
     * toast and stops the submit.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(questionEdit.getText().toString())) {
            Toast.makeText(context, "请描述问题后提交", Toast.LENGTH_SHORT).show();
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
        // Code 111 adds the intent's data URI, 222 adds the photo view's capture URI, and 333
        // rebuilds the thumbnails from a copy of the current URIs.
        if (requestCode == 111) {
            takePhotoView.addImage(data.getData());
        } else if (requestCode == 222) {
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());
        } else if (requestCode == 333) {
            // 重新刷新图片显示
            List<Uri> imageUris = new ArrayList<>();
            imageUris.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.removeImages();
            for (Uri uri : imageUris) {
                takePhotoView.addImage(uri);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because only the phone and description fields register this listener.
        // Returning false keeps their normal touch handling.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL hides the keyboard for the current field and is consumed. Any other action
        // falls through to the default handling.
        if (actionId == EditorInfo.IME_NULL) {
            appHelper.toggleSoftInput(false, currentEdit);
            return true;
        }
        return false;
    }

    private void submitFeedback() {
        AppHelper.getInstance().showLoadingDialog(true);

        String poiInfo = presenter.buildPoiInfoText();
        // The table header is added only when poiInfo is not empty. For example, poiInfo "X" gives
        // "||字段类型||原值||新值||\nX", and an empty poiInfo gives "".
        String description = !TextUtils.isEmpty(poiInfo) ? "||字段类型||原值||新值||\n"
                + poiInfo : "";
        List<Point> points = new ArrayList<>();
        // The points list holds the single point the presenter has at the moment of submission.
        points.add(presenter.getNavPoint());

        // The subtype is "notExisted". The address argument is the stored poiAddress, not text
        // typed by the user.
        presenter.submitEventReport("poiError", poiName, poiAddress, "", "",
                userPhoneEdit.getText().toString(), "notExisted",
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
