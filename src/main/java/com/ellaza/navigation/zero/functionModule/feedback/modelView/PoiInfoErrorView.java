/*
 * Builds a scrolling form for reporting wrong place details. It inflates the layout and wires six
 * text fields to one shared touch, editor-action and keyboard listener, and keeps currentEdit
 * pointing at the last touched field so cursor and keyboard calls act on it. fillData must run
 * before confirm is pressed, because it sets the original name, address and phone that hasChanges
 * and submitFeedback compare against. Confirm runs hasChanges, then submitFeedback, which builds a
 * pipe-delimited table of changed fields and hands it, with all field values and photo URIs, to
 * the shared TrafficFeedbackPresenter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackTakePhotoCommonView;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.List;

public class PoiInfoErrorView extends ScrollView implements View.OnClickListener,View.OnTouchListener, TextView.OnEditorActionListener{

    private Context context;
    private Point position;
    /**
     * Values given to fillData; the edits are compared against them to decide whether anything
     * changed and to fill the old-value column of the report.
     */
    private String originalName, originalAddress, originalPhone;

    private ScrollView scrollView;
    private LinearLayout titleContainer;
    private FeedbackEditCommonView nameView, anotherNameView, addressView, storePhoneView, userPhoneView, questionView;
    private RelativeLayout businessTimeContainer;
    private LinearLayout businessTimeTitleContainer;
    private ImageView businessTimeIcon;
    private TextView businessTimeName, businessTimeText;
    private FeedbackTakePhotoCommonView takePhotoView;
    private TextView confirmView;

    private EditTextWithKeyboard nameEdit, anotherNameEdit, addressEdit, phoneEdit, userPhoneEdit, questionEdit;
    /**
     * The field the user last touched. It starts as the name field, and the keyboard callbacks and
     * toggleSoftInput calls all act on it.
     */
    private EditTextWithKeyboard currentEdit;
    private SoftKeyBoardListener keyboardWatcher;
    private AppHelper keyboardHelper;
    private TrafficFeedbackPresenter presenter;
    /**
     * Created on the first business-time click and reused afterwards, so its selection carries
     * over between openings.
     */
    private SelectDialog timeDialog;

    public PoiInfoErrorView(Context context) {
        this(context, null);
    }

    public PoiInfoErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiInfoErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly to this
        // ScrollView.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_poi_info_error_view, this);

        scrollView = view.findViewById(R.id.user_feedback_scroll);
        titleContainer = view.findViewById(R.id.title_container);
        nameView = view.findViewById(R.id.name_view);
        anotherNameView = view.findViewById(R.id.another_name_view);
        addressView = view.findViewById(R.id.address_view);
        storePhoneView = view.findViewById(R.id.store_phone_view);

        businessTimeContainer = view.findViewById(R.id.business_time_container);
        businessTimeTitleContainer = view.findViewById(R.id.business_time_title_container);
        businessTimeIcon = view.findViewById(R.id.business_time_icon);
        businessTimeName = view.findViewById(R.id.business_time_name);
        businessTimeText = view.findViewById(R.id.business_time_text);

        userPhoneView = view.findViewById(R.id.user_phone_view);
        takePhotoView = view.findViewById(R.id.take_photo);
        questionView = view.findViewById(R.id.question_view);
        confirmView = view.findViewById(R.id.user_feedback_confirm);

        businessTimeText.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        keyboardHelper = AppHelper.getInstance();
        presenter = TrafficFeedbackPresenter.getInstance();
        // Must run after the child views are found, since it pulls the edits out of them.
        bindEdits();
    }

    private void bindEdits() {
        initKeyboardWatcher();

        nameEdit = nameView.getFeedbackEdit();
        anotherNameEdit = anotherNameView.getFeedbackEdit();
        addressEdit = addressView.getFeedbackEdit();
        phoneEdit = storePhoneView.getFeedbackEdit();
        userPhoneEdit = userPhoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        // currentEdit needs a value before any touch, because the keyboard callbacks dereference
        // it as soon as the keyboard appears.
        currentEdit = nameView.getFeedbackEdit();

        // Cursors start hidden and appear only when a field is touched or the keyboard opens.
        nameEdit.setCursorVisible(false);
        anotherNameEdit.setCursorVisible(false);
        addressEdit.setCursorVisible(false);
        phoneEdit.setCursorVisible(false);
        userPhoneEdit.setCursorVisible(false);
        questionEdit.setCursorVisible(false);

        nameEdit.setOnTouchListener(this);
        anotherNameEdit.setOnTouchListener(this);
        addressEdit.setOnTouchListener(this);
        phoneEdit.setOnTouchListener(this);
        userPhoneEdit.setOnTouchListener(this);
        questionEdit.setOnTouchListener(this);

        nameEdit.setOnEditorActionListener(this);
        anotherNameEdit.setOnEditorActionListener(this);
        addressEdit.setOnEditorActionListener(this);
        phoneEdit.setOnEditorActionListener(this);
        userPhoneEdit.setOnEditorActionListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

    public void initKeyboardWatcher() {
        // The cast means this view must be created with an Activity context; any other Context
        // throws ClassCastException here.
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

    public EditTextWithKeyboard getCurrentEdit() {
        return currentEdit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because only the six EditTextWithKeyboard fields register this listener.
        // Returning false lets the field still process the touch itself, so focus and typing work
        // as usual.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An IME_ACTION_UNSPECIFIED action closes the keyboard for the current field and is
        // consumed; other actions fall through to the field's own handling.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            keyboardHelper.toggleSoftInput(false, currentEdit);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_time_text:
                // Closes the keyboard before the dialog opens.
                keyboardHelper.toggleSoftInput(false, currentEdit);
                if (timeDialog == null) {
                    timeDialog = new SelectDialog(context);
                    timeDialog.showBusinessTimeDialog(new SelectDialog.BusinessTimeListener() {
                        @Override
                        public void onBusinessTimeConfirmed(String period, String startHour, String startMinute, String endHour, String endMinute) {
                            // For example, startHour "09", startMinute "00", endHour "18" and
                            // endMinute "30" give "<period> 09:00-18:30".
                            businessTimeText.setText(String.format("%s %s:%s-%s:%s", period, startHour, startMinute, endHour, endMinute));
                        }

                        @Override
                        public void onBusinessTimeCleared() {
                            businessTimeText.setText("");
                        }
                    }, 8);
                } else if (TextUtils.isEmpty(businessTimeText.getText().toString())) {
                    // When the time text has been cleared, the reused dialog's selection is reset
                    // so it matches the empty field.
                    timeDialog.resetBusinessTime();
                }

                timeDialog.showAtActivityWindow();
                break;
            case R.id.user_feedback_confirm:
                submit();
                break;
        }
    }

    public void setBaseFragment(BaseFragment fragment) {
        takePhotoView.setBaseFragment(fragment);
    }

    public void fillData(Point position, String name, String address, String phone) {
        this.position = position;
        originalName = name;
        originalAddress = address;
        // A null phone is stored as "" so the equals checks in hasChanges and submitFeedback can
        // compare against it; the phone field is then left as it is.
        originalPhone = phone == null ? "" : phone;

        nameEdit.setText(name);
        addressEdit.setText(originalAddress);
        if (!TextUtils.isEmpty(originalPhone)) {
            phoneEdit.setText(originalPhone);
        }
    }

    private void submit() {
        if (hasChanges()) {
            submitFeedback();
        }
    }

    private boolean hasChanges() {
        // Submission is blocked only when name, address and phone all equal their originals and
        // the alias is empty. A changed business time, question or photo alone does not count as a
        // change.
        if (nameEdit.getText().toString().equals(originalName)
                && addressEdit.getText().toString().equals(originalAddress)
                && phoneEdit.getText().toString().equals(originalPhone)
                && TextUtils.isEmpty(anotherNameEdit.getText().toString())) {
            Toast.makeText(context, "需要修改后才能提交", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Activity返回onActivityResult方法被调用后处理图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code alone. 111 adds the URI carried in the result intent, 222
        // adds the photo view's getTakePhotoUri, and 333 rebuilds the image list.
        if (requestCode == 111) {
            takePhotoView.addImage(data.getData());

        } else if (requestCode == 222) {
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());

        } else if (requestCode == 333) {
            // The URIs are copied first so the loop still has them after the view's list and
            // images are cleared; re-adding them in order rebuilds the images from the list.
            List<Uri> uris = new ArrayList<>();
            uris.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.removeImages();

            for (Uri uri : uris) {
                takePhotoView.addImage(uri);
            }
        }
    }

    private void submitFeedback() {
        AppHelper.getInstance().showLoadingDialog(true);

        // This local position shadows the Point field. It holds the presenter's place text, which
        // is appended at the end of info.
        String position = presenter.buildPoiInfoText();
        String info = "";
        // info is a table: a header row, then one "|field|old|new|" row per changed field.
        // Whichever changed field comes first writes the header. For example, with only the
        // address changed from "A" to "B", info is the header plus "|地址|A|B|".
        if (!nameEdit.getText().toString().equals(originalName)) {
            info = "||字段类型||原值||新值||\n" +
                    String.format("|名称|%s|%s|", originalName, nameEdit.getText().toString());
        }
        if (!addressEdit.getText().toString().equals(originalAddress)) {
            if (TextUtils.isEmpty(info)) {
                info = "||字段类型||原值||新值||\n" +
                        String.format("|地址|%s|%s|", originalAddress, addressEdit.getText().toString());
            } else {
                info = info + "\n" +
                        String.format("|地址|%s|%s|", originalAddress, addressEdit.getText().toString());
            }
        }

        String phoneNew = phoneEdit.getText().toString();
        // The pipe is the table's column separator, so pipes in the phone become semicolons; for
        // example, "123|456" becomes "123;456". phoneNew is also what is sent as the phone field.
        if (phoneNew.contains("|")) {
            phoneNew = phoneNew.trim();
            phoneNew = phoneNew.replaceAll("\\|", ";");
        }
        // The change check compares the raw edit text, not the pipe-replaced phoneNew.
        if (!phoneEdit.getText().toString().equals(originalPhone)) {
            if (originalPhone.contains("|")) {
                originalPhone = originalPhone.replaceAll("\\|", ";");
            }
            if (TextUtils.isEmpty(info)) {
                info = "||字段类型||原值||新值||\n" +
                        String.format("|营业电话|%s|%s|", originalPhone, phoneNew);
            } else {
                info = info + "\n" +
                        String.format("|营业电话|%s|%s|", originalPhone, phoneNew);
            }
        }

        // The report carries only the point given to fillData.
        List<Point> points = new ArrayList<>();
        points.add(this.position);
        info = info + (TextUtils.isEmpty(position) ? "" : "\n" + position);
        String content = questionEdit.getText().toString();
        // The alias is added to the free-text content, after the question on a new line, or alone
        // when the question is empty. With both empty, content stays "".
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(anotherNameEdit.getText().toString())) {
                content = content + "\n别名：" + anotherNameEdit.getText().toString();
            }
        } else {
            if (!TextUtils.isEmpty(anotherNameEdit.getText().toString())) {
                content = "别名：" + anotherNameEdit.getText().toString();
            }
        }
        // Name, address, business time, phone and contact phone are sent as currently entered,
        // whether they changed or not.
        presenter.submitEventReport("poiError", nameEdit.getText().toString(), addressEdit.getText().toString(),
                businessTimeText.getText().toString(), phoneNew,
                userPhoneEdit.getText().toString(),
                "poiInfoError",
                content,
                points, info, takePhotoView.getImageUris());
    }

    public void release() {
        // Only a dialog that exists and is showing gets dismissed; the photo view is cleared in
        // every case.
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        takePhotoView.clearAll();
    }
}
