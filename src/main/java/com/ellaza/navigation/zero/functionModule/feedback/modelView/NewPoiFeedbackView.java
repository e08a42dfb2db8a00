/*
 * Builds a scrollable form for reporting a new point of interest and sends it through the shared
 * feedback presenter. The view inflates its layout and sets itself as the listener for the four
 * text inputs, the position picker, the business-time field, the name field and the confirm
 * button. On submit it checks the name, and the photos when the photo area reports itself visible,
 * before sending all fields, one navigation point and the image Uris. currentEdit is shared state:
 * touching an input makes it current, and the keyboard callbacks and the Enter action act on it.
 * The host calls setBaseFragment, forwards activity results to handleActivityResult, and calls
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
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.dialog.FeedbackPositionEvent;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackSelectPositionCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * “新增POI” 的反馈view
 */
public class NewPoiFeedbackView extends ScrollView implements View.OnClickListener, View.OnTouchListener,
        TextView.OnEditorActionListener {
    private Context context;
    private FeedbackEditCommonView addressView;
    private FeedbackEditCommonView storePhoneView;
    private FeedbackEditCommonView userPhoneView;
    private FeedbackEditCommonView questionView;
    private ScrollView scrollView;
    private TextView confirmText;
    private FeedbackSelectPositionCommonView selectPositionView;
    private FeedbackTakePhotoCommonView takePhotoView;
    private TextView businessTimeText;
    private TextView nameText;
    private EditTextWithKeyboard addressEdit;
    private EditTextWithKeyboard storePhoneEdit;
    private EditTextWithKeyboard userPhoneEdit;
    private EditTextWithKeyboard questionEdit;
    /**
     * Input that the keyboard show and hide callbacks and the Enter action work on. It starts as
     * the address input and is replaced by whichever input was touched last.
     */
    private EditTextWithKeyboard currentEdit;
    private AppHelper uiHelper;
    private TrafficFeedbackPresenter presenter;
    private SelectDialog businessTimeDialog;
    private SoftKeyBoardListener softKeyBoardHelper;
    /**
     * Optional callback for taps on the name text; while it is null those taps do nothing.
     */
    private NameClickListener nameClickListener;

    public void setOnNameTextViewClickListener(NameClickListener listener) {
        this.nameClickListener = listener;
    }


    public NewPoiFeedbackView(Context context) {
        this(context, null);
    }

    public NewPoiFeedbackView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPoiFeedbackView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates with this view as parent, so each findViewById below searches the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.feedback_new_poi_view, this);

        addressView = (FeedbackEditCommonView) findViewById(R.id.address_view);
        storePhoneView = (FeedbackEditCommonView) findViewById(R.id.store_phone_view);
        userPhoneView = (FeedbackEditCommonView) findViewById(R.id.user_phone_view);
        questionView = (FeedbackEditCommonView) findViewById(R.id.question_view);
        scrollView = (ScrollView) findViewById(R.id.user_feedback_scroll);
        selectPositionView = (FeedbackSelectPositionCommonView) findViewById(R.id.select_position_view);
        takePhotoView = (FeedbackTakePhotoCommonView) findViewById(R.id.take_photo);
        businessTimeText = (TextView) findViewById(R.id.business_time_text);
        nameText = (TextView) findViewById(R.id.name_text);
        confirmText = (TextView) findViewById(R.id.user_feedback_confirm);

        selectPositionView.getPositionSelectIv().setOnClickListener(this);
        businessTimeText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        nameText.setOnClickListener(this);

        uiHelper = AppHelper.getInstance();
        presenter = TrafficFeedbackPresenter.getInstance();

        initEditTexts();
        // The photo area flag is enabled only outside vehicle mode.
        takePhotoView.setFlagEnableShow(!NaviSettings.isVehicleMode());
    }

    private void initEditTexts() {
        initSoftKeyBoardHelper();
        addressEdit = addressView.getFeedbackEdit();
        storePhoneEdit = storePhoneView.getFeedbackEdit();
        userPhoneEdit = userPhoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        currentEdit = addressView.getFeedbackEdit();

        //初始化首次光标都不显示
        addressEdit.setCursorVisible(false);
        storePhoneEdit.setCursorVisible(false);
        userPhoneEdit.setCursorVisible(false);
        questionEdit.setCursorVisible(false);

        addressEdit.setOnTouchListener(this);
        storePhoneEdit.setOnTouchListener(this);
        userPhoneEdit.setOnTouchListener(this);
        questionEdit.setOnTouchListener(this);

        addressEdit.setOnEditorActionListener(this);
        storePhoneEdit.setOnEditorActionListener(this);
        userPhoneEdit.setOnEditorActionListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

    public void initSoftKeyBoardHelper() {
        // The context is cast, so this view must be created with an Activity context; any other
        // Context throws ClassCastException during construction.
        softKeyBoardHelper = new SoftKeyBoardListener((Activity) context);
        softKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The cursor shows on the current input only while the keyboard is up and is
                // hidden again when the keyboard goes away.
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
        // The cast holds because this listener is attached only to the four inputs in
        // initEditTexts. Returning false leaves the touch unconsumed, so the input still handles
        // it and gets focus as usual.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the action id reported for the Enter key rather than an IME action button.
        // The keyboard is hidden and true marks the event handled; other action ids fall through
        // to the default handling.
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
                // Posts a FeedbackPositionEvent tagged NEW_POI on the default EventBus for a
                // subscriber to act on, then hides the keyboard.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FeedbackPositionEvent("NEW_POI"));
                uiHelper.toggleSoftInput(false, currentEdit);
                break;
            case R.id.business_time_text:
                // The dialog is built on the first tap and reused after that. On later taps its
                // selection is reset only when the field is empty, for example after
                // onBusinessTimeCleared, so a filled-in time keeps its state in the dialog.
                if (businessTimeDialog != null) {
                    if (TextUtils.isEmpty(businessTimeText.getText().toString())) {
                        businessTimeDialog.resetBusinessTime();
                    }
                } else {
                    businessTimeDialog = new SelectDialog(context);
                    businessTimeDialog.showBusinessTimeDialog(new SelectDialog.BusinessTimeListener() {
                        @Override
                        public void onBusinessTimeConfirmed(String dateText, String hour1, String minute1, String hour2, String minute2) {
                            // For example, dateText "D" with hours and minutes "08", "00", "20",
                            // "30" becomes "D 08:00-20:30".
                            String time = String.format("%s %s:%s-%s:%s", dateText, hour1, minute1, hour2, minute2);
                            businessTimeText.setText(time);
                        }

                        @Override
                        public void onBusinessTimeCleared() {
                            businessTimeText.setText("");
                        }
                    }, 8);
                }
                // Shown on every tap, whether the dialog was just created or reused.
                businessTimeDialog.showAtActivityWindow();
                break;
            case R.id.user_feedback_confirm:
                submit();
                break;
            case R.id.name_text:
                if (nameClickListener != null) {
                    // Passes the current name text, which may be empty.
                    nameClickListener.onNameClicked(nameText.getText().toString());
                }
                break;
        }
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        takePhotoView.setBaseFragment(baseFragment);
    }

    public void resetSelectPosition() {
        selectPositionView.captureSelectedPosition();
    }

    public void setNameText(String name) {
        nameText.setText(name);
    }

    public String getNameText() {
        return nameText.getText().toString();
    }

    private void submit() {
        if (validateInput()) {
            submitNewPoi();
        }
    }

    /**
     * 输入效验
     *
     * @return 是否通过验证
     */
    private boolean validateInput() {
        // The name is required. An empty name shows a toast and stops submission before the photo
        // check runs.
        if (TextUtils.isEmpty(nameText.getText().toString())) {
            Toast.makeText(context, "请填写添加poi的名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A photo is required only while the photo area reports itself visible. With no images and
        // a visible area, submission stops.
        boolean hasImage = takePhotoView.getImageUris().size() != 0 ? true : false;
        if (!hasImage && takePhotoView.isFlagVisible()) {
            Toast.makeText(context, "请上传照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches only on requestCode. 111 adds the Uri carried by the result Intent, and 222
        // adds the Uri the photo view holds for a taken photo.
        if (requestCode == 111) {
            takePhotoView.addImage(data.getData());
        } else if (requestCode == 222) {
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());
        } else if (requestCode == 333) {
            // For 333 the current Uris are copied first, so that clearing and removing the images
            // does not lose them. Each one is then added back in its original order, which
            // rebuilds the photo view from the saved list.
            List<Uri> uriList = new ArrayList<>();
            uriList.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.removeImages();
            for (Uri uri : uriList) {
                takePhotoView.addImage(uri);
            }
        }
    }

    private void submitNewPoi() {
        // Shows the loading dialog before sending; nothing in this view closes it.
        AppHelper.getInstance().showLoadingDialog(true);
        String phones = storePhoneEdit.getText().toString();
        // Pipe separators in the store phone field become semicolons, so "123|456" becomes
        // "123;456". The trim runs only when a pipe is present.
        if (phones.contains("|")) {
            phones = phones.trim().replaceAll("\\|", ";");
        }
        List<Point> points = new ArrayList<>();
        // A new POI is reported with a single point, the presenter's navigation point.
        points.add(presenter.getNavPoint());
        // Arguments are matched by position. The empty strings fill slots this form has no field
        // for.
        presenter.submitEventReport("newPoi", nameText.getText().toString(), addressEdit.getText().toString(),
                businessTimeText.getText().toString(), phones, userPhoneEdit.getText().toString(), "", questionEdit.getText().toString(), points,
                "", takePhotoView.getImageUris());
    }

    public void release() {
        // The business-time dialog is dismissed only if it was built and is showing; the photo
        // view's selection dialog is then dismissed.
        if (businessTimeDialog != null && businessTimeDialog.isShowing()) {
            businessTimeDialog.dismiss();
        }
        takePhotoView.dismissSelectDialog();
    }

    /**
     * Receives the current name text when the name field is tapped.
     */
    public interface NameClickListener {
        void onNameClicked(String name);
    }
}
