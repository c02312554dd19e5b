package com.ixsavio.timedata.core;

import android.os.Build;

public class DeviceInfo {
    /**
     * The maker and the model, for example "samsung SM-A525F".
     */
    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
