// Stand-in for a permission-request helper that no registry serves (com.permission.request):
// receives one PermissionResult per requested permission.
package com.permission.request;

public interface ResultListener {
    void accept(PermissionResult result);
}
