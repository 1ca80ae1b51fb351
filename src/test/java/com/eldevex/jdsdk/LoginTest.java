/*
 * Tests account login through the channel plug-in and in LoginDialog directly. It covers the code
 * and user fields handed to the callback, the encrypted token kept in SharedPrefs, the tracking
 * log and event, toasts with code 4 for failures, the login button's enabling, and filling in from
 * saved accounts through the dropdown.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.utils.AESUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import standin.StandInServer;

public class LoginTest extends SdkTestSupport {

    @Before
    public void start() throws Exception {
        startSdk();
    }

    @Test
    public void accountLoginGivesChannelCodeZeroWithUserAndSavesToken() throws Exception {
        LoginDialog dialog = channelLogin();
        // codes and answers are read as parallel lists: this takes the JSON at the index where
        // code 0 appears.
        JSONObject data = answers.get(codes.indexOf(0));
        assertEquals("7001", data.getString("uid"));
        assertEquals("player01", data.getString("name"));
        assertFalse(data.getString("token").isEmpty());
        // The stored token decrypts with the same key to the token given to the game.
        assertEquals(data.getString("token"),
                AESUtils.decrypt("AES_KEY_PLACEHOLDER", SharedPrefs.getInstance(dialog).getString("token")));
        assertTrue(LoginDialog.isLogin);
        assertTrue(dialog.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("TrackingIO").stream().anyMatch(l -> l.msg.equals("login 7001")));
        // The login event goes out asynchronously, so the test waits for it.
        await(() -> eventNames().contains("login"));
    }

    @Test
    public void unknownAccountAndWrongPasswordGiveToastAndCodeFour() throws Exception {
        server.accounts.put("player02", new StandInServer.Account("player02", "7002", "secret2", ""));
        channel.login(game, cb, () -> { });
        LoginDialog dialog = started(LoginDialog.class);
        type(dialog, "et_login_username", "nobody99");
        type(dialog, "et_login_password", "secret2");
        click(dialog, "bt_login");
        // An unknown account gives code 4 with its toast.
        await(() -> codes.contains(4));
        assertEquals("账号不存在", toast());

        type(dialog, "et_login_username", "player02");
        type(dialog, "et_login_password", "wrong22");
        click(dialog, "bt_login");
        // A wrong password is the second result and also gives code 4, and the login flag stays
        // false.
        await(() -> codes.size() == 2);
        assertEquals("密码不正确", toast());
        assertEquals(4, (int) codes.get(1));
        assertFalse(LoginDialog.isLogin);
    }

    @Test
    public void passwordWithSpaceAndAmpersandLogsInOverTls() throws Exception {
        // A password with a space and an ampersand, characters that need escaping in a request
        // body, still logs in, and the authorize request is secure.
        channelLogin("my pass&1");
        assertTrue(requests("auth/authorize").get(0).secure);
    }

    @Test
    public void loginButtonFollowsItsFields() throws Exception {
        channel.login(game, cb, () -> { });
        LoginDialog dialog = started(LoginDialog.class);
        type(dialog, "et_login_username", "player01");
        // The button stays disabled until both fields have text.
        assertFalse(view(dialog, "bt_login").isEnabled());
        type(dialog, "et_login_password", "secret1");
        assertTrue(view(dialog, "bt_login").isEnabled());
    }

    @Test
    public void savedAccountFillsTheDialogAndTheListPicksOne() throws Exception {
        channel.login(game, cb, () -> { });
        LoginDialog empty = started(LoginDialog.class);
        tapAccountIcon(empty);
        // With no saved account, tapping the icon only shows a toast.
        assertEquals("\u6682\u65f6\u6ca1\u6709\u7528\u6237\uff0c\u8bf7\u524d\u5f80\u6ce8\u518c\uff01", toast());

        channelLogin();
        channel.login(game, cb, () -> { });
        LoginDialog again = started(LoginDialog.class);
        // After one login, reopening the dialog fills in the last account and password.
        assertEquals("player01", ((EditText) view(again, "et_login_username")).getText().toString());
        assertEquals("secret1", ((EditText) view(again, "et_login_password")).getText().toString());

        type(again, "et_login_username", "");
        type(again, "et_login_password", "");
        tapAccountIcon(again);
        // The popup field is private, so it is read by reflection; it holds the one saved account,
        // and picking it refills both fields.
        Field popup = LoginDialog.class.getDeclaredField("listPopupWindow");
        popup.setAccessible(true);
        ListPopupWindow list = (ListPopupWindow) popup.get(again);
        assertEquals(1, list.getListView().getAdapter().getCount());
        list.performItemClick(0);
        assertEquals("player01", ((EditText) view(again, "et_login_username")).getText().toString());
        assertEquals("secret1", ((EditText) view(again, "et_login_password")).getText().toString());
    }

    private static void tapAccountIcon(LoginDialog dialog) {
        EditText username = view(dialog, "et_login_username");
        // An ACTION_UP at x = width - 2 and y = 5 lands at the field's right edge, where the
        // account icon is tapped.
        username.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, username.getWidth() - 2, 5, 0));
    }
}
