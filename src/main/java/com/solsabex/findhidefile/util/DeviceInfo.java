package com.solsabex.findhidefile.util;

import android.os.Build;

public class DeviceInfo {

    /**
     * The API level of the Android release the app is running on.
     */
    public static int getSdkVer() {
        return Build.VERSION.SDK_INT;
    }
}
