/*
 * Runs a multi-step password reset inside one existing layout, switching screens by view
 * visibility. checkBoundPhone asks the server which phone is bound to the username; with none it
 * shows the unbound notice, otherwise showBoundPhone masks the number and wires the send-code and
 * confirm buttons. Confirm calls verifyResetKey, whose success swaps to the form from
 * showResetPwdForm. That form's submit runs resetPassword, which validates the new password, posts
 * it and on success logs in again through LoginHelper.authorize with the same progress dialog.
 * checkBoundPhone, verifyResetKey and resetPassword each show a 30-second progress dialog and post
 * UI work to the main-thread handler. bindInputWatcher ties the enabled state of the visible
 * step's button to its input.
 */
package com.eldevex.jdsdk.account;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.activity.CoolProgressBarDialog;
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
 * 找回密码
 */
public class PasswordRecovery {
    /**
     * Main-looper handler used to move view changes and toasts out of the HTTP callbacks.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Entry point of the reset flow. The views passed in are the screens and controls the later
     * steps switch between, and they are all carried forward.
     */
    public static void checkBoundPhone(final Activity activity, final String username,final String gameId,final String packageId,final View accountLayout,
                                       final View accountLayoutUnbound, final View codeLayout, final Button continueButton,final View resetPasswordLayout,
                                       final TextView tv_is_unbound, final Button back, final TextView tv_LoginAccount, final TextView tv_boundPhone,
                                       final Button btn_sendCode, final Button confirmButton,final Button submit,final SwitchButton showPwdSwitch, final EditText et_code,final TextView change_pwd_title,
                                       final UserDbHelper dbHelper, final EditText et_new_pwd, final LoginCallback callback) {
        // Looks up the bound phone by username. Code 1 with an empty result.phone means nothing is
        // bound.
        String findPwdURL = "http://sdk.example/index.php?r=user/callphonenumbyusername&username=" + username+"&game_id="+gameId+"&package_id="+packageId;
        LogUtils.logInfo(PasswordRecovery.class, "findPwdURL：" + findPwdURL);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(
                    activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(CoolProgressBarDialog dialog) {
                            ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                        }
                    });
            progressDialog.show();
            HttpUtils.requestAsync(findPwdURL, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    Logger.info("TAG","jsonResult:"+result);
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        // getInt and getString throw if code or message is missing, sending that
                        // response to the data-error path.
                        final int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("message");
                        if (code == 1) {
                            JSONObject obj = jsonObject.getJSONObject("result");
                            final String phone = obj.getString("phone");
                            // An empty phone selects the unbound notice; any other value goes on
                            // to the code step.
                            if (TextUtils.isEmpty(phone)) {
                                progressDialog.dismiss();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the account step and the notice are touched; the
                                        // code step stays hidden.
                                        showUnboundAccount(accountLayout, continueButton, accountLayoutUnbound,
                                                tv_is_unbound, username, back);
                                    }
                                });
                            } else {
                                progressDialog.dismiss();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBoundPhone(dbHelper, change_pwd_title, et_code, et_new_pwd,
                                                confirmButton, submit, showPwdSwitch, accountLayout,
                                                continueButton, resetPasswordLayout, codeLayout,
                                                tv_LoginAccount, username, phone, tv_boundPhone, btn_sendCode,
                                                activity, gameId, packageId, callback);
                                    }
                                });
                            }
                        } else {
                            // Non-1 codes leave the account step in place and show the server
                            // message.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(activity, message);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // dismissWithToast closes the dialog and shows the tip in one call.
                        progressDialog.dismissWithToast("服务器返回数据异常");
                    }
                }
            });
        } else {
            ToastUtils.showToast(activity, "没有网络！");
        }
    }

    /**
     * 此账号未绑定手机时显示提示
     */
    private static void showUnboundAccount(final View accountLayout, final Button continueButton,
                                           final View accountLayoutUnbound, final TextView tv_is_unbound, final String username,
                                           final Button back) {
        // Hides the account step and shows a notice naming the account. back reverses exactly
        // these three visibility changes.
        accountLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        accountLayoutUnbound.setVisibility(View.VISIBLE);
        tv_is_unbound.setText("抱歉，您的账号：" + username + "未做任何绑定操作");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLayout.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                accountLayoutUnbound.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 此账号已绑定手机时显示账号和手机号
     */
    private static void showBoundPhone(final UserDbHelper dbHelper,
                                       final TextView change_pwd_title, final EditText et_code,
                                       final EditText et_new_pwd, final Button confirmButton,
                                       final Button submit, final SwitchButton showPwdSwitch, final View accountLayout,
                                       final Button continueButton, final View resetPasswordLayout, final View
                                                  codeLayout, final TextView tv_LoginAccount, final String username,
                                       final String phone, final TextView tv_boundPhone, final Button btn_sendCode,
                                       final Activity activity, final String gameId, final String packageId,
                                       final LoginCallback callback) {
        // The code layout must be visible before bindInputWatcher runs, because that method picks
        // its branch by visibility. If the order were reversed, confirm would not follow the code
        // field.
        accountLayout.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        change_pwd_title.setVisibility(View.VISIBLE);
        bindInputWatcher(activity, codeLayout, resetPasswordLayout, confirmButton, submit,
                et_code, et_new_pwd);
        tv_LoginAccount.setText("登录账号：" + username);
        // 使用subString函数来取得手机号码前三位和后两位
        String tel = phone.substring(0, 3) + "******"
                + phone.substring(9, 11);
        // The masking keeps characters 0–2 and 9–10, so it expects an 11-character number. For
        // example, abcdefghijk shows as abc******jk; a shorter value throws
        // StringIndexOutOfBoundsException before this line.
        tv_boundPhone.setText("绑定的手机：" + tel);

        // Every tap sends a new request. sendResetCode then starts a countdown on this button.
        btn_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResetCode(activity, username, gameId, packageId, btn_sendCode);
            }
        });
        // Confirm checks the typed code with the server and carries username and phone on to the
        // reset step.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyResetKey(activity, dbHelper, codeLayout, resetPasswordLayout, continueButton,
                        submit, confirmButton, showPwdSwitch, et_code, et_new_pwd, change_pwd_title, username,
                        phone, gameId, packageId, callback);
            }
        });
    }

    /**
     * 校验重置验证码
     *
     */
    private static void verifyResetKey(final Activity activity,
                                       final UserDbHelper dbHelper,
                                       final View codeLayout, final View resetPasswordLayout,
                                       final Button continueButton, final Button submit,
                                       final Button confirmButton, final SwitchButton showPwdSwitch, final EditText et_code,
                                       final EditText et_new_pwd, final TextView change_pwd_title,
                                       final String username, final String phone, final String gameId, final String packageId, final
                                       LoginCallback callback) {
        // The code is read from et_code when confirm is tapped and appended without encoding.
        String url = "https://sdk.example/index.php?r=user/verifyResetkey&username=" + username + "&resetkey=" + et_code.getText().toString() + "&game_id=" + gameId + "&package_id="
                + packageId;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(
                    activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(CoolProgressBarDialog dialog) {
                            ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                        }
                    });
            progressDialog.show();
            HttpUtils.requestAsync(url, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String result) {
                    Logger.info("TAG", "jsonResult" + result);
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        final int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("message");
                        // On code 1 the new-password form replaces the code step. Other codes only
                        // show the server message and leave the code step open for another try.
                        if (code == 1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    showResetPwdForm(activity, dbHelper, et_new_pwd, et_code, codeLayout,
                                            resetPasswordLayout, continueButton, change_pwd_title,
                                            submit, confirmButton, showPwdSwitch, username, phone, gameId, packageId, callback);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(activity, message);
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
     * 显示提交新密码界面
     */
    private static void showResetPwdForm(final Activity activity, final UserDbHelper dbHelper,
                                         final EditText et_new_pwd, final EditText et_code,
                                         final View codeLayout, final View resetPasswordLayout,
                                         final Button continueButton, final TextView change_pwd_title,
                                         final Button submit, final Button confirmButton,
                                         final SwitchButton showPwdSwitch, final String username, final String phone,
                                         final String gameId, final String packageId, final LoginCallback callback) {
        // The code layout is hidden and the reset layout shown before bindInputWatcher runs, so
        // its second branch binds submit to et_new_pwd.
        codeLayout.setVisibility(View.GONE);
        resetPasswordLayout.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.GONE);
        change_pwd_title.setVisibility(View.GONE);
        bindInputWatcher(activity, codeLayout, resetPasswordLayout, confirmButton, submit,
                et_code, et_new_pwd);
        // 提交按钮绑定的监听器
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword(activity, dbHelper, et_new_pwd, et_code, username, phone, gameId, packageId, callback);
            }
        });
        // Checked shows the new password as plain text through HideReturnsTransformationMethod;
        // unchecked masks it again with PasswordTransformationMethod.
        showPwdSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_new_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    /**
     * 重置密码
     */
    private static void resetPassword(final Activity activity, final UserDbHelper dbHelper,
                                      final EditText et_new_pwd, final EditText resetCode, final String username,
                                      final String phone, final String gameId, final String packageId, final
                                      LoginCallback callback) {
        // The code is read again from et_code; it is the same field verifyResetKey sent.
        String reset_key = resetCode.getText().toString();
        final String password = et_new_pwd.getText().toString();
        // isPasswordInvalid has already shown the reason when it returns true, so an invalid
        // password ends here with no request.
        if (!isPasswordInvalid(activity, password)) {
            // The reset is keyed by the bound phone with type=PHONE. The code and the new password
            // are URL-encoded.
            String newPWD_URL = "https://sdk.example/index.php?r=user/resetPassword&type=PHONE&value=" + phone + "&reset_key=" + Uri.encode(reset_key) + "&new_password=" + Uri.encode(password) + "&game_id=" + gameId + "&package_id="
                    + packageId;
            if (NetworkUtils.isNetworkAvailable(activity)) {
                final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(
                        activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                            @Override
                            public void onTimeOut(CoolProgressBarDialog dialog) {
                                ToastUtils.showToast(activity, "连接超时,请检查网络!");
                            }
                        });
                progressDialog.show();
                HttpUtils.requestAsync(newPWD_URL, new HttpUtils.HttpCallback() {
                    @Override
                    public void onResponse(String result) {
                        Logger.info("TAG", "jsonSetNewPwd：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Success logs in with the new password through LoginHelper.authorize.
                            // The still-open progress dialog is handed over, and authorize
                            // dismisses it on success or failure.
                            if (code == 1) {
                                LoginHelper.authorize(activity, dbHelper, username, password, gameId, packageId,
                                        callback, progressDialog);
                            } else {
                                // A failed reset keeps the form open and shows the server's
                                // message, or an empty tip if message is missing.
                                progressDialog.dismissWithToast(JsonUtils.getString(jsonObject, "message", ""));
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
    }

    /**
     * 发送重置验证码
     */
    private static void sendResetCode(final Context context, String username, String gameId, String packageId, final Button btn_sendCode) {
        // The username fills both the username and the phone parameter.
        String codeURL = "http://sdk.example/index.php?r=user/forgetsPhone&username=" + username + "&phone=" + username + "&game_id=" + gameId + "&package_id=" + packageId;
        HttpUtils.requestAsync(codeURL, new HttpUtils.HttpCallback() {
            @Override
            public void onResponse(String result) {
                Logger.info("TAG", "jsonCodeResult:" + result);
                // Posted to the main thread because it shows a toast and updates the button. The
                // timer runs 60000 ms in 1000 ms ticks, which is 60 ticks.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, "验证码已发送，请查收！5分钟之内有效！");

                        // 发送验证码的按钮启动倒计时
                        new SmsCodeTimer(context, btn_sendCode, 60000, 1000).start();
                    }
                });
            }
        });
    }

    /**
     * Chooses the step by current visibility, checking the code layout first. If it is visible,
     * confirm follows et_code; otherwise, if the reset layout is visible, submit follows
     * et_new_pwd; with neither visible nothing is bound. The listener is registered through a
     * static method of InputStateManager, not on the enabler.
     */
    private static void bindInputWatcher(final Context context, final View codeLayout,
                                         final View resetPasswordLayout, final Button confirmButton,
                                         final Button submit, final EditText et_code, final EditText et_new_pwd) {
        if (codeLayout.getVisibility() == View.VISIBLE) {
            InputStateManager.ButtonEnabler enabler = new InputStateManager.ButtonEnabler(
                    confirmButton);
            enabler.setEditTexts(et_code);
            InputStateManager.setStateListener(new ButtonStateListener() {
                @Override
                public void onStateChanged(boolean isEnable) {
                    // Enabled state and background change together: jd_bt_true when enabled,
                    // jd_bt_login when disabled.
                    if (isEnable) {
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(ResourceUtils
                                .getDrawableId(context, "jd_bt_true"));
                    } else {
                        confirmButton.setEnabled(false);
                        confirmButton.setBackgroundResource(ResourceUtils
                                .getDrawableId(context, "jd_bt_login"));
                    }
                }
            });
        } else if (resetPasswordLayout.getVisibility() == View.VISIBLE) {
            InputStateManager.ButtonEnabler enabler = new InputStateManager.ButtonEnabler(
                    submit);
            enabler.setEditTexts(et_new_pwd);
            InputStateManager.setStateListener(new ButtonStateListener() {
                @Override
                public void onStateChanged(boolean isEnable) {
                    // Same pairing as the confirm button, applied to submit.
                    if (isEnable) {
                        submit.setEnabled(true);
                        submit.setBackgroundResource(ResourceUtils
                                .getDrawableId(context, "jd_bt_true"));
                    } else {
                        submit.setEnabled(false);
                        submit.setBackgroundResource(ResourceUtils
                                .getDrawableId(context, "jd_bt_login"));
                    }
                }
            });
        }
    }

    // 校验密码是否合格，不合格时提示并返回true
    private static boolean isPasswordInvalid(Context context, String password) {
        // Checks run in order: length under 6, length over 15, then StringUtils.isAlphanumeric,
        // and only the first failure is shown. For example, a 5-character password fails the first
        // check and a 16-character one the second; only 6 to 15 characters reach the character
        // check.
        int pass_len = password.length();
        boolean isInvalid = true;
        if (pass_len < 6) {
            ToastUtils.showToast(context, "密码不能小于6位");
        } else if (pass_len > 15) {
            ToastUtils.showToast(context, "密码不能大于15位");
        } else if (!StringUtils.isAlphanumeric(password)) {
            ToastUtils.showToast(context, "密码只能输入字母和数字");
        } else {
            isInvalid = false;
        }
        return isInvalid;
    }


}
