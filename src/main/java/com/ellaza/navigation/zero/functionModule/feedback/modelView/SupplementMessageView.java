/*
 * Form for adding a supplement to an existing feedback item. setDetails supplies the item along
 * with the phone and message submitted before, and these prefill the two fields. Confirm requires
 * a login and a non-empty description that differs from the earlier message. It then sends the
 * item's id, the texts and the photo URIs through TrafficFeedbackPresenter. reset clears the
 * baseline, the texts, the item and the photos so the view can be reused. setDetails must come
 * before confirm, since the submit step reads detailsBean.getId().
 */
package com.ellaza.navigation.zero.functionModule.feedback.modelView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.bean.FeedbackItemDetailsBean;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SupplementMessageView extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener {

    /**
     * initKeyboardWatcher casts this to Activity, so an Activity context is required.
     */
    private Context context;
    private EditTextWithKeyboard userPhoneEdit;
    private EditTextWithKeyboard questionEdit;
    private SoftKeyBoardListener keyboardHelper;
    private EditTextWithKeyboard currentEdit;
    private TrafficFeedbackPresenter presenter;
    private String supplementText = "";
    private String pendingText;
    private FeedbackTakePhotoCommonView takePhotoView;
    private FeedbackEditCommonView userPhoneView;
    private FeedbackEditCommonView questionView;
    private TextView confirmView;
    private List<File> imageFiles = new ArrayList<>();
    /**
     * detailsBean is null until setDetails runs and again after reset. The submit step
     * dereferences it.
     */
    private FeedbackItemDetailsBean detailsBean;
    /**
     * originalPhone and originalQuestion are the previously submitted values. validateInput
     * compares the description against originalQuestion.
     */
    private String originalPhone = "";
    private String originalQuestion = "";

    public SupplementMessageView(Context context) {
        this(context, null);
    }

    public SupplementMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupplementMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is attached directly to this RelativeLayout, and the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_supplement_message_view, this);
        questionView = view.findViewById(R.id.question_view);
        userPhoneView = view.findViewById(R.id.user_phone_view);
        takePhotoView = view.findViewById(R.id.take_photo);
        confirmView = view.findViewById(R.id.confirm);

        confirmView.setOnClickListener(this);

        presenter = TrafficFeedbackPresenter.getInstance();

        initEditTexts();
    }

    private void initEditTexts() {
        initKeyboardWatcher();
        userPhoneEdit = userPhoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        // The phone field is the default current field here, unlike the other forms.
        currentEdit = userPhoneView.getFeedbackEdit();
        userPhoneEdit.setCursorVisible(false);
        questionEdit.setCursorVisible(false);
        userPhoneEdit.setOnTouchListener(this);
        questionEdit.setOnTouchListener(this);
        userPhoneEdit.setOnEditorActionListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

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

    /**
     * Besides clearing the texts, the baselines go back to "" so that a later validateInput
     * compares against an empty previous message.
     */
    public void reset() {
        originalPhone = "";
        originalQuestion = "";
        pendingText = "";
        userPhoneEdit.setText("");
        questionEdit.setText("");
        imageFiles.clear();
        detailsBean = null;
        takePhotoView.clearAll();
        takePhotoView.removeImages();
    }

    /**
     * Stores the item and the baselines, then prefills the fields from them.
     */
    public void setDetails(FeedbackItemDetailsBean detailsBean, String phone, String message) {
        this.detailsBean = detailsBean;
        originalPhone = phone;
        originalQuestion = message;
        fillEdits();
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        takePhotoView.setBaseFragment(baseFragment);
    }

    public void fillEdits() {
        // The null checks cover a call made before initEditTexts has run. An empty phone leaves
        // the field's existing text as it is.
        if (!TextUtils.isEmpty(originalPhone) && userPhoneEdit != null) {
            userPhoneEdit.setText(originalPhone);
        }
        if (!TextUtils.isEmpty(originalQuestion) && questionEdit != null) {
            questionEdit.setText(originalQuestion);
        } else {
            // An empty or null message is normalized to "", so validateInput can call equals on
            // originalQuestion.
            originalQuestion = "";
        }
    }

    private void submit() {
        if (validateInput()) {
            submitFeedback();
        }
    }

    /**
     * The checks run in order: login, then a non-empty description, then a changed description.
     * With an earlier message "abc", submitting "abc" is rejected and "abcd" passes. Changing only
     * the phone does not count as a change.
     */
    private boolean validateInput() {
        if (!AppHelper.getInstance().isLoggedIn()) {
            Toast.makeText(context, "请先登入", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(questionEdit.getText().toString())) {
            Toast.makeText(context, "请填补全问题描述", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (originalQuestion.equals(questionEdit.getText().toString())) {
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
        if (requestCode == 111) {
            // Here the gallery result is added only on RESULT_OK with a non-null intent, and the
            // capture result only on RESULT_OK. Code 333 always rebuilds the thumbnails from a
            // copy of the URIs.
            if (resultCode == Activity.RESULT_OK && data != null) {
                takePhotoView.addImage(data.getData());
            }
        } else if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                takePhotoView.addImage(takePhotoView.getTakePhotoUri());
            }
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

    private void submitFeedback() {
        AppHelper.getInstance().showLoadingDialog(true);
        // The presenter takes the question text before the phone, which is the reverse of the
        // field order used in the POI reports.
        presenter.submitFeedback(detailsBean.getId(),
                questionEdit.getText().toString(), userPhoneEdit.getText().toString(),
                takePhotoView.getImageUris());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                submit();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because only the two EditTextWithKeyboard fields register this listener.
        // Returning false keeps their default touch handling.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL hides the keyboard for the current field and is consumed. This class has no
        // AppHelper field, so it uses the singleton directly.
        if (actionId == EditorInfo.IME_NULL) {
            AppHelper.getInstance().toggleSoftInput(false, currentEdit);
            return true;
        }
        return false;
    }
}
