// Stand-in for a permission-request helper that no registry serves (the app calls it as
// com.permission.request): the answer for one requested Android permission.
package com.permission.request;

public class PermissionResult {
    public final String permission;
    public final boolean granted;
    /** True when the user refused but may still be asked again with an explanation. */
    public final boolean shouldShowRationale;

    public PermissionResult(String permission, boolean granted, boolean shouldShowRationale) {
        this.permission = permission;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public String toString() {
        return "PermissionResult{" + permission + ", granted=" + granted + ", rationale=" + shouldShowRationale + "}";
    }
}
