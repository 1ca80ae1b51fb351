package com.eldevex.jdsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.alteto.reportsdk.utils.CommonUtil;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.utils.DeviceUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server, clears the SDK's static state, and waits for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    protected StandInServer server;
    protected Activity game;
    /** Everything the game's listener was told. */
    protected final List<JSONObject> told = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = StandInServer.start();
        server.received.clear();
        server.events.clear();
        setStatic(SharedPrefs.class, "instances", new HashMap<>());
        setStatic(CommonUtil.class, "IMEI", null);
        setStatic(DeviceUtils.class, "deviceId", null);
        setStatic(HodoTrack.class, "hasStartPay", false);
        LoginDialog.isLogin = false;
        LoginDialog.isRegist = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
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
                names.add(event.optString("what"));
            }
        }
        return names;
    }
}
