// Stand-in for AndPermission (com.yanzhenjie.permission): start() checks the permissions with the system;
// all granted answers onSucceed, else the missing ones are requested from the system through a headless
// support Fragment added to the FragmentActivity, whose result answers onSucceed, or onFailed with those
// still denied.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;
    private RationaleListener rationaleListener;
    private PermissionListener listener;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission rationale(RationaleListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    public AndPermission callback(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final List<String> denied = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, Arrays.asList(permissions));
        } else if (rationale && rationaleListener != null) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void resume() {
                    request(denied);
                }
            });
        } else {
            request(denied);
        }
    }

    private void request(List<String> denied) {
        Asker asker = new Asker();
        asker.request = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(asker, null).commitNowAllowingStateLoss();
        asker.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    // Public and static, as the FragmentManager only adds fragments it could recreate.
    public static class Asker extends Fragment {
        AndPermission request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> denied = new ArrayList<>();
            for (String permission : request.permissions) {
                if (ContextCompat.checkSelfPermission(request.activity, permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
            }
            if (denied.isEmpty()) request.listener.onSucceed(requestCode, Arrays.asList(request.permissions));
            else request.listener.onFailed(requestCode, denied);
        }
    }
}
