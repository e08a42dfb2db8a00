/*
 * A scrollable form for reporting problems with the app. The user picks one of four problem types,
 * enters a phone number and a description, can attach photos and, for a crash, a time of day
 * chosen on an hour/minute wheel picker. `initView` inflates the layout, wires the click
 * listeners, sets up both edit fields and builds the picker, all once, from the constructor.
 * `onClick` writes `problemType` and shows the time row only for a crash. `validateInput` and
 * `submitFeedback` both read that state before the report goes to
 * `TrafficFeedbackPresenter.submitEventReport` with the category "otherProblem".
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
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
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppFeedbackView extends ScrollView implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {
    /**
     * Kept for inflation, Toasts and the picker builder; `listenSoftKeyBoard` casts it to
     * `Activity`, so this view must be created with an Activity context or construction throws.
     */
    private Context context;
    private ScrollView scrollView;
    /**
     * Starts as the phone field, then becomes whichever field was touched last; the keyboard
     * callbacks, the Enter handler and the time-row click all act on it.
     */
    private EditTextWithKeyboard currentEdit;
    private TextView confirmButton;
    private ImageView suggestIcon;
    private ImageView crashIcon;
    private ImageView stuckIcon;
    private ImageView otherIcon;
    private EditTextWithKeyboard phoneEdit;
    private EditTextWithKeyboard questionEdit;
    private FeedbackEditCommonView phoneView;
    private FeedbackEditCommonView questionView;
    private com.bigkoo.pickerview.view.OptionsPickerView timePicker;
    /**
     * `hourItems` holds 24 labels and `minuteItems` 60, in ascending order, so a picker index
     * equals the hour or minute it shows.
     */
    private List<String> hourItems;
    private List<String> minuteItems;
    private TextView happenTimeText;
    private FeedbackTakePhotoCommonView takePhotoView;
    private LinearLayout happenTimeContainer;
    /**
     * An empty value means no type has been chosen yet, which `validateInput` rejects.
     */
    private String problemType = "";
    private SoftKeyBoardListener keyBoardWatcher;
    private AppHelper keyboardHelper;

    public AppFeedbackView(Context context) {
        this(context, null);
    }

    public AppFeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * `context` is assigned before `setupEditTexts` and `initTimePicker`, because the keyboard
     * listener and the picker builder both read it.
     */
    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.feedback_app_report_view, this);
        scrollView = (ScrollView) root.findViewById(R.id.user_feedback_scroll);
        suggestIcon = (ImageView) root.findViewById(R.id.app_suggest_iv);
        crashIcon = (ImageView) root.findViewById(R.id.app_crash_iv);
        stuckIcon = root.findViewById(R.id.app_stuck_iv);
        otherIcon = root.findViewById(R.id.app_other_question_iv);
        takePhotoView = (FeedbackTakePhotoCommonView) root.findViewById(R.id.take_photo);
        happenTimeText = root.findViewById(R.id.happen_time);
        happenTimeContainer = root.findViewById(R.id.happen_time_container);
        phoneView = root.findViewById(R.id.user_phone_view);
        questionView = root.findViewById(R.id.question_view);
        confirmButton = root.findViewById(R.id.user_feedback_confirm);
        happenTimeText.setOnClickListener(this);
        root.findViewById(R.id.app_suggest).setOnClickListener(this);
        root.findViewById(R.id.app_crash).setOnClickListener(this);
        root.findViewById(R.id.app_stuck).setOnClickListener(this);
        root.findViewById(R.id.app_other_question).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        keyboardHelper = AppHelper.getInstance();
        setupEditTexts();
        initTimePicker();
    }

    /**
     * `currentEdit` defaults to the phone field so a keyboard event that arrives before any touch
     * still has a non-null target; both cursors stay hidden until a touch or the keyboard shows
     * them.
     */
    private void setupEditTexts() {
        listenSoftKeyBoard();
        phoneEdit = phoneView.getFeedbackEdit();
        questionEdit = questionView.getFeedbackEdit();
        currentEdit = phoneView.getFeedbackEdit();
        phoneEdit.setCursorVisible(false);
        questionEdit.setCursorVisible(false);
        phoneEdit.setOnTouchListener(this);
        questionEdit.setOnTouchListener(this);
        phoneEdit.setOnEditorActionListener(this);
        questionEdit.setOnEditorActionListener(this);
    }

    private void initTimePicker() {
        initTimeItems();
        timePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int hour, int middle, int minute, View v) {
                // The first and third indices are the hour and the minute, because the item lists
                // run in order from 0; hour 7 and minute 5 become "07:05", while the middle index
                // is ignored.
                String h = String.valueOf(hour);
                String m = String.valueOf(minute);
                if (hour < 10) {
                    h = "0" + h;
                }
                if (minute < 10) {
                    m = "0" + m;
                }
                happenTimeText.setText(String.format("%s:%s", h, m));
            }
        }).setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).setDecorView((ViewGroup) WindowBarHelper.getInstance().getWindow().getDecorView().findViewById(android.R.id.content)).setLineSpacingMultiplier(2f)
                .setTitleText("请选择发生闪退时间").setCancelText("清空").setSubmitText("确定").addOnCancelClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        happenTimeText.setText("");
                    }
                }).setCyclic(true, true, true).setOutSideCancelable(true).setContentTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_12)).build();
        // Restores the status bar background, which the time-row click turns off just before
        // showing the picker.
        timePicker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                WindowBarHelper.getInstance().setStatusBarBackground(true);
            }
        });
        // The middle column is null, so only hour and minute wheels are shown, and they are
        // independent of each other.
        timePicker.setNPicker(hourItems, null, minuteItems);
    }

    /**
     * A single loop of 60 fills both lists: every i becomes a minute label, only i below 24
     * becomes an hour label, and values below 10 get a leading zero, so i=5 gives "05", while i=30
     * adds a minute only.
     */
    private void initTimeItems() {
        hourItems = new ArrayList<>();
        minuteItems = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                hourItems.add("0" + i + "时");
                minuteItems.add("0" + i + "分");
            } else {
                if (i < 24) {
                    hourItems.add(i + "时");
                }
                minuteItems.add(i + "分");
            }
        }
    }

    /**
     * Presets the wheels before `show`: with no time set, the current hour and minute are used;
     * otherwise the "h:mm" text is split on the colon, so "9:05" selects hour 9 and minute 5. The
     * text only ever comes from the picker, from `selectProblemType` or is emptied by cancel, so
     * the split always finds two numbers.
     */
    private void showTimePicker() {
        if (TextUtils.isEmpty(happenTimeText.getText().toString())) {
            Calendar calendar = Calendar.getInstance();
            timePicker.setSelectOptions(calendar.get(Calendar.HOUR_OF_DAY), 0, calendar.get(Calendar.MINUTE));
        } else {
            String[] tempStr = happenTimeText.getText().toString().split(":");
            timePicker.setSelectOptions(Integer.parseInt(tempStr[0]), 0, Integer.parseInt(tempStr[1]));
        }
    }

    public void listenSoftKeyBoard() {
        keyBoardWatcher = new SoftKeyBoardListener((Activity) context);
        keyBoardWatcher.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                currentEdit.setCursorVisible(true);
            }

            @Override
            public void onKeyboardHidden(int height) {
                currentEdit.setCursorVisible(false);
            }
        });
    }

    public EditTextWithKeyboard getCurrentEdit() {
        return currentEdit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because this listener is registered only on the two edit fields;
        // returning false lets the field still take focus and open the keyboard.
        currentEdit = (EditTextWithKeyboard) v;
        currentEdit.setCursorVisible(true);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // `IME_NULL` is the action id the platform passes for the Enter key; it hides the keyboard
        // and consumes the event, while any other action is left to the default handling.
        if (actionId == EditorInfo.IME_NULL) {
            keyboardHelper.toggleSoftInput(false, currentEdit);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_suggest:
                // Each type case stores the string sent to the server and then updates the four
                // check icons.
                problemType = "suggestion";
                selectProblemType(true, false, false, false);
                break;
            case R.id.app_crash:
                problemType = "crash";
                // `selectProblemType` takes its flags in the order suggest, stuck, crash, other,
                // so crash is the third argument here.
                selectProblemType(false, false, true, false);
                break;
            case R.id.app_stuck:
                problemType = "lag";
                selectProblemType(false, true, false, false);
                break;
            case R.id.app_other_question:
                problemType = "other";
                selectProblemType(false, false, false, true);
                break;
            case R.id.happen_time:
                // The status bar background is turned off and the keyboard hidden before the
                // picker opens; the dismiss listener undoes the status-bar change.
                WindowBarHelper.getInstance().setStatusBarBackground(false);
                keyboardHelper.toggleSoftInput(false, currentEdit);
                showTimePicker();
                timePicker.show();
                break;
            case R.id.user_feedback_confirm:
                submit();
                break;
        }
    }

    /**
     * Acts as a radio group: exactly one icon is checked. Choosing crash shows the time row and
     * resets it to now, overwriting any earlier pick, with an unpadded hour and a padded minute,
     * so 9:05 gives "9:05".
     */
    private void selectProblemType(boolean suggest, boolean stuck, boolean crash, boolean other) {
        suggestIcon.setImageResource(suggest ? R.drawable.circle_check : R.drawable.circle_uncheck);
        stuckIcon.setImageResource(stuck ? R.drawable.circle_check : R.drawable.circle_uncheck);
        crashIcon.setImageResource(crash ? R.drawable.circle_check : R.drawable.circle_uncheck);
        otherIcon.setImageResource(other ? R.drawable.circle_check : R.drawable.circle_uncheck);
        if (crash) {
            happenTimeContainer.setVisibility(VISIBLE);
            Calendar calendar = Calendar.getInstance();
            String h = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String m = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE));
            happenTimeText.setText(String.format("%s:%s", h, m));
        } else {
            happenTimeContainer.setVisibility(GONE);
        }
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        takePhotoView.setBaseFragment(baseFragment);
    }

    private void submit() {
        if (validateInput()) {
            submitFeedback();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a Toast: a type is required, a time
     * is required only while the crash row is visible, and a description is required. The phone
     * field is never checked.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(problemType)) {
            Toast.makeText(context, "请选择反馈问题类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (happenTimeContainer.getVisibility() == VISIBLE && TextUtils.isEmpty(happenTimeText.getText().toString())) {
            Toast.makeText(context, "请选择发生时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(questionEdit.getText().toString())) {
            Toast.makeText(context, "请补充问题描述，让我们快速定位问题", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void handlePhotoResult(int whichDialog, int resultCode, Intent data) {
        // `resultCode` is not consulted, and for code 111 `data` is dereferenced directly, so a
        // null intent would throw.
        if (whichDialog == 111) {
            // image picked from the album
            takePhotoView.addImage(data.getData());
        } else if (whichDialog == 222) {
            // image taken with the camera
            takePhotoView.addImage(takePhotoView.getTakePhotoUri());
        } else if (whichDialog == 333) {
            // rebuild the shown images from the current list
            List<Uri> reShowUris = new ArrayList<>();
            // The URIs are copied into a new list before `clearImageUris`, so the re-add loop
            // below works from that snapshot and keeps the original order.
            reShowUris.addAll(takePhotoView.getImageUris());
            takePhotoView.clearImageUris();
            takePhotoView.dismissSelectDialog();
            takePhotoView.removeImages();
            for (Uri item : reShowUris) {
                takePhotoView.addImage(item);
            }
        }
    }

    private void submitFeedback() {
        AppHelper.getInstance().showLoading(true);
        // With the crash row visible, the time is put in front of the description with a newline,
        // for example "14:30\nApp closed on start"; otherwise only the description is sent.
        String content = happenTimeContainer.getVisibility() == VISIBLE ? (happenTimeText.getText().toString() + "\n") : "";
        content += questionEdit.getText().toString();
        // The phone text is passed as it stands, possibly empty, along with the attached image
        // URIs.
        TrafficFeedbackPresenter.getInstance().submitEventReport("otherProblem", problemType, "", "", "", phoneEdit.getText().toString(), "", content, null, "", takePhotoView.getImageUris());
    }

    /**
     * Only dismisses the photo selection dialog; the attached images are left as they are.
     */
    public void clearPhotos() {
        takePhotoView.dismissSelectDialog();
    }
}
