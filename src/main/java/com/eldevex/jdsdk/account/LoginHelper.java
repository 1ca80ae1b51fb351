/*
 * Signs a user in against the auth/authorize endpoint and, on success, stores the session locally
 * and closes the login screen. login reads the credentials from two EditTexts, checks the network,
 * shows a 30-second progress dialog and sends the request. authorize sends the same request with
 * credentials already in hand and a dialog supplied by the caller. Both parse the response in the
 * HTTP callback and post callback, storage and UI work to the shared main-thread handler. On
 * success they set the static LoginDialog flags, pass the JSON to the LoginCallback, save the
 * encrypted token and password, dismiss the dialog and finish the activity; most failures go
 * through loginFailed.
 */
package com.eldevex.jdsdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.eldevex.jdsdk.activity.CoolProgressBarDialog;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.db.UserDbHelper;
import com.eldevex.jdsdk.listener.LoginCallback;
import com.eldevex.jdsdk.utils.AESUtils;
import com.eldevex.jdsdk.utils.HttpUtils;
import com.eldevex.jdsdk.utils.JsonUtils;
import com.eldevex.jdsdk.utils.Logger;
import com.eldevex.jdsdk.utils.NetworkUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.eldevex.jdsdk.utils.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * 游戏内部登陆处理,登陆过程中的接口请求和界面操作
 */
public class LoginHelper {
    /**
     * Handler bound to the main looper, shared by both methods, so dialogs, toasts, the callback
     * and activity.finish run on the UI thread whichever thread delivers the HTTP response.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Logs in with credentials the caller already has; PasswordRecovery uses it right after a
     * reset. The dialog passed in is left showing and is dismissed here on success or failure.
     */
    public static void authorize(final Activity activity, final UserDbHelper dbHelper,
                                 final String username, final String password, final String gameId, final String packageId,
                                 final LoginCallback callback, final Dialog dialog) {
        // Username and password go through Uri.encode, so characters such as & or spaces stay
        // inside their parameter; gameId and packageId are appended as given.
        HttpUtils.requestAsync("https://sdk.example/index.php?r=auth/authorize&UnallowToke=true&username=" + Uri.encode(username) + "&password="
                + Uri.encode(password) + "&game_id="
                + gameId + "&package_id=" + packageId, new HttpUtils.HttpCallback() {
            @Override
            public void onResponse(String result) {
                // 响应中含有access_token，不输出原文
                Logger.info("TAG", "callback received");
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    // result and access_token are read before code is checked. A response that
                    // lacks either throws JSONException and ends in the generic data-error tip,
                    // whatever its code.
                    final JSONObject resultObject = jsonObject.getJSONObject("result");
                    final String token = resultObject.getString("access_token");
                    // JsonUtils.getInt is given 0 as the default, and 0 falls into the failure
                    // branch.
                    final int code = JsonUtils.getInt(jsonObject, "code", 0);
                    if (code == 1) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 登陆密码加密
                                    String encryptedPassword = AESUtils.encrypt("PASSWORD_AES_SEED",
                                            password);

                                    // Static LoginDialog flags mark the logged-in state; flag is
                                    // also written to SharedPrefs below.
                                    LoginDialog.isLogin = true;
                                    LoginDialog.flag = true;
                                    jsonObject.put("message", "success");
                                    // The callback gets the server JSON with message overwritten
                                    // to success. It runs before anything is saved or the activity
                                    // finishes.
                                    callback.onResult(jsonObject);
                                    // Token加密
                                    String encryptedToken = AESUtils.encrypt("AES_KEY_PLACEHOLDER", token);
                                    // Name, encrypted token, encrypted password and flag go to
                                    // SharedPrefs. The user table gets the same encrypted
                                    // password, never the plain text.
                                    SharedPrefs.getInstance(activity).putString(
                                            "token", encryptedToken);
                                    SharedPrefs.getInstance(activity).putString(
                                            "name", username);
                                    SharedPrefs.getInstance(activity).putString(
                                            "pwd", encryptedPassword);
                                    SharedPrefs.getInstance(activity).putBoolean(
                                            "flag", LoginDialog.flag);
                                    UserDao.insertUser(dbHelper, username, encryptedPassword);
                                    // The dialog is dismissed before finish so it does not outlive
                                    // the activity's window.
                                    dialog.dismiss();
                                    activity.finish();
                                    LoginDialog.isRegist = false;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Any code other than 1 shows the server's message, or an empty tip if
                        // message is missing.
                        loginFailed(activity, dialog, callback, JsonUtils.getString(jsonObject, "message", ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body is not JSON or when result or access_token is missing.
                    loginFailed(activity, dialog, callback, "服务器返回数据异常");
                }
            }
        });
    }

    /**
     * 登陆失败：关闭进度框，回调fail并提示
     */
    private static void loginFailed(final Activity activity, final Dialog dialog, final LoginCallback callback, final String tip) {
        // Posted to the main thread. The callback gets a fresh object holding only message=fail
        // rather than the server response, so callers should not expect server fields on failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                callback.onResult(new JSONObject(Collections.singletonMap("message", "fail")));
                ToastUtils.showToast(activity, tip);
            }
        });
    }

    /**
     * 登陆请求
     * @param callback  结果回调
     * @param gameId    游戏标识符
     * @param packageId 包标识
     */
    public static void login(final Activity activity, final UserDbHelper dbHelper, final LoginCallback callback,
                             final EditText et_account,
                             final EditText et_password, String gameId, String packageId) {

        // Text is read at call time. Empty fields are not rejected and are sent as empty
        // parameters.
        final String username = et_account.getText().toString();
        final String password = et_password.getText().toString();
        String url = "https://sdk.example/index.php?r=auth/authorize&UnallowToke=true&username=" + Uri.encode(username) + "&password="
                + Uri.encode(password) + "&game_id="
                + gameId + "&package_id=" + packageId;
        // Without a network only a toast appears. No dialog is shown and the callback is never
        // called.
        if (NetworkUtils.isNetworkAvailable(activity)) {

            // The timeout is 30000 ms; this listener only shows a connection-timeout toast.
            final CoolProgressBarDialog progressDialog = CoolProgressBarDialog
                    .createProgressDialog(activity, 30000,
                            new CoolProgressBarDialog.OnTimeOutListener() {
                                @Override
                                public void onTimeOut(CoolProgressBarDialog dialog) {
                                    ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                                }
                            });
            progressDialog.show();
            HttpUtils.requestAsync(url, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    // 响应中含有access_token，不输出原文
                    Logger.info("TAG", "result received");
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        int code = JsonUtils.getInt(jsonObject, "code", 0);
                        // Code 1 is success. 103 and 105 get fixed tips for an unknown account and
                        // a wrong password, and any other code shows the server message through
                        // loginFailed. For example, code 105 dismisses the dialog, passes the
                        // server JSON with message=fail, then toasts 密码不正确.
                        switch (code) {
                            case 1:
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {// 登陆密码加密
                                            String encryptedPassword = AESUtils.encrypt("PASSWORD_AES_SEED",
                                                    password);

                                            LoginDialog.isLogin = true;
                                            LoginDialog.flag = true;
                                            jsonObject.put("message", "success");
                                            callback.onResult(jsonObject);

                                            // Unlike authorize, the token is read after the
                                            // callback has already been told success. A success
                                            // response without access_token therefore skips the
                                            // saving, dismiss and finish steps through the caught
                                            // exception.
                                            JSONObject resultObject = jsonObject.getJSONObject("result");
                                            String token = resultObject.getString("access_token");
                                            // Token加密
                                            String encryptedToken = AESUtils.encrypt("AES_KEY_PLACEHOLDER", token);
                                            SharedPrefs.getInstance(activity).putString(
                                                    "token", encryptedToken);
                                            SharedPrefs.getInstance(activity).putString("name",
                                                    username);
                                            SharedPrefs.getInstance(activity).putString(
                                                    "pwd", encryptedPassword);

                                            SharedPrefs.getInstance(activity).putBoolean(
                                                    "flag", LoginDialog.flag);

                                            UserDao.insertUser(dbHelper, username, encryptedPassword);
                                            progressDialog.dismiss();
                                            activity.finish();
                                            LoginDialog.isRegist = false;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 103:
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        try {
                                            // Unlike loginFailed, the 103 and 105 branches return
                                            // the whole server JSON with message set to fail.
                                            jsonObject.put("message", "fail");
                                            callback.onResult(jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        ToastUtils.showToast(activity, "账号不存在");
                                    }
                                });
                                break;
                            case 105://账号密码不正确
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        try {
                                            jsonObject.put("message", "fail");
                                            callback.onResult(jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        ToastUtils.showToast(activity, "密码不正确");
                                    }
                                });
                                break;
                            default:
                                // Falls back to an empty tip when the server sends no message.
                                loginFailed(activity, progressDialog, callback, JsonUtils.getString(jsonObject, "message", ""));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Covers a body that cannot be parsed as JSON.
                        loginFailed(activity, progressDialog, callback, "服务器返回数据异常");
                    }
                }
            });
        } else {
            ToastUtils.showToast(activity, "没有网络！");
        }
    }
}
