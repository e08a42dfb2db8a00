/*
 * Title bar with a back icon, a centred title or custom view, and a right-hand slot that shows
 * either an icon or a text label. The title, background colour, right icon and right label first
 * come from XML attributes read in the constructor. Later setter calls switch what is shown,
 * keeping the title and the custom container from showing together. Taps on the back icon and on
 * either right control go to the registered TitleBarItemClickListener.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;

/**
 * 常用标题栏
 */
public class CommonTitleBar extends LinearLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout titleLayout;
    private ImageView backIcon;
    private RelativeLayout customContainer;
    private TextView titleText;
    private ImageView rightIcon;
    private View spaceView;
    private TitleBarItemClickListener clickListener;
    private TextView rightText;
    private String title;
    private int backgroundColor;
    private int rightImageRes;
    private String rightLabel;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index into the CommonTitleBar styleable: 3 title, 2
        // background colour defaulting to white, 0 right image resource, 1 right label; the array
        // is recycled before initView uses the copied values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        title = ta.getString(3);
        backgroundColor = ta.getColor(2, Color.WHITE);
        rightImageRes = ta.getResourceId(0, 0);
        rightLabel = ta.getString(1);
        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
        titleLayout = root.findViewById(R.id.rl_title);
        backIcon = root.findViewById(R.id.iv_back);
        customContainer = root.findViewById(R.id.custom_title_container);
        titleText = root.findViewById(R.id.tv_title);
        rightIcon = root.findViewById(R.id.iv_right);
        spaceView = root.findViewById(R.id.space);
        rightText = root.findViewById(R.id.tv_right);
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // Registering the root too makes the whole bar clickable, so taps on its empty parts are
        // consumed; onClick ignores them because the root's id matches no case.
        root.setOnClickListener(this);
        titleLayout.setBackgroundColor(backgroundColor);
        spaceView.setBackgroundColor(backgroundColor);
        // By default there is no right text and the right icon is invisible but keeps its space.
        // If XML sets both a right image and a right label, the label is applied last and wins,
        // leaving the icon GONE.
        rightText.setVisibility(GONE);
        rightIcon.setVisibility(INVISIBLE);
        // A missing or empty title makes the text view INVISIBLE, so the layout around it does not
        // shift.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(INVISIBLE);
        }else {
            titleText.setText(title);
        }
        if (rightImageRes != 0) {
            rightIcon.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
            setRightImageRes(rightImageRes);
        }
        if (!TextUtils.isEmpty(rightLabel)) {
            rightText.setVisibility(VISIBLE);
            rightIcon.setVisibility(GONE);
            setRightText(rightLabel);
        }
    }

    public void setOnTitleBarItemClickListener(TitleBarItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Switches to custom mode: the container is shown, the plain title is hidden, and the view is
     * appended after any added earlier.
     */
    public void addCustomView(View view, ViewGroup.LayoutParams lp) {
        customContainer.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
        customContainer.addView(view, lp);
    }

    public void setTitleBarBackgroundColor(int color) {
        titleLayout.setBackgroundColor(color);
        spaceView.setBackgroundColor(color);
    }

    public void setTitleBarBackgroundResource(int res) {
        titleLayout.setBackgroundResource(res);
        spaceView.setBackgroundResource(res);
    }

    public void setRightText(String label) {
        rightText.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
        rightText.setText(label);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextEnableClick(boolean enable) {
        rightText.setEnabled(enable);
    }

    public void setRightImageVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setRightImageRes(int resource) {
        rightIcon.setImageResource(resource);
    }

    /**
     * Always hides the right icon, and turns GONE into INVISIBLE so the right text keeps its
     * space; VISIBLE and INVISIBLE pass through unchanged.
     */
    public void setRightTextVisibility(int visibility) {
        rightIcon.setVisibility(GONE);
        if (visibility == GONE) visibility = INVISIBLE;
        rightText.setVisibility(visibility);
    }

    public int getRightTextVisibility() {
        return rightText.getVisibility();
    }

    public void setTitleName(String label) {
        setTitleVisible(true);
        titleText.setText(label);
    }

    /**
     * The voice help page's title: opened from the help centre (1) or from the voice assistant (0).
     */
    public void setTitleBarText(int from) {
        // Any value other than 1 gives the voice-assistant title, and setTitleName also leaves
        // custom mode.
        setTitleName(from == 1 ? "帮助中心" : "语音助手");
    }

    public void showCustomContainer() {
        customContainer.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
    }

    /**
     * Returns from custom mode to the plain title; false hides the title as INVISIBLE rather than
     * GONE.
     */
    public void setTitleVisible(boolean visible) {
        customContainer.setVisibility(GONE);
        titleText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void showTitle() {
        setTitleVisible(true);
    }

    public void setTitleNameVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * Needs the spacer's layout params to be MarginLayoutParams; the cast throws otherwise.
     */
    public void setSpacerHeight(int height) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) spaceView.getLayoutParams();
        lp.height = height;
        spaceView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the two right controls reach the listener, and only when one is
        // set; the right icon and the right text both call onRightClick.
        switch (v.getId()) {
            case R.id.iv_back:
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
                break;
            case R.id.iv_right:
            case R.id.tv_right:
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
                break;
        }
    }

    public interface TitleBarItemClickListener {
        void onBackClick();

        void onRightClick();
    }

    /**
     * Adds no methods; any implementation can be passed to setOnTitleBarItemClickListener like a
     * TitleBarItemClickListener.
     */
    public interface OnTitleBarItemClickListener extends TitleBarItemClickListener {
    }
}
