/*
 * Tests registration in LoginDialog after tapping the quick entry. It checks registering with the
 * name the form fills in, local name and password rules that show toasts and send nothing, a taken
 * name refused by the server, phone registration by code followed by setting a password, and a
 * blank phone. Before each test it starts the SDK, calls Login and opens the dialog.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.eldevex.jdsdk.activity.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

public class RegisterTest extends SdkTestSupport {
    private LoginDialog dialog;

    @Before
    public void openRegister() throws Exception {
        startSdk();
        JDSDK.Login(told::add);
        dialog = started(LoginDialog.class);
        click(dialog, "tv_login_quick");
    }

    private void openUserRegister() throws Exception {
        click(dialog, "tv_regist_user");
        // Opening the name form fills in a username, so the test waits until it is non-empty.
        await(() -> ((EditText) view(dialog, "et_regist_username")).length() > 0);
    }

    @Test
    public void registerByNameLogsInAndIsReportedAsRegistration() throws Exception {
        openUserRegister();
        // Registers with the filled-in name unchanged; the server must then hold that account, the
        // request must be secure, and the register event and log must appear.
        String name = ((EditText) view(dialog, "et_regist_username")).getText().toString();
        click(dialog, "bt_regist_user");
        awaitTold(1);
        assertEquals("success", told.get(0).getString("message"));
        assertTrue(server.accounts.containsKey(name));
        assertTrue(requests("user/register").get(0).secure);
        await(() -> eventNames().contains("register"));
        assertTrue(ShadowLog.getLogsForTag("TrackingIO").stream().anyMatch(l -> l.msg.startsWith("register ")));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void nameRulesAndExistingNameGiveTheirToastsAndRegisterNothing() throws Exception {
        openUserRegister();
        // Each row is name, password and the expected toast: names of 3 and 11 letters, passwords
        // of 3 and 16, then an underscore in a name and an exclamation mark in a password.
        String[][] cases = {
                {"abc", "secret1", "\u8d26\u53f7\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d"},
                {"abcdefghijk", "secret1", "\u8d26\u53f7\u4e0d\u80fd\u5927\u4e8e10\u4f4d"},
                {"player01", "abc", "\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d"},
                {"player01", "abcdefghijklmnop", "\u5bc6\u7801\u4e0d\u80fd\u5927\u4e8e15\u4f4d"},
                {"player_1", "secret1", "\u8d26\u53f7\u53ea\u80fd\u8f93\u5165\u5b57\u6bcd\u548c\u6570\u5b57"},
                {"player01", "secret!1", "\u5bc6\u7801\u53ea\u80fd\u8f93\u5165\u5b57\u6bcd\u548c\u6570\u5b57"},
        };
        for (String[] c : cases) {
            type(dialog, "et_regist_username", c[0]);
            type(dialog, "et_regist_password", c[1]);
            click(dialog, "bt_regist_user");
            // The message names the failing pair, and the toast is checked at once because these
            // rules are applied locally.
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        // No case may reach the server.
        assertTrue(requests("user/register").isEmpty());

        // A name already on the server is refused with its toast, and the Login callback hears
        // nothing.
        server.accounts.put("taken01", new StandInServer.Account("taken01", "7003", "secret3", ""));
        type(dialog, "et_regist_username", "taken01");
        type(dialog, "et_regist_password", "secret1");
        click(dialog, "bt_regist_user");
        await(() -> "用户名已经存在".equals(toast()));
        assertTrue(told.isEmpty());
    }

    @Test
    public void registerByPhoneSendsCodeThenSetsPasswordAndLogsIn() throws Exception {
        type(dialog, "et_regist_phone", "13800001111");
        assertTrue(view(dialog, "et_regist_code").requestFocus());
        click(dialog, "bt_regist_code");
        await(() -> server.smsCodes.containsKey("13800001111"));

        // Chooses a code sure to be wrong: 111111 if the real code is 000000, otherwise 000000.
        type(dialog, "et_regist_code", "000000".equals(server.smsCodes.get("13800001111")) ? "111111" : "000000");
        click(dialog, "bt_regist_phone");
        await(() -> "验证码错误".equals(toast()));

        type(dialog, "et_regist_code", server.smsCodes.get("13800001111"));
        click(dialog, "bt_regist_phone");
        // The right code hides the phone form and shows the set-password panel; the account is
        // then keyed by the phone number and changed through a secure request.
        await(() -> view(dialog, "regist_phone_setpwd").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(dialog, "ll_phoneregist").getVisibility());
        type(dialog, "et_setpwd_password", "newpass1");
        click(dialog, "bt_setpwd");
        awaitTold(1);
        assertEquals("success", told.get(0).getString("message"));
        assertEquals("newpass1", server.accounts.get("13800001111").password);
        assertTrue(requests("user/changePassword").get(0).secure);
    }

    @Test
    public void blankPhoneCannotAskForACode() throws Exception {
        // Moving focus to the code field with a blank phone keeps the code button disabled and
        // shows the phone-input toast.
        assertTrue(view(dialog, "et_regist_code").requestFocus());
        assertFalse(view(dialog, "bt_regist_code").isEnabled());
        assertEquals("\u624b\u673a\u8f93\u5165\u6709\u8bef", toast());
    }
}
