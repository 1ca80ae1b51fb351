/*
 * Writes info-level log lines only while the static enabled flag is true.
 */
package com.eldevex.jdsdk.utils;

import android.util.Log;

public class Logger {
    //是否打开日志输出
    public static boolean enabled = true;

    public static void info(String tag, String message) {

        if (enabled) {
            Log.i(tag, message);
        }
    }

}
