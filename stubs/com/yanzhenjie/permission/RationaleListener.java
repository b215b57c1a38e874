// Stand-in for AndPermission's RationaleListener: asked to explain before permissions are requested again.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
