/*
 * A broadcast receiver that checks the intent action against three network broadcasts. For Wi-Fi
 * enable state and Wi-Fi connection state it only logs. For general connectivity changes it logs
 * whether the network came up or went down. On a drop it builds a non-cancelable dialog in a
 * system overlay window, and the dialog's confirm button opens airplane-mode settings.
 */
package com.eldevex.jdsdk.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Only mobile and Wi-Fi types get labels. Any other type yields "", so the log reads just the
     * suffix.
     */
    private String getNetworkName(int networkType) {
        String networkName = "";
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            networkName = "3G网络数据";
        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
            networkName = "WIFI网络";
        }
        return networkName;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // 这个监听wifi的打开与关闭，与wifi的连接无关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to 0, which is the value of WIFI_STATE_DISABLING.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            Log.e("TAG", "wifiState:" + wifiState);


            // Both cases only break, so apart from the log above this action has no effect.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
            }
        }



        // 这个监听wifi的连接状态
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The extra may be absent, and the null check keeps the cast and getState from
            // failing.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                Log.e("TAG", "isConnected:" + isConnected);
            }

        }


        // 这个监听网络连接状态的改变，包括网络的断开与连接
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = (NetworkInfo) intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // With no network info attached, the intent is ignored.
            if (null != networkInfo) {
                NetworkInfo.State networkInfoState = networkInfo.getState();
                // Only CONNECTED together with isAvailable counts as up. Any other state, for
                // example CONNECTING, falls to the else branch and shows the disconnect dialog.
                if ((NetworkInfo.State.CONNECTED == networkInfoState)
                        && networkInfo.isAvailable()) {
                    // Connected networks of any other type log nothing.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("TAG", getNetworkName(networkInfo.getType()) + "连上");
                    }
                } else {
                    Log.i("TAG", getNetworkName(networkInfo.getType()) + "断开");

                    // The context may not be an Activity, which is why the window type is set
                    // below and the settings intent carries FLAG_ACTIVITY_NEW_TASK.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("网络已断开，是否连接网络？");
                    // Back and outside taps cannot dismiss the dialog, so the user must choose one
                    // of the buttons. "取消" only closes it.
                    alertDialog.setCancelable(false);
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from
                            // a non-Activity context.
                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    AlertDialog mAlertDialog = alertDialog.create();
                    // 8.0起应用只能用悬浮窗类型，6.0起需用户已允许悬浮窗
                    mAlertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    // On M and later, without overlay permission the dialog is built but never
                    // shown, and nothing tells the user.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                        mAlertDialog.show();
                    }
                }
            }
        }
    }
}
