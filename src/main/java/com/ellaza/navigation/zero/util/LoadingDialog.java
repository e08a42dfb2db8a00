/*
 * A dialog with a transparent window background that shows the loading layout, ignores touches
 * outside it, and hides rather than dismisses when back is pressed.
 */
package com.ellaza.navigation.zero.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;

public class LoadingDialog extends Dialog {

    private TextView  messageText;

    public LoadingDialog(Context context) {
        super(context);
        // If the dialog has no window, setup stops here: no layout is set and messageText stays
        // null.
        if (getWindow() == null)
            return;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loadding);
        messageText = (TextView) findViewById(R.id.tv_text);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // hide() only hides the dialog, so the same instance can be shown again with show().
        hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // 防止穿透
    }
}
