/*
 * Base class for the SDK's Robolectric tests. Before each test, startGame empties the server's
 * lists, resets the SDK's static fields by reflection and builds a fresh activity, so each test
 * starts logged out with no cached device id, IMEI or tracker retry state. Tests then call
 * startSdk, and then channelLogin when they need a session. The helpers drive views by their
 * resource name, and await pumps the main looper while background threads reach the server.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.alteto.reportsdk.utils.CommonUtil;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.utils.DeviceUtils;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.jingdian.JingdianChannelAPI;
import standin.StandInServer;

/** Starts the stand-in server, clears the SDK's static state, and waits for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    /**
     * server, app and game are set again in startGame before each test.
     */
    protected StandInServer server;
    protected Application app;
    protected Activity game;
    /** Everything the game's listener was told. */
    protected final List<JSONObject> told = new ArrayList<>();
    /** The channel plug-in as the framework loads it, and the codes it reported. */
    protected final JingdianChannelAPI channel = new JingdianChannelAPI();
    /**
     * cb fills codes and answers in pairs, so one index holds a code and its JSON.
     */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<JSONObject> answers = new ArrayList<>();
    protected final IDispatcherCb cb = (code, json) -> {
        codes.add(code);
        answers.add(json);
    };

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        // Clearing here makes every count that a test checks start at zero.
        server.received.clear();
        server.events.clear();
        server.orders.clear();
        // An empty instances map means that no SharedPrefs object, or any value it held, is
        // carried over from an earlier test.
        setStatic(SharedPrefs.class, "instances", new HashMap<>());
        setStatic(CommonUtil.class, "IMEI", null);
        setStatic(DeviceUtils.class, "deviceId", null);
        setStatic(HodoTrack.class, "hasStartPay", false);
        // retryCount starts at zero, which the check of at most three resends relies on.
        setStatic(HodoTrack.class, "retryCount", 0);
        LoginDialog.isLogin = false;
        LoginDialog.isRegist = false;
        app = RuntimeEnvironment.getApplication();
        // Granted by default so the tracker sends without asking; tests that need a refusal deny
        // it themselves.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game's start: the channel plug-in's init, its answer and first tracker event awaited, then forgotten. */
    protected void startSdk() throws Exception {
        channel.init(game, false, cb);
        // Waiting for both the init answer and the first tracker event keeps a late event from
        // landing in a test's own counts once the lists are cleared.
        await(() -> codes.contains(0) && !server.events.isEmpty());
        codes.clear();
        answers.clear();
        server.received.clear();
        server.events.clear();
    }

    /** The activity that the SDK last started, created and shown. */
    protected <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started; the same intent is then used to build the activity, so its extras
        // reach it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs "player01" in through the channel plug-in, as the framework would. */
    protected LoginDialog channelLogin() throws Exception {
        return channelLogin("secret1");
    }

    protected LoginDialog channelLogin(String password) throws Exception {
        // The account's uid "7001" is the player_id that later reports must carry.
        server.accounts.put("player01", new StandInServer.Account("player01", "7001", password, ""));
        channel.login(game, cb, () -> { });
        LoginDialog dialog = started(LoginDialog.class);
        type(dialog, "et_login_username", "player01");
        type(dialog, "et_login_password", password);
        click(dialog, "bt_login");
        // Returns at once if codes already holds a 0, so codes must be cleared first, as startSdk
        // does.
        await(() -> codes.contains(0));
        return dialog;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String name) {
        // The id is looked up by name through ResourceUtils; the cast is unchecked, so a wrong
        // view type fails only where the caller uses it.
        return (V) activity.findViewById(ResourceUtils.getViewId(activity, name));
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void click(Activity activity, String name) {
        View button = view(activity, name);
        // A disabled button fails the test instead of letting the click be ignored.
        assertTrue(name + " is not enabled", button.isEnabled());
        button.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The field is static, so set is given a null receiver; a wrong name throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Each turn idles the main looper first, so posted work runs before the check. It fails
        // with "timed out" after 10 seconds and sleeps 10 ms between turns.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected void awaitTold(int count) throws InterruptedException {
        await(() -> told.size() >= count);
    }

    protected List<StandInServer.Received> requests(String route) {
        List<StandInServer.Received> found = new ArrayList<>();
        // The list is copied while its lock is held, so the caller can read the result without the
        // lock; routes must match exactly.
        synchronized (server.received) {
            for (StandInServer.Received r : server.received) {
                if (r.route().equals(route)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    protected List<String> eventNames() {
        List<String> names = new ArrayList<>();
        synchronized (server.events) {
            for (JSONObject event : server.events) {
                // optString gives "" for an event without "what", so such an event still counts in
                // the list.
                names.add(event.optString("what"));
            }
        }
        return names;
    }
}
