/*
 * Keeps at most one toast from these calls on screen by cancelling the previous toast before
 * creating and showing the new one.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static Toast currentToast;

    public static void showToast(Context context, String info, int duration) {
        cancelToast();
        currentToast = Toast.makeText(context, info, duration);
        currentToast.show();
    }

    public static void cancelToast () {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }
}
