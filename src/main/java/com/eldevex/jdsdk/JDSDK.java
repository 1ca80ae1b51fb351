/*
 * Static entry point a game calls for login, logout, account switching, payment, exit and role
 * event reports. For each screen it writes a callback and its inputs into static fields of a
 * dialog activity (LoginDialog, ExitDailog or WebViewDialog), then starts that activity from the
 * application context. The result comes back through the callback, which forwards it to the game's
 * SDKListener and then sends analytics events through TrackingIO and HodoTrack. State is shared
 * only through statics: mActivity from init, LoginDialog.isLogin and isRegist, WebViewDialog.code,
 * and gameUserId from the last login response. init must run before any other call, and a login
 * response must be processed before payment reports have an account id.
 */
package com.eldevex.jdsdk;

import android.app.Activity;
import android.content.Intent;

import com.alteto.reportsdk.sdk.HodoTrack;
import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.activity.ExitDailog;
import com.eldevex.jdsdk.activity.Initialize;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.activity.WebViewDialog;
import com.eldevex.jdsdk.listener.ApiCallback;
import com.eldevex.jdsdk.listener.JsonCallback;
import com.eldevex.jdsdk.listener.LoginCallback;
import com.eldevex.jdsdk.listener.SDKListener;
import com.eldevex.jdsdk.rolereport.CreateRoleReporter;
import com.eldevex.jdsdk.rolereport.LevelUpReporter;
import com.eldevex.jdsdk.rolereport.LoginReporter;
import com.eldevex.jdsdk.rolereport.RenameRoleReporter;
import com.eldevex.jdsdk.utils.AppInfoUtils;
import com.eldevex.jdsdk.utils.NetworkUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.reyun.sdk.TrackingIO;

import org.json.JSONException;
import org.json.JSONObject;

public class JDSDK {
    /**
     * Set only by loginAndRegReport from "result.gameuserid" and read by startReport and
     * paymentReport as the account id; it is null until a login response has been processed.
     */
    private static String gameUserId;
    /**
     * Set by init. Its application context is used to start the dialogs, show toasts and open
     * SharedPrefs, so every method that uses it throws NullPointerException until init has run.
     */
    public static Activity mActivity;

    public static void init(Activity activity, final SDKListener sdkListener) {
        // Stored first because later calls read the static. Analytics setup then runs before
        // Initialize receives the activity and the listener.
        mActivity = activity;
        initReport(activity);
        Initialize.init(activity);
        Initialize.sdkInt(sdkListener);
    }

    /**
     * The four branches below only log, and their text depends only on isRegist. For example,
     * is_new 0 with isRegist true logs the same registration message as is_new 1 with isRegist
     * true.
     */
    public static void Login(final SDKListener sdkListener) {
        openLogin(new LoginCallback() {
            @Override
            public void onResult(JSONObject response) {

                LogUtils.logInfo(JDSDK.class, "登录回调" + response.toString());

                try {
                    // The listener is told first, so a failed login without "result" still reaches
                    // the game before the report throws.
                    sdkListener.onComplete(response);
                    loginAndRegReport(response);
                    // This is reached only if loginAndRegReport did not throw. A missing "is_new"
                    // still throws here and goes to the catch, after the listener and the reports
                    // have already run.
                    int isNew = response.getJSONObject("result").getInt("is_new");
                    if (isNew == 1 && LoginDialog.isRegist == true) {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "注册成功，已登录");
                    } else if (isNew == 0 && LoginDialog.isRegist == true) {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "注册成功，已登录");
                    } else if (isNew == 1 && LoginDialog.isRegist == false) {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "登录成功");
                    } else {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "登录成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void openLogin(LoginCallback loginListener) {
        // The callback is replaced before the network check. Without a network only a toast is
        // shown, and neither the new callback nor the game's listener is ever called.
        LoginDialog.mLoginListener = loginListener;
        if (NetworkUtils.isNetworkAvailable(mActivity.getApplicationContext())) {
            Intent intent = new Intent(mActivity.getApplicationContext(), LoginDialog.class);
            // The flag is needed because startActivity is called on the application context rather
            // than an Activity, which Android rejects without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.getApplicationContext().startActivity(intent);
        } else {
            ToastUtils.showToast(mActivity.getApplicationContext(), "没有网络！");
        }
    }

    public static void LogoutListener(final SDKListener sdkListener) {
        // A success passes the dialog's JSON through unchanged. onError builds its own object with
        // message "fail", so a failure reaches the game through the same onComplete call.
        openLogout(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                sdkListener.onComplete(jo);
            }

            @Override
            public void onError() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message", "fail");
                    jsonObject.put("msg", "登出失败");
                    sdkListener.onComplete(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void openLogout(ApiCallback logoutListener) {
        ExitDailog.mLogoutListener = logoutListener;
        // When no one is logged in, only a log line is written. The stored callback is never
        // invoked, so the game's listener receives nothing.
        if (LoginDialog.isLogin) {
            Intent intent = new Intent(mActivity.getApplicationContext(), ExitDailog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.getApplicationContext().startActivity(intent);
        } else {
            LogUtils.logInfo(JDSDK.class, "已注销");
        }
    }

    public static void ChangeAccount(final SDKListener sdkListener) {

        // The session is marked logged out before the notice is sent, so the notice reports
        // isLogin false. The listener is then called a second time with the login result further
        // down.
        LoginDialog.isLogin = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", "success");
            jsonObject.put("isLogin", LoginDialog.isLogin);
            sdkListener.onComplete(jsonObject);
        } catch (JSONException e) {
            // Reached only when a put throws. In that case message is overwritten with "fail" and
            // the listener is called once more.
            e.printStackTrace();
            try {
                jsonObject.put("message", "fail");
                sdkListener.onComplete(jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // The dialog opens even though the session was just cleared. Without a network, the game
        // gets only the first notice and stays logged out.
        JDSDK.openLogin(new LoginCallback() {

            @Override
            public void onResult(JSONObject jo) {


                try {
                    sdkListener.onComplete(jo);
                    loginAndRegReport(jo);
                    // As in Login, the listener and the reports run before is_new is read here.
                    // The logging that follows depends only on isRegist.
                    int isNew = jo.getJSONObject("result").getInt("is_new");
                    if (isNew == 1 && LoginDialog.isRegist == true) {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "切换注册成功，已登录");
                    } else if (isNew == 0 && LoginDialog.isRegist == true) {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "切换注册成功，已登录");
                    } else if (isNew == 1 && LoginDialog.isRegist == false) {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "切换登录成功");
                    } else {
                        LogUtils.logInfo(JDSDK.class, "LoginDialog.isRegist：" + LoginDialog.isRegist);
                        LogUtils.logInfo(JDSDK.class, "切换登录成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下单
     **/
    public static void order(final double amount, String name, String desc, String code, String notifyUrl, String server, String player, final SDKListener sdkListener) {

        // Arguments are passed to openPay in a different order: code becomes the order number and
        // server the server id. amount is final so that the callback can report it and add it to
        // the result.
        openPay(server, amount, code, player, desc, name, notifyUrl, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                LogUtils.logInfo(JDSDK.class, "支付完成回调：" + jo.toString());
                try {
                    // Only code 1 counts as paid. For code 0 "fail" is written into jo and the
                    // listener is told; any other code is ignored.
                    int code = jo.getInt("code");
                    if (code == 1) {
                        paymentReport(amount, jo);
                        // amount is added after paymentReport, so the report's log shows jo
                        // without it, while the game receives jo with "amount" included.
                        jo.put("amount", amount);
                        sdkListener.onComplete(jo);
                    } else if (code == 0) {
                        jo.put("message", "fail");
                        sdkListener.onComplete(jo);
                        LogUtils.logInfo(JDSDK.class, "取消支付");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private static void openPay(String serverId, double amount, String orderNo, String player, String desc, String name, String notifyUrl, JsonCallback sdkListener) {
        // Every order field is written into WebViewDialog before any check. The fields stay set
        // even when the page is not opened because there is no network or no login.
        WebViewDialog.server = serverId;
        WebViewDialog.amount = amount;
        WebViewDialog.code = orderNo;
        WebViewDialog.player = player;
        WebViewDialog.desc = desc;
        WebViewDialog.name = name;
        WebViewDialog.notifyUrl = notifyUrl;
        WebViewDialog.sdkListener = sdkListener;
        if (NetworkUtils.isNetworkAvailable(mActivity.getApplicationContext())) {
            // The payment page opens only after a login has set isLogin. startReport then sends
            // the order-start event as soon as the page is launched, before any payment result
            // exists.
            if (LoginDialog.isLogin) {
                Intent intent = new Intent(mActivity.getApplicationContext(), WebViewDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.getApplicationContext().startActivity(intent);
                //开始上报支付
                startReport(amount);
            } else {
                ToastUtils.showToast(mActivity.getApplicationContext(), "请先登录");
            }
        } else {
            ToastUtils.showToast(mActivity.getApplicationContext(), "没有网络");
        }
    }

    /**
     * @param roleId    角色id
     * @param roleName  角色名
     * @param roleLevel 角色等级
     * @param roleCtime   角色创建时间
     * @param zoneId    服务器id
     * @param zoneName  服务器名字
     */
    public static void SubmitData(String roleId, String roleName, long roleLevel, long roleCtime, String zoneId, String zoneName) {
        // Only logs the role data; nothing is sent or stored.
        LogUtils.logInfo(JDSDK.class, "CP传递过来的数据 -- roleId：" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel +
                ",roleCtime:" + roleCtime + ",zoneId:" + zoneId + ",zoneName:" + zoneName);
    }

    public static void exit(final SDKListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // bounced is stored as the string "true", not a boolean. message is set to "exit" so
            // that exitRelease, which runs after the listener, passes its check.
            jsonObject.put("message", "exit");
            jsonObject.put("bounced", "true");
            listener.onComplete(jsonObject);
            exitRelease(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报创建角色
     */
    public static void CreateRoleReport(String playerId, String serverId, String serverName, String playerName) {
        // This method and the three report methods below share one rule: a report is sent only
        // while LoginDialog.isLogin is true; otherwise a toast asks the player to log in and
        // nothing is reported.
        if (LoginDialog.isLogin) {
            CreateRoleReporter.reportCreateRole(mActivity, playerId, serverId, serverName, playerName);
        } else {
            ToastUtils.showToast(mActivity.getApplicationContext(), "请先登录！");
        }
    }


    /**
     * 上报登录
     */
    public static void LoginReport(String playerId, String serverId) {
        if (LoginDialog.isLogin) {
            // Passes mActivity, so init must have run even when a login flag is already set.
            LoginReporter.reportLogin(mActivity, playerId, serverId);
        } else {
            ToastUtils.showToast(mActivity.getApplicationContext(), "请先登录！");
        }
    }

    /**
     * 上报升级
     */
    public static void UpGradeReport(String playerId, String serverId, String playerLevel) {
        if (LoginDialog.isLogin) {
            LevelUpReporter.reportLevelUp(mActivity, playerId, serverId, playerLevel);
        } else {
            ToastUtils.showToast(mActivity.getApplicationContext(), "请先登录！");
        }
    }

    /**
     * 上报修改角色名
     */
    public static void ChangePlayerName(String playerId, String serverId, String playerName) {
        if (LoginDialog.isLogin) {
            RenameRoleReporter.reportRename(mActivity, playerId, serverId, playerName);
        } else {
            ToastUtils.showToast(mActivity.getApplicationContext(), "请先登录！");
        }
    }

    /**
     * Pause, Resume, Destroy, Stop, Start, NewInstance and ActivityResult are empty hooks. Restart
     * is the only lifecycle method here that does anything.
     */
    public static void Pause() {

    }

    public static void Resume() {

    }

    public static void Restart() {
        // Delegates to NetworkUtils with the application context; mActivity must be set.
        NetworkUtils.restartApp(mActivity.getApplicationContext());
    }

    public static void Destroy() {

    }

    public static void Stop() {

    }


    public static void Start() {
    }

    public static void NewInstance(Intent intent) {

    }

    public static void ActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private static void initReport(Activity activity) {
        // All three values come from the app's manifest meta-data for the activity.
        String ryAppKey = AppInfoUtils.getMetaData(activity, "RYAppkey");
        String hodoAppKey = AppInfoUtils.getMetaData(activity, "ReportAppKey");
        String channel = AppInfoUtils.getMetaData(activity, "JDChannelId");
        // 统计只在配置了 ReportAppKey 时初始化
        if (hodoAppKey != null && !hodoAppKey.equals("")) {
            LogUtils.logInfo(JDSDK.class, "浩动统计初始化开始");
            HodoTrack.initReport(activity, hodoAppKey, channel);
            LogUtils.logInfo(JDSDK.class, "浩动统计初始化结束");
            LogUtils.logInfo(JDSDK.class, "热云初始化开始");
            // TrackingIO is also initialized inside the ReportAppKey check, so with an empty
            // ReportAppKey neither analytics library is set up even if RYAppkey is present. The
            // channel is passed only to HodoTrack; TrackingIO receives null.
            TrackingIO.initWithKeyAndChannelId(activity, ryAppKey, null);
            LogUtils.logInfo(JDSDK.class, "热云初始化结束");
        }
    }


    /**
     * Reads "result.gameuserid" and keeps it in the static gameUserId, which the order and payment
     * reports use later, so a login has to run before any payment report. It throws JSONException
     * when "result" or "gameuserid" is absent, after the caller has told its listener.
     */
    private static void loginAndRegReport(JSONObject response) throws JSONException {
        // getJSONObject and getString throw if "result" or "gameuserid" is missing, leaving
        // gameUserId unchanged from the previous login.
        JSONObject result = response.getJSONObject("result");
        gameUserId = result.getString("gameuserid");
        // When nothing has been stored yet, the default string is returned. Unless the server id
        // equals that default, the device's first login makes isNew true.
        String userId = SharedPrefs.getInstance(mActivity).getString("gameUserId", "gameUserId");
        boolean isNew = false;
        // isNew here means the id differs from the one last saved on this device. This is separate
        // from the server's "is_new" field.
        if (!userId.equals(gameUserId) || userId == null) {
            isNew = true;
        }


        // Without "is_new" in the result, no event is sent and the id is not saved; only
        // gameUserId is updated.
        if (result.has("is_new")) {
            LogUtils.logInfo(JDSDK.class, "isNew:" + result.getString("is_new"));
            // Example: is_new "1", a stored id that differs, and isRegist true send register
            // events and save the id. A later login with the same id makes isNew false and falls
            // through to the login branch.
            if ("1".equals(result.getString("is_new")) && isNew && LoginDialog.isRegist == true) {
                LogUtils.logInfo(JDSDK.class, "是用户名注册用户，LoginDialog.isRegist ： " + LoginDialog.isRegist);


                LogUtils.logInfo(JDSDK.class, "是用户名注册用户，isNew ： " + isNew);

                LogUtils.logInfo(JDSDK.class, "是用户名注册用户，gameUserId是 ： " + gameUserId);

                LogUtils.logInfo(JDSDK.class, "热云上报注册开始");
                TrackingIO.setRegisterWithAccountID(gameUserId);
                LogUtils.logInfo(JDSDK.class, "热云上报注册结束");
                LogUtils.logInfo(JDSDK.class, "浩动统计上报注册开始");
                HodoTrack.resgisterReport(mActivity);
                LogUtils.logInfo(JDSDK.class, "浩动统计上报注册结束");

                SharedPrefs.getInstance(mActivity).putString("gameUserId", gameUserId);
            } else if (!result.getString("phone").equals("") && isNew && LoginDialog.isRegist == true) {
                LogUtils.logInfo(JDSDK.class, "是手机注册用户，LoginDialog.isRegist ： " + LoginDialog.isRegist);


                LogUtils.logInfo(JDSDK.class, "是手机注册用户，isNew ： " + isNew);

                LogUtils.logInfo(JDSDK.class, "是手机注册用户，gameUserId是 ： " + gameUserId);

                LogUtils.logInfo(JDSDK.class, "热云上报注册开始");
                TrackingIO.setRegisterWithAccountID(gameUserId);
                LogUtils.logInfo(JDSDK.class, "热云上报注册结束");
                LogUtils.logInfo(JDSDK.class, "浩动统计上报注册开始");
                HodoTrack.resgisterReport(mActivity);
                LogUtils.logInfo(JDSDK.class, "浩动统计上报注册结束");

                SharedPrefs.getInstance(mActivity).putString("gameUserId", gameUserId);
            } else {
                LogUtils.logInfo(JDSDK.class, "是登录用户，LoginDialog.isRegist ： " + LoginDialog.isRegist);


                LogUtils.logInfo(JDSDK.class, "是登录用户，isNew ： " + isNew);

                LogUtils.logInfo(JDSDK.class, "是登录用户");
                LogUtils.logInfo(JDSDK.class, "热云上报登录开始");
                TrackingIO.setLoginSuccessBusiness(gameUserId);
                LogUtils.logInfo(JDSDK.class, "热云上报登录结束");
                LogUtils.logInfo(JDSDK.class, "浩动统计上报登录开始");
                HodoTrack.loginReport(mActivity);
                LogUtils.logInfo(JDSDK.class, "浩动统计上报登录结束");

                SharedPrefs.getInstance(mActivity).putString("gameUserId", gameUserId);
            }
        }


    }

    private static void startReport(double amount) {
        LogUtils.logInfo(JDSDK.class, "热云上报下单开始");
        // The order number is WebViewDialog.code, which openPay set just before this call. The
        // amount is cast to float for TrackingIO and passed as a string to HodoTrack along with
        // gameUserId.
        TrackingIO.setPaymentStart(WebViewDialog.code, "alipay", "CNY", (float) amount);
        LogUtils.logInfo(JDSDK.class, "热云上报下单结束");
        LogUtils.logInfo(JDSDK.class, "浩动统计上报下单开始");
        HodoTrack.startpayReport(mActivity, String.valueOf(amount), null, gameUserId);
        LogUtils.logInfo(JDSDK.class, "浩动统计上报下单结束");
    }


    private static void paymentReport(double amount, JSONObject jo) throws JSONException {
        LogUtils.logInfo(JDSDK.class, "paymentReportJson：" + jo.toString());
        LogUtils.logInfo(JDSDK.class, "paymentReportJson：" + amount);
        LogUtils.logInfo(JDSDK.class, "浩动统计上报payment开始浩动统计上报payment开始");
        // The boolean from HodoTrack decides whether TrackingIO also records the payment; a false
        // result is logged as a repeated payment report.
        boolean isNext = HodoTrack.paymentReport(mActivity, String.valueOf(amount), WebViewDialog.code, gameUserId);
        LogUtils.logInfo(JDSDK.class, "浩动统计上报payment结束");
        if (isNext) {
            LogUtils.logInfo(JDSDK.class, "热云上报payment开始");
            // The amount goes through a string before parsing, so for example 6.0 becomes "6.0"
            // and then 6.0f.
            TrackingIO.setPayment(WebViewDialog.code, "alipay", "RMB", Float.parseFloat(String.valueOf(amount)));
            LogUtils.logInfo(JDSDK.class, "热云上报payment结束");
        } else {
            LogUtils.logInfo(JDSDK.class, "热云重复上报支付");
        }
    }

    private static void exitRelease(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException if message is missing. TrackingIO.exitSdk runs only when
        // message equals "exit".
        if (jsonObject.getString("message").equals("exit")) {
            TrackingIO.exitSdk();
        }
    }
}
