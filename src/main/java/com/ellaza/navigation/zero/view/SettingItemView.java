/*
 * Builds one settings row from a title and a right-hand slot. The title comes from the
 * SettingItemView styled attribute. The slot shows either a message text or a check button, and
 * each setter hides the other right-hand views, including the icon. A click on the check button is
 * forwarded to a LockingClickListener, and setDayNightMode swaps the title and background colors.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;

public class SettingItemView extends RelativeLayout {

    private Context context;
    private TextView titleView;
    private String title;
    private ImageView rightIcon;
    private TextView rightMessageView;
    private MyCheckButton lockCheck;
    private LockingClickListener lockListener;
    private RelativeLayout parentLayout;

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // Index 0 is the first attribute declared in the SettingItemView styleable; it is null
        // when the layout does not set it.
        title = array.getString(0);
        // The array must be recycled once reading is done and before the constructor returns.
        array.recycle();
        // Runs after title is read, because initView puts it into the title view.
        initView(context);
    }


    public void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the row's children to it, so the findViewById
        // calls below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.setting_item_view, this);
        titleView = view.findViewById(R.id.item_view_name);
        rightIcon = view.findViewById(R.id.item_view_right_icon);
        rightMessageView = view.findViewById(R.id.item_view_right_message);
        lockCheck = view.findViewById(R.id.item_view_right_locking);
        parentLayout = view.findViewById(R.id.rl_item_parent);
        titleView.setText(title);
    }

    /**
     * Switches the right slot to message mode.
     */
    public void setRightMessage(String str) {
        rightMessageView.setText(str);
        rightIcon.setVisibility(GONE);
        lockCheck.setVisibility(GONE);
        rightMessageView.setVisibility(VISIBLE);
    }

    public CharSequence getRightMessage() {
        return rightMessageView.getText();
    }

    public void setLockChecked(boolean isChecked) {
        rightIcon.setVisibility(GONE);
        rightMessageView.setVisibility(GONE);
        lockCheck.setVisibility(VISIBLE);
        lockCheck.setChecked(isChecked);
    }

    /**
     * Day mode gives white text on a black background; night mode gives the reverse.
     */
    public void setDayNightMode(boolean isDayMode) {
        titleView.setTextColor(ContextCompat.getColor(context, isDayMode ? R.color.white : R.color.black));
        parentLayout.setBackgroundColor(ContextCompat.getColor(context, isDayMode ? R.color.black : R.color.white));
    }

    public void setOnRightLockingClick(LockingClickListener lockingClickListener) {
        // The handler reads lockListener at click time, so the field assigned after it takes
        // effect. Passing null leaves the handler attached but makes clicks do nothing.
        lockCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockListener != null) {
                    lockListener.onLockingClick();
                }
            }
        });
        this.lockListener = lockingClickListener;
    }

    public interface LockingClickListener {
        void onLockingClick();
    }

    public boolean isLockChecked() {
        return lockCheck.isChecked();
    }

}
