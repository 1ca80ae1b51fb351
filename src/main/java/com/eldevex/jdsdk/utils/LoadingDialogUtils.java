/*
 * Shows and hides a loading dialog built from a layout looked up by name, with the given message
 * written into its text view.
 */
package com.eldevex.jdsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class LoadingDialogUtils {

    /**
     * 显示加载框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "jd_dialog_loading"), null);
        ((TextView) view.findViewById(ResourceUtils.getViewId(context, "tipTextView"))).setText(msg);
        Dialog loadingDialog = new Dialog(context);
        // The back key and outside touches cannot close it, so every caller has to call
        // dismissLoadingDialog.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void dismissLoadingDialog(Dialog dialog) {
        // A null dialog or one already hidden is ignored, so calling this twice does no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
