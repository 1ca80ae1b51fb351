package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldevex.jdsdk.activity.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class FindPasswordTest extends SdkTestSupport {
    private LoginDialog dialog;

    @Before
    public void openFindPassword() throws Exception {
        startSdk();
        // phoneuser has a phone and can be reset by code; plainuser's empty phone leads to the
        // re-enter panel instead.
        server.accounts.put("phoneuser", new StandInServer.Account("phoneuser", "7004", "oldpass1", "13912345678"));
        server.accounts.put("plainuser", new StandInServer.Account("plainuser", "7005", "oldpass2", ""));
        JDSDK.Login(told::add);
        dialog = started(LoginDialog.class);
        click(dialog, "tv_login_forget");
    }

    private void continueWith(String name) {
        type(dialog, "et_findpwd_username", name);
        click(dialog, "bt_continue");
    }

    @Test
    public void boundPhoneResetsPasswordByCodeAndLogsIn() throws Exception {
        continueWith("phoneuser");
        await(() -> view(dialog, "findpwd_code").getVisibility() == View.VISIBLE);
        // The bound phone is masked, keeping the first three and last two digits: 13912345678
        // shows as 139, six stars, then 78.
        assertEquals("绑定的手机：139******78", ((TextView) view(dialog, "tv_findpwd_bindphone")).getText().toString());
        click(dialog, "bt_findpwd_code");
        // The server stores the code it sends under the account name.
        await(() -> server.smsCodes.containsKey("phoneuser"));
        type(dialog, "et_findpwd_code", server.smsCodes.get("phoneuser"));
        click(dialog, "bt_findpwdcode_continue");
        await(() -> view(dialog, "findpwd_setpwd").getVisibility() == View.VISIBLE);

        type(dialog, "et_findpwdsetpwd_pwd", "bad");
        click(dialog, "bt_findpwdsetpwd");
        // A three-letter password is refused at once, before any request, so the toast is checked
        // without waiting.
        assertEquals("密码不能小于6位", toast());
        type(dialog, "et_findpwdsetpwd_pwd", "newpass9");
        // With the code gone from the server the reset fails with a wrong-code toast, which shows
        // the code is checked again when the password is sent and not only at the earlier step.
        String code = server.smsCodes.remove("phoneuser"); // the code runs out before the password is sent
        click(dialog, "bt_findpwdsetpwd");
        await(() -> "验证码错误".equals(toast()));
        server.smsCodes.put("phoneuser", code);
        click(dialog, "bt_findpwdsetpwd");
        // After the code is restored, one result reaches the Login callback, the server holds the
        // new password and every reset request went over TLS.
        awaitTold(1);
        assertEquals("success", told.get(0).getString("message"));
        assertEquals("newpass9", server.accounts.get("phoneuser").password);
        assertTrue(requests("user/resetPassword").stream().allMatch(r -> r.secure));
    }

    @Test
    public void unknownShortAndUnboundAccountsAreTurnedAway() throws Exception {
        continueWith("abc");
        // A three-letter name is rejected locally, so the toast appears without a wait.
        assertEquals("\u8d26\u53f7\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d", toast());

        continueWith("nobody99");
        // An unknown name needs the server's answer, hence the wait.
        await(() -> "账号不存在".equals(toast()));

        continueWith("plainuser");
        // An account with no bound phone shows the re-enter panel naming it, and bt_reenter brings
        // back the username field.
        await(() -> view(dialog, "findpwd_reenter").getVisibility() == View.VISIBLE);
        assertTrue(((TextView) view(dialog, "tv_failusername")).getText().toString().contains("plainuser"));
        click(dialog, "bt_reenter");
        assertEquals(View.VISIBLE, view(dialog, "rl_etusername").getVisibility());
    }

    @Test
    public void onlineServiceAsksThenOpensQqChat() throws Exception {
        // With activity checks on, an intent that no activity resolves fails to start, which makes
        // the SDK show its not-installed toast; the checks are switched off again afterwards.
        shadowOf(app).checkActivities(true);
        click(dialog, "tv_findpwd_online");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u624b\u673a\u672a\u5b89\u88c5QQ", toast());
        shadowOf(app).checkActivities(false);

        click(dialog, "tv_findpwd_online");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Declining closes the prompt and starts nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ask.isShowing());
        assertNull(shadowOf(dialog).getNextStartedActivity());

        click(dialog, "tv_findpwd_online");
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting with checks off starts an ACTION_VIEW intent with the chat scheme.
        Intent chat = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getData().toString().startsWith("mqqwpa://im/chat"));
    }
}
