import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.eldevex.jdsdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.jingdian.JingdianChannelAPI;
import standin.StandInServer;

/**
 * The game's part, under Robolectric as the host: a game activity loads the channel plug-in as
 * the channel framework would, and a player answers the SDK's screens. Run: mvn test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's activity forwards the permission answer to the SDK's tracker, as a game must. */
    public static class GameActivity extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Passes only the grant results on to the tracker; the request code and permission
            // names stop here.
            HodoTrack.onRequestPermissionsResult(this, grantResults);
        }
    }

    /**
     * Running count of onFinished calls; the test's steps wait on it reaching each next total.
     */
    private int heard;
    private final IDispatcherCb cb = new IDispatcherCb() {
        @Override
        public void onFinished(int code, JSONObject json) {
            heard++;
            System.out.println("onFinished code=" + code + " json=" + json);
        }
    };

    @Test
    public void play() throws Exception {
        StandInServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        JingdianChannelAPI channel = new JingdianChannelAPI();

        channel.init(game, false, cb);
        waitFor(() -> heard == 1);
        // the SDK asked for the phone-state permission: the player allows it
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // Grants in Robolectric exactly the permissions the SDK last asked for, then reports them
        // to the activity with 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        game.onRequestPermissionsResult(1, asked, new int[]{0});

        channel.login(game, cb, () -> System.out.println("account logged out"));
        // Opens the login screen that channel.login just started.
        Activity login = next();
        tap(login, "tv_login_quick");
        tap(login, "tv_regist_user");
        // The registration form fills in a username by itself; submitting before that happens
        // would send an empty name.
        waitFor(() -> ((TextView) find(login, "et_regist_username")).length() > 0);
        tap(login, "bt_regist_user");
        waitFor(() -> heard == 2);

        channel.buy(game, "order-1", "role-1", "Hero", "s1", "60 gems", "gems60", "", 1, 650, "http://notify.example/pay", cb);
        Activity pay = next();
        // Waits until the pay page has either closed itself or loaded a URL, so the tap below has
        // a live page to act on.
        waitFor(() -> pay.isFinishing() || ((com.tencent.smtt.sdk.WebView) find(pay, "wv_pay")).getUrl() != null);
        tap(pay, "tv_complete");
        waitFor(() -> heard == 3);

        JSONObject role = new JSONObject().put("serverID", "s1").put("serverName", "Server 1").put("roleID", "role-1")
                .put("roleName", "Hero").put("roleLevel", 1).put("role_create_time", System.currentTimeMillis() / 1000);
        // Each call gets a fresh copy made from the text of role, because put changes the object
        // it is called on; actions 1, 2 and 3 are sent in turn.
        for (int action = 1; action <= 3; action++) {
            channel.uploadUserData(game, new JSONObject(role.toString()).put("action", action));
        }

        channel.logout(game, cb);
        // Logout opens a confirmation screen, and tapping its logout icon completes it.
        tap(next(), "jd_iv_logout");
        channel.exit(game, cb);
        waitFor(() -> heard == 5);
        // Gives trailing background work half a second before the test ends.
        Thread.sleep(500);
    }

    private static Activity next() {
        // Takes the most recently started intent; if nothing was started it is null and the next
        // lines throw NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Builds the activity with the same intent so that its extras reach the screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View find(Activity activity, String name) {
        // Looks the id up by resource name at run time, so a renamed layout id makes this return
        // null.
        return activity.findViewById(ResourceUtils.getViewId(activity, name));
    }

    private static void tap(Activity activity, String name) {
        find(activity, name).performClick();
    }

    /** Lets the main thread run while the SDK's requests go out, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, after which it returns without failing;
        // the final idle runs anything posted during the last sleep.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
