/*
 * A Dialog base class with no title bar and a transparent window background, both set up in either
 * constructor. Subclasses bracket their show call with enterFullScreen and exitFullScreen, which
 * share the cached window: the first sets FLAG_NOT_FOCUSABLE, the second applies immersive
 * full-screen system UI flags on KitKat and later and then clears that flag again.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TransparentDialog extends Dialog {

    private Window window;

    public TransparentDialog(Context context) {
        super(context);
        setupWindow(context);
    }

    public TransparentDialog(Context context, int theme) {
        super(context, theme);
        setupWindow(context);
    }

    public void setupWindow(Context context) {
        window = getWindow();
        // requestWindowFeature must run before any content is added, which is why setupWindow is
        // called from the constructors ahead of subclass view setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable());
    }

    // Keeps the window unfocusable while it is being shown so the system bars stay hidden
    protected void enterFullScreen() {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    protected void exitFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
