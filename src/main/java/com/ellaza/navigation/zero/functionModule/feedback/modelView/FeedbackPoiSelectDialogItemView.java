/*
 * Builds one menu row with an icon, a title and an optional message, all taken from the view's XML
 * attributes. The constructor reads the title, message, icon resource and show-icon flag into
 * fields and recycles the TypedArray. Only then does it call initView, which inflates the row
 * layout into this view and applies those values.
 */
package com.ellaza.navigation.zero.functionModule.feedback.modelView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellaza.navigation.zero.R;

public class FeedbackPoiSelectDialogItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private Context context;
    private String title;
    private String message;
    private int iconResId;
    private boolean showIcon;

    public FeedbackPoiSelectDialogItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackPoiSelectDialogItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedbackPoiSelectDialogItemView);
        // These calls take indexes into the styleable array, so 2, 1, 0 and 3 must match the order
        // of its attributes; a missing title or message comes back null.
        title = typedArray.getString(2);
        message = typedArray.getString(1);
        // Without an icon attribute the launcher icon is used, and the icon shows unless the flag
        // is set to false.
        iconResId = typedArray.getResourceId(0,
                R.drawable.ic_launcher);
        showIcon = typedArray.getBoolean(3, true);
        // The values are already copied into fields, so the TypedArray can go back to the pool; it
        // must not be read after this.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.feedback_poi_select_dialog_item_view, this);
        iconView = view.findViewById(R.id.icon);
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        titleView.setText(title);
        // A null or empty message hides the message line, so the row shows only the icon and
        // title.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }
        iconView.setImageResource(iconResId);
        iconView.setVisibility(showIcon ? VISIBLE : GONE);
    }

}
