/*
 * Checks logout, account change, exit, the network watcher and the lifecycle hooks through the
 * channel plug-in and JDSDK. start() runs startSdk before each test, so codes only holds what a
 * test itself causes. Tests that need a session call channelLogin first, and the dialogs they open
 * are found through started and clicked by view name.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.eldevex.jdsdk.activity.ExitDailog;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

public class SessionTest extends SdkTestSupport {
    @Before
    public void start() throws Exception {
        startSdk();
    }

    @Test
    public void logoutTellsCode22AndClearsSavedData() throws Exception {
        channelLogin();
        channel.logout(game, cb);
        ExitDailog exit = started(ExitDailog.class);
        click(exit, "jd_iv_logout");
        // After the logout icon is clicked, the last code must be 22, the login flag false, the
        // saved token empty and the dialog finishing.
        assertEquals(22, (int) codes.get(codes.size() - 1));
        assertFalse(LoginDialog.isLogin);
        assertEquals("", SharedPrefs.getInstance(app).getString("token"));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void backOnlyClosesAndLoggedOutOpensNothing() throws Exception {
        channel.logout(game, cb);
        // While logged out, logout must start no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        channelLogin();
        // The number of codes heard so far, so that pressing back is shown to add none and to
        // leave the session logged in.
        int heard = codes.size();
        channel.logout(game, cb);
        ExitDailog exit = started(ExitDailog.class);
        click(exit, "jd_tv_exit_back");
        assertTrue(exit.isFinishing());
        assertEquals(heard, codes.size());
        assertTrue(LoginDialog.isLogin);
    }

    @Test
    public void changeAccountTellsThenOpensLoginAgain() throws Exception {
        channelLogin();
        // ChangeAccount must answer at once with success and isLogin false, then open LoginDialog;
        // bt_login is clicked without typing, and the second answer must still name player01.
        JDSDK.ChangeAccount(told::add);
        assertEquals("success", told.get(0).getString("message"));
        assertFalse(told.get(0).getBoolean("isLogin"));
        LoginDialog dialog = started(LoginDialog.class);
        click(dialog, "bt_login");
        awaitTold(2);
        assertEquals("player01", told.get(1).getJSONObject("result").getString("username"));
    }

    @Test
    public void exitTellsCode26ThenShutsTrackerDown() throws Exception {
        // The check runs when the code arrives and requires that no "exit" log exists yet, so code
        // 26 must be told before the tracker is shut down; the log must exist once exit returns.
        channel.exit(game, (code, json) -> {
            codes.add(code);
            assertTrue(ShadowLog.getLogsForTag("TrackingIO").stream().noneMatch(l -> l.msg.equals("exit")));
        });
        assertEquals(26, (int) codes.get(0));
        assertTrue(ShadowLog.getLogsForTag("TrackingIO").stream().anyMatch(l -> l.msg.equals("exit")));
    }

    @Test
    public void appStartWatchesNetworkAndLostNetworkOffersSettingsWhenOverlaysAreAllowed() throws Exception {
        // startSdk must already have registered a receiver for connectivity changes.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        lost.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();
        // While overlays are not allowed, losing the network must show no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络已断开，是否连接网络？", shadowOf(alert).getMessage().toString());
        // The positive button must open the airplane mode settings.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void lifecycleHooksForwardAndRestartRelaunchesTheGame() throws Exception {
        // A launcher activity is registered so that the relaunch has an activity to resolve to.
        ComponentName launcher = new ComponentName(app.getPackageName(), "example.GameActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        channel.onStart(game);
        channel.onResume(game, cb);
        channel.onPause(game);
        channel.onNewIntent(game, new Intent());
        channel.onActivityResult(game, 1, 0, null);
        channel.onStop(game);
        channel.onRestart(game);
        channel.onDestroy(game);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, relaunch.getComponent());
        // Only the two task flags are compared, so any other flags on the relaunch intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
