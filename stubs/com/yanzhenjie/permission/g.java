// Stand-in for AndPermission's RationaleListener: asked to explain before permissions are requested again.
package com.yanzhenjie.permission;

public interface g {
    void showRequestPermissionRationale(int requestCode, f rationale);
}
