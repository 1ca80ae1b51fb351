/*
 * Registers NetworkConnectChangedReceiver for connectivity and Wi-Fi broadcasts, reports whether
 * an active network is connected, and restarts the app from its launch screen.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    /**
     * 注册网络状态监听
     */
    public static void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Each call registers a new receiver instance for the three actions above.
        context.registerReceiver(new NetworkConnectChangedReceiver(), filter);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 重新启动游戏的启动界面
     */
    public static void restartApp(Context context) {
        // A package without a launcher activity gets null here, and the next line then throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the existing task so
        // the game starts over from its first screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
