/*
 * Returns a device identifier and caches it in a static field after the first call. It prefers
 * TelephonyManager's device ID and falls back to ANDROID_ID. A zero ID or the "sdk" model maps to
 * "000000", and an empty result maps to "".
 */
package com.eldevex.jdsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {


    public DeviceUtils() {
    }

    private static String deviceId = null;

    /**
     * 获取手机设备ID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }

        // This local shadows the static cache, and the cache is written only once all the
        // fallbacks have run.
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (("000000000000000".equals(deviceId))
                || ("sdk".equalsIgnoreCase(Build.MODEL))) {
            deviceId = "000000";
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }


        // Even an empty string is cached, so later calls return it and never query again.
        DeviceUtils.deviceId = deviceId;

        return deviceId;

    }

}
