// Stand-in for a permission-request helper that no registry serves (com.permission.request).
// Asks Android for runtime permissions through the activity (a headless PermissionFragment
// receives the answer) and hands one PermissionResult per permission to the listener: at once for
// a permission already held (or below Android 6, where they are granted at install), else when
// the user has answered.
package com.permission.request;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    static final String TAG = "com.permission.request.PermissionFragment";

    private final Activity activity;
    private String[] permissions = new String[0];

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /** Sets the permissions to ask for; subscribe() asks. */
    public PermissionRequester request(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void subscribe(ResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                listener.accept(new PermissionResult(permission, true, false));
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragment.ask(missing.toArray(new String[0]), listener);
    }
}
