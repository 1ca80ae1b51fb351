/*
 * Drives the account screens of the login dialog against a remote user service: registering,
 * requesting a code for a forgotten password, checking that code, and setting a new password. Each
 * network step builds a GET URL from the inputs plus the game and package IDs, shows a 30-second
 * progress dialog, and reacts to the JSON code field in the async callback, where 1 means success.
 * A successful registration or password change hands that same progress dialog to
 * LoginHelper.authorize, so sign-in follows at once. The reset flow runs sendForgotPhoneCode, then
 * verifyResetKey, which reveals the account panel whose button calls changePassword.
 */
package com.eldevex.jdsdk.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.activity.CoolProgressBarDialog;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.db.UserDbHelper;
import com.eldevex.jdsdk.listener.ButtonStateListener;
import com.eldevex.jdsdk.listener.LoginCallback;
import com.eldevex.jdsdk.utils.HttpUtils;
import com.eldevex.jdsdk.utils.InputStateManager;
import com.eldevex.jdsdk.utils.JsonUtils;
import com.eldevex.jdsdk.utils.Logger;
import com.eldevex.jdsdk.utils.NetworkUtils;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.eldevex.jdsdk.utils.SmsCodeTimer;
import com.eldevex.jdsdk.utils.StringUtils;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.eldevex.jdsdk.view.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; the one piece of shared state it touches is the static
 * LoginDialog.isRegist flag, set before each automatic login.
 */
public class AccountManager {

    /**
     * Registers the given credentials and, when the reply code is 1, logs in with the same
     * username and password. Username and password are URL-encoded, while gameId and packageId are
     * appended as given. Without a network only a toast is shown and no request is made.
     */
    public static void registerAccount(Activity activity, UserDbHelper userDbHelper, Handler handler, String username, String password, String gameId, String packageId, LoginCallback callback) {
        String url = "https://api.sdkserver.example/index.php?r=user/register&username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&game_id=" + gameId + "&package_id=" + packageId;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The dialog times out after 30000 ms with a timeout toast; on success it is passed on
            // to authorize rather than dismissed here.
            final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(CoolProgressBarDialog dialog) {
                    ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                }
            });
            progressDialog.show();
            // The callback receives the raw response body, and all parsing and branching happens
            // inside it.
            HttpUtils.requestAsync(url, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String jsonResult) {
                    LogUtils.logInfo(AccountManager.class, "jsonResult：" + jsonResult);
                    try {
                        JSONObject resultObject = new JSONObject(jsonResult);
                        // A missing code falls back to 0, which lands in the default branch below.
                        int resultCode = JsonUtils.getInt(resultObject, "code", 0);
                        switch (resultCode) {
                            case 1:
                                //注册成功
                                resultObject.put("message", "success");
                                Log.d("TAG", "onRequestComplete: " + resultObject.toString());
                                String loginResult = JsonUtils.getString(resultObject, "message", "");
                                if (loginResult.equals("success")) {
                                    //注册成功后直接登录
                                    LoginDialog.isRegist = true;
                                    // The isRegist flag is set before authorize runs, and
                                    // authorize reuses progressDialog instead of opening a new
                                    // one.
                                    LoginHelper.authorize(activity, userDbHelper, username, password, gameId, packageId, callback, progressDialog);
                                }
                                break;
                            // Code 205 is kept apart from the default branch: the dialog is
                            // dismissed on the handler and a fixed username-exists toast is shown
                            // instead of the server message.
                            case 205:
                                //用户已存在 不允许重复注册
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ToastUtils.showToast(activity, "用户名已经存在");
                                    }
                                });
                                break;
                            default:
                                // Any other code ends the wait with the server's message, or an
                                // empty string when the reply has none.
                                progressDialog.dismissWithToast(JsonUtils.getString(resultObject, "message", ""));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON, such as an HTML error page, ends the wait with
                        // a generic data-error toast.
                        progressDialog.dismissWithToast("服务器返回数据异常");
                    }
                }
            });
        } else {
            ToastUtils.showToast(activity, "没有网络！");
        }
    }

    /**
     * Starts the forgotten-password flow using the username field as both username and phone. It
     * first calls the register endpoint with that text as username, phone and password; only a
     * code of 1 from that call leads to a second request to forgetsPhone that sends the SMS code.
     */
    public static void sendForgotPhoneCode(final Activity activity, Handler handler, final EditText usernameEdit, final Button button, final String gameId, final String packageId) {
        final String username = usernameEdit.getText().toString();
        String checkUrl = "https://api.sdkserver.example/index.php?r=user/register&username=" + username + "&phone=" + username + "&password=" + username + "&game_id=" + gameId + "&package_id=" + packageId;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(CoolProgressBarDialog dialog) {
                    ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                }
            });
            progressDialog.show();
            HttpUtils.requestAsync(checkUrl, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String jsonCheckResult) {
                    Logger.info("TAG", "jsonResult:" + jsonCheckResult);
                    try {
                        JSONObject jsonCheckObject = new JSONObject(jsonCheckResult);
                        Logger.info("TAG", jsonCheckObject.toString());
                        // getString and getInt throw JSONException when message or code is absent,
                        // so a reply missing either ends in the catch branch instead of falling to
                        // the else.
                        final String checkMessage = jsonCheckObject.getString("message");
                        final int checkCode = jsonCheckObject.getInt("code");
                        Logger.info("TAG", checkMessage);
                        if (checkCode == 1) {
                            //请求发送验证码
                            String forgetUrl = "http://api.sdkserver.example/index.php?r=user/forgetsPhone&username=" + username + "&phone=" + username + "&game_id=" + gameId + "&package_id=" + packageId;
                            // The body of this second request is only logged; the dialog is
                            // dismissed and the countdown started whatever it contains.
                            HttpUtils.requestAsync(forgetUrl, new HttpUtils.HttpCallback() {
                                @Override
                                public void onResponse(String jsonCodeResult) {
                                    Logger.info("TAG", "jsonCodeResult:" + jsonCodeResult);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            ToastUtils.showToast(activity, "验证码已发送，请查收！5分钟之内有效！");
                                            // A new SmsCodeTimer is built on the send button with
                                            // 60000 and 1000 for every successful send, while the
                                            // toast tells the user the code lasts 5 minutes.
                                            SmsCodeTimer timer = new SmsCodeTimer(activity, button, 60000, 1000);
                                            timer.start();
                                        }
                                    });
                                }
                            });
                        } else {
                            //显示服务端返回的提示
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(activity, checkMessage);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismissWithToast("服务器返回数据异常");
                    }
                }
            });
        } else {
            ToastUtils.showToast(activity, "没有网络！");
        }
    }

    /**
     * Checks the typed reset key for this username, sending clearkey=true with the check. On code
     * 1 the reset and register panels give way to the account panel, wired up for entering a new
     * password; any other code shows the server message. The dialog here is shown without the
     * network check the other request methods make first.
     */
    public static void verifyResetKey(final Activity activity, final UserDbHelper userDbHelper, Handler handler, final EditText usernameEdit, EditText resetKeyEdit, final EditText passwordEdit,
                                      final Button button,
                                      final SwitchButton switchButton, final View resetPanel, final View registerPanel, final View accountPanel, final TextView accountNameText,
                                      final String gameId, final String packageId, final LoginCallback callback) {
        final String username = usernameEdit.getText().toString();
        String resetKey = resetKeyEdit.getText().toString();
        String checkUrl = "https://api.sdkserver.example/index.php?r=user/verifyResetkey&clearkey=true&username=" + username + "&resetkey=" + resetKey + "&game_id=" + gameId + "&package_id=" + packageId;
        final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CoolProgressBarDialog dialog) {
                ToastUtils.showToast(activity, "连接超时,请检查下网络!");
            }
        });
        progressDialog.show();
        HttpUtils.requestAsync(checkUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onResponse(String jsonCheckResult) {
                LogUtils.logInfo(AccountManager.class, "jsonCheckResult:" + jsonCheckResult);
                try {
                    JSONObject jsonCheckObject = new JSONObject(jsonCheckResult);
                    final int checkCode = jsonCheckObject.getInt("code");
                    final String checkMessage = jsonCheckObject.getString("message");
                    if (checkCode == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Runs on the handler because it changes view visibility and
                                // attaches listeners.
                                showAccountPanel(activity, userDbHelper, resetPanel, registerPanel, accountPanel, accountNameText, passwordEdit, button, switchButton, username, gameId, packageId, callback);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.showToast(activity, checkMessage);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismissWithToast("服务器返回数据异常");
                }
            }
        });
    }

    /**
     * Swaps to the account panel, shows the username, and binds the password field, the visibility
     * switch and the button. Each call sets a new click listener on the button, replacing the one
     * from any earlier successful check.
     */
    private static void showAccountPanel(final Activity activity, final UserDbHelper userDbHelper, final View resetPanel, final View registerPanel, final View accountPanel, final TextView accountNameText, final EditText passwordEdit, final Button button, final SwitchButton switchButton, final String username, final String gameId, final String packageId, final LoginCallback callback) {
        resetPanel.setVisibility(View.GONE);
        registerPanel.setVisibility(View.GONE);
        // The panel must be VISIBLE before bindLoginButtonState runs, because that method binds
        // nothing while the account panel is hidden.
        accountPanel.setVisibility(View.VISIBLE);
        accountNameText.setText("你的登录用户名为：" + username);

        //对登录键设置监听器，检测所有输入框的状态
        bindLoginButtonState(activity, accountPanel, passwordEdit, button);
        // Checked shows the password as plain text through HideReturnsTransformationMethod;
        // unchecked masks it again with PasswordTransformationMethod.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword(activity, userDbHelper, passwordEdit, username, gameId, packageId, callback);
            }
        });
    }

    /**
     * Validates the new password locally, then sends it URL-encoded with the username also given
     * as old_password. On code 1 it logs in with the new password through authorize, reusing the
     * progress dialog; otherwise the server message is shown.
     */
    private static void changePassword(final Activity activity, final UserDbHelper userDbHelper, final EditText passwordEdit, final String username, final String gameId, final String packageId, final LoginCallback callback) {
        // Read when the button is pressed, so the request uses whatever is in the field at that
        // moment.
        final String newPassword = passwordEdit.getText().toString();
        //1:重置密码长度/字母/数字...
        if (isPasswordInvalid(activity, newPassword)) return;
        //2.修改密码
        String encryptUrl = "https://api.sdkserver.example/index.php?r=user/changePassword&username=" + username + "&old_password=" + username + "&new_password=" + Uri.encode(newPassword) + "&game_id=" + gameId + "&package_id=" + packageId;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(CoolProgressBarDialog dialog) {
                    ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                }
            });
            progressDialog.show();
            HttpUtils.requestAsync(encryptUrl, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String resetResult) {
                    Logger.info("TAG", resetResult);
                    JSONObject resetObject = null;
                    try {
                        resetObject = new JSONObject(resetResult);
                        int code = resetObject.getInt("code");
                        if (code == 1) {
                            // Same isRegist flag as after registration, set before the automatic
                            // login with the new password.
                            LoginDialog.isRegist = true;
                            LoginHelper.authorize(activity, userDbHelper, username, newPassword, gameId, packageId, callback, progressDialog);
                        } else {
                            // Failure shows the server's message, empty when the reply carries
                            // none.
                            progressDialog.dismissWithToast(JsonUtils.getString(resetObject, "message", ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismissWithToast("服务器返回数据异常");
                    }
                }
            });
        } else {
            ToastUtils.showToast(activity, "没有网络！");
        }
    }

    //登录键状态监听
    private static void bindLoginButtonState(final Activity activity, View accountPanel, EditText passwordEdit, final Button button) {
        // When the panel is not visible nothing is bound and the button keeps its current state.
        // Otherwise a ButtonEnabler tracks passwordEdit, and the listener changes the enabled
        // state and background drawable together so they never disagree.
        if (accountPanel.getVisibility() == View.VISIBLE) {
            InputStateManager.ButtonEnabler enabler = new InputStateManager.ButtonEnabler(button);
            enabler.setEditTexts(passwordEdit);
            InputStateManager.setStateListener(new ButtonStateListener() {
                @Override
                public void onStateChanged(boolean isEnabled) {
                    if (isEnabled) {
                        button.setEnabled(true);
                        button.setBackgroundResource(ResourceUtils.getDrawableId(activity, "jd_bt_true"));
                    } else {
                        button.setEnabled(false);
                        button.setBackgroundResource(ResourceUtils.getDrawableId(activity, "jd_bt_login"));
                    }
                }
            });
        }
    }

    /**
     * Returns true when the password is rejected, after a toast for the first rule broken; length
     * is checked before characters. Accepted lengths are 6 to 15 inclusive: abc12 (5 characters)
     * is too short, abc123 passes, and abc12! fails the letters-and-digits check.
     */
    private static boolean isPasswordInvalid(Activity activity, String password) {
        if (password.length() < 6)  //如果密码长度小于6
        {
            ToastUtils.showToast(activity, "密码不能小于6位");
        } else if (password.length() > 15) //如果密码长度大于15
        {
            ToastUtils.showToast(activity, "密码不能大于15位");
        } else if (!StringUtils.isAlphanumeric(password))   //如果密码中有非法字符，有且只有字母和数字
        {
            ToastUtils.showToast(activity, "密码只能输入字母和数字");
        } else {
            return false;
        }
        // Reached from each rejecting branch; only the final else returns false.
        return true;
    }
}
