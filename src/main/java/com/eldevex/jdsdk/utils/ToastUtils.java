/*
 * Shows a short toast only while the static enabled flag is true; otherwise the call does nothing.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static boolean enabled = true;

    public static void showToast(Context context, CharSequence body) {

        if (enabled) {
            Toast.makeText(context, body, Toast.LENGTH_SHORT).show();
        }
    }
}
