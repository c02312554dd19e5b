package com.ixsavio.timedata.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permissions: the answer to a request arrives in the activity's
 * onRequestPermissionsResult.
 */
public class AppPermissions {
    private final Activity mActivity;

    public AppPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * True only when every permission is granted.
     */
    public boolean hasPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
