// Stand-in for a permission-request helper that no registry serves (com.permission.request): a
// fragment without a view, added to the activity by PermissionRequester, that sends the system
// permission request and turns the answer into one PermissionResult per permission.
package com.permission.request;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PermissionFragment extends Fragment {
    private final Map<Integer, ResultListener> pending = new HashMap<>();
    private int nextRequestCode = 1;

    void ask(String[] permissions, ResultListener listener) {
        int requestCode = nextRequestCode++ & 0xff;
        pending.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultListener listener = pending.remove(requestCode);
        if (listener == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // An interrupted request comes back with no results: the current state is reported.
            boolean granted = i < grantResults.length
                    ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                    : getActivity().checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && shouldShowRequestPermissionRationale(permissions[i]);
            listener.accept(new PermissionResult(permissions[i], granted, rationale));
        }
    }
}
