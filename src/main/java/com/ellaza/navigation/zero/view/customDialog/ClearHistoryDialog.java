/*
 * Builds a confirm/cancel dialog on top of TransparentDialog from one inflated layout, sized from
 * the screen dimensions held by WindowBarHelper. The constructor inflates the layout and looks up
 * every view once. Callers then set setCheckboxVisible before calling setupContent or
 * setupCompactContent, which read that flag to show or hide the checkbox row, size the content,
 * fill in the texts and route the two buttons to a ButtonClickListener. applyDayNightMode
 * recolours the same views and reads the title text, so it belongs after a setup call.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.WindowBarHelper;

public class ClearHistoryDialog extends TransparentDialog {
    private Context context;
    private View contentView;
    private int dialogWidth;
    private int dialogHeight;
    private TextView titleView;
    private TextView cancelButton;
    private TextView okButton;
    private View oneLineDivider;
    private View twoLineDivider;
    private View threeLineDivider;
    private RelativeLayout contentContainer;
    private TextView contentText;
    private LinearLayout checkboxContainer;
    /**
     * Used only in initViews, for the orientation check and the two screen dimensions.
     */
    private WindowBarHelper settings = WindowBarHelper.getInstance();
    private CheckBox checkBox;
    private TextView checkboxWarnView;
    /**
     * Defaults to false, so the checkbox row stays hidden unless this is set before a setup method
     * runs; changing it later has no effect until a setup method is called again.
     */
    private boolean checkboxVisible;

    public void setCheckboxVisible(boolean checkboxVisible) {
        this.checkboxVisible = checkboxVisible;
    }

    /**
     * Lets the caller read the checked state, typically inside onConfirm; setupCompactContent
     * re-fetches the same id, so the returned view is the one in the layout.
     */
    public CheckBox getCheckBox() {
        return checkBox;
    }

    public ClearHistoryDialog(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Sizes are integer fractions of the stored dimensions: with dialogWidth 1080 and dialogHeight
     * 1920 the content is 1080*8/9 = 960 wide and 1920/4 = 480 high.
     */
    private void initViews(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.clear_history_dialog, null);
        if (settings.isScreenLandscape()) {
            dialogWidth = settings.getScreenHeight();
            dialogHeight = settings.getScreenWidth();
        } else {
            dialogWidth = settings.getScreenWidth();
            dialogHeight = settings.getScreenHeight();
        }
        // The content must be added before the findViewById calls below, because
        // Dialog.findViewById searches the window content and would return null before this.
        addContentView(contentView,
                new ViewGroup.LayoutParams(dialogWidth * 8 / 9, dialogHeight / 4));
        // Back-key cancellation closes the dialog without calling the listener, since only the
        // button click handlers invoke onCancel or onConfirm.
        setCancelable(true);
        titleView = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        contentContainer = findViewById(R.id.content_container);
        cancelButton = findViewById(R.id.tv_cancel);
        okButton = findViewById(R.id.tv_ok);
        checkboxWarnView = findViewById(R.id.tv_checkbox_warn);
        oneLineDivider = findViewById(R.id.dialog_one_line);
        twoLineDivider = findViewById(R.id.dialog_tow_line);
        threeLineDivider = findViewById(R.id.dialog_three_line);
        checkboxContainer = findViewById(R.id.checkbox_container);
        checkBox = findViewById(R.id.checkbox);
    }

    /**
     * 设置对话框 内容 按钮文字
     *
     * @param title            标题文字
     * @param content          内容文字
     * @param cancelText       取消按钮文字
     * @param confirmText      确认按钮文字
     * @param buttonClickListener 按钮的点击事件监听器
     */
    public void setupContent(String title, String content,
                             String cancelText, String confirmText,
                             final ButtonClickListener buttonClickListener) {

        checkboxContainer.setVisibility(checkboxVisible ? View.VISIBLE : View.GONE);
        // Reuses the params given to addContentView and resets them to the full size, undoing any
        // smaller height a previous setupCompactContent call applied.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = dialogWidth * 8 / 9;
        layoutParams.height = dialogHeight / 4;

        // TextUtils.isEmpty treats both null and "" as no title; the title and its divider are
        // then hidden and the content gets the drawable background instead of a plain colour.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            oneLineDivider.setVisibility(View.GONE);
            contentContainer.setBackgroundResource(R.drawable.common_dialog_content_bg);
        } else {
            contentContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            titleView.setVisibility(View.VISIBLE);
            oneLineDivider.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // Setting the params back and requesting layout is what applies the new width and height
        // to the already attached view.
        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
        contentText.setText(content);
        cancelButton.setText(cancelText);
        // The listener is captured here and dereferenced only on click, so it must be non-null;
        // the buttons do not dismiss the dialog, so the listener has to do that itself.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onCancel();
            }
        });

        okButton.setText(confirmText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onConfirm();
            }
        });
    }

    /**
     * Like setupContent, but a dialog without a title is shorter: with dialogHeight 1920 the
     * height is 1920/5 = 384 when the checkbox is shown, 1920/6 = 320 when it is not, and 480
     * whenever a title is given.
     */
    public void setupCompactContent(String title, String content,
                                    String cancelText, String confirmText,
                                    final ButtonClickListener buttonClickListener) {
        checkBox = findViewById(R.id.checkbox);

        checkboxContainer.setVisibility(checkboxVisible ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

        if (TextUtils.isEmpty(title)) {
            layoutParams.width = dialogWidth * 8 / 9;
            if(checkboxVisible){
                layoutParams.height = dialogHeight / 5;
            }else {
                layoutParams.height = dialogHeight / 6;
            }
            titleView.setVisibility(View.GONE);
            oneLineDivider.setVisibility(View.GONE);
            contentContainer.setBackgroundResource(R.drawable.common_dialog_content_bg);
        } else {
            layoutParams.width = dialogWidth * 8 / 9;
            layoutParams.height = dialogHeight / 4;
            contentContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            titleView.setVisibility(View.VISIBLE);
            oneLineDivider.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        contentView.setLayoutParams(layoutParams);
        contentView.requestLayout();
        contentText.setText(content);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onCancel();
            }
        });

        okButton.setText(confirmText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onConfirm();
            }
        });
    }

    /**
     * The window is shown while not focusable, then the immersive flags are applied to its decor
     * view and focus is restored, so the enter, show, exit order must be kept.
     */
    @Override
    public void show() {
        enterFullScreen();
        super.show();
        exitFullScreen();
    }

    /**
     * A true argument gives white text and the night drawables, false gives black or translucent
     * text and the plain drawables. The content background branch keys on the text left in
     * titleView, which an empty title in a setup call does not clear, so an earlier title still
     * counts as titled.
     */
    public void applyDayNightMode(boolean dayModeChecked) {
        titleView.setTextColor(ContextCompat.getColor(context, dayModeChecked ? R.color.white : R.color.black));
        cancelButton.setTextColor(ContextCompat.getColor(context, dayModeChecked ? R.color.white : R.color.black));
        okButton.setTextColor(ContextCompat.getColor(context, dayModeChecked ? R.color.white : R.color.black));
        contentText.setTextColor(ContextCompat.getColor(context, dayModeChecked ? R.color.white : R.color.transparency_40));
        checkboxWarnView.setTextColor(ContextCompat.getColor(context, dayModeChecked ? R.color.white : R.color.transparency_40));
        titleView.setBackgroundResource(dayModeChecked? R.drawable.lefttop_righttop_corner_night_dialog : R.drawable.lefttop_righttop_corner_dialog);
        oneLineDivider.setBackgroundResource(dayModeChecked? R.color.gray_normal_color : R.color.transparency_10);
        twoLineDivider.setBackgroundResource(dayModeChecked ? R.color.gray_normal_color : R.color.transparency_10);
        threeLineDivider.setBackgroundResource(!dayModeChecked ? R.color.transparency_10 : R.color.gray_normal_color);
        if(titleView.getText().toString().isEmpty()){
            contentContainer.setBackgroundResource(dayModeChecked ? R.color.black_night_bg : R.color.white);
        }else {
            contentContainer.setBackgroundResource(dayModeChecked ? R.drawable.common_dialog_content_night_bg : R.drawable.common_dialog_content_bg);
        }
        cancelButton.setBackgroundResource(dayModeChecked? R.drawable.leftbottom_dialog_night_bg : R.drawable.leftbottom_dialog_bg);
        okButton.setBackgroundResource(dayModeChecked? R.drawable.rightbottom_dialog_night_bg : R.drawable.rightbottom_dialog_bg);
    }

    /**
     * Called only from the two button click handlers wired in the setup methods.
     */
    public interface ButtonClickListener {
        void onCancel();

        void onConfirm();
    }
}
