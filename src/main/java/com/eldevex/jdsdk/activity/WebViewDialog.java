/*
 * Activity that creates a payment order and shows its payment page. The caller fills the static
 * order fields and sdkListener before launch; onCreate reads ids from manifest meta-data and
 * request sends everything with the stored token to order/orderCreate. On code 1 order_no and
 * session are kept and initView loads session in a WebView, handing non-http links to other apps;
 * any other code toasts the server message and closes. Tapping tv_complete queries order/check and
 * reports the result, marked success or fail, to sdkListener before finishing.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.listener.JsonCallback;
import com.eldevex.jdsdk.utils.AESUtils;
import com.eldevex.jdsdk.utils.AppInfoUtils;
import com.eldevex.jdsdk.utils.HttpUtils;
import com.eldevex.jdsdk.utils.Logger;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;
import com.eldevex.jdsdk.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDialog extends Activity {

    private WebView webview;

    /**
     * Static inputs set by the caller before launch and read once in onCreate; they persist across
     * launches until overwritten.
     */
    public static String server;
    public static double amount;
    public static String code;
    public static String player;
    public static String desc;
    public static String name;
    public static String notifyUrl;

    /**
     * Receives the order/check result; it is called straight from the HTTP callback, not through
     * mHandler, and must be set before tv_complete is tapped.
     */
    public static JsonCallback sdkListener;
    /**
     * Bound to the main Looper so HTTP callbacks can safely update views and finish the activity.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String orderNo;
    private String access_token;
    private String decToken;
    private String session;
    private TextView tvComplete;
    private String game_id;
    private String package_id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jd_paywebview_dialog"));
        game_id = AppInfoUtils.getMetaData(WebViewDialog.this, "JDAppId");
        package_id = AppInfoUtils.getMetaData(WebViewDialog.this, "JDChannelId");

        request(server, amount, code, player, desc, name, notifyUrl);
    }


    //发起支付
    private void request(String server, double amount, String code, String player, String desc, String name, String notifyUrl) {
        // The token is stored encrypted under key "token"; the decrypted value is kept in decToken
        // and reused by the order check in initView.
        access_token = SharedPrefs.getInstance(WebViewDialog.this).getString("token");
        decToken = AESUtils.decrypt("AES_KEY_PLACEHOLDER", access_token);
        try {
            // Each value is URL-encoded as UTF-8, and a null token becomes empty; a null in any
            // other field makes URLEncoder.encode throw before the request is sent. Example:
            // amount 6 goes out as Amount=6.0.
            String url = "https://api.gamesdk.example/index.php?r=order/orderCreate&Server=" + URLEncoder.encode(server, "utf-8") +
                    "&Amount=" + URLEncoder.encode(String.valueOf(amount), "utf-8") +
                    "&Code=" + URLEncoder.encode(code, "utf-8") +
                    "&Player=" + URLEncoder.encode(player, "utf-8") +
                    "&Description=" + URLEncoder.encode(desc, "utf-8") +
                    "&NotifyUrl=" + URLEncoder.encode(notifyUrl, "utf-8") +
                    "&Name=" + URLEncoder.encode(name, "utf-8")+
                    "&access_token=" + URLEncoder.encode(decToken == null ? "" : decToken, "utf-8") +
                    "&game_id=" + URLEncoder.encode(game_id, "utf-8") +
                    "&package_id=" + URLEncoder.encode(package_id, "utf-8");

            // 30 * 1000 ms is 30 seconds; on expiry the toast shows and the dialog dismisses
            // itself, but the request keeps going and a late reply is still handled.
            CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(WebViewDialog.this, 30 * 1000l, new CoolProgressBarDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(CoolProgressBarDialog dialog) {
                    ToastUtils.showToast(WebViewDialog.this, "连接超时,请检查下网络!");
                }
            });
            progressDialog.show();

            HttpUtils.requestAsync(url, new HttpUtils.HttpCallback() {
                @Override
                public void onResponse(String response) {
                    Logger.info("TAG", "pay：" + response);
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        Logger.info("TAG", "jsonObject：" + jsonObject.toString());
                        // getInt and getString throw JSONException for a missing key, landing in
                        // the catch below, which closes the dialog with a toast but leaves the
                        // activity open.
                        int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("message");
                        if (code == 1) {//请求成功
                            // Fields and views are changed only on the main thread, through
                            // mHandler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        orderNo = jsonObject.getJSONObject("result").getString("order_no");//公司订单号
                                        session = jsonObject.getJSONObject("result").getString("session");
                                        progressDialog.dismiss();
                                        // initView runs only after a successful create, so the
                                        // WebView and completion button are wired only once
                                        // orderNo and session are known.
                                        initView();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        progressDialog.dismissWithToast("服务器返回数据异常");
                                    }
                                }
                            });

                        } else {//请求失败
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(WebViewDialog.this, message);
                                    // A rejected order closes the activity without calling
                                    // sdkListener.
                                    finish();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // dismissWithToast posts through the dialog's own Handler, so it can be
                        // called from this callback.
                        progressDialog.dismissWithToast("服务器返回数据异常");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    private void initView() {
        webview = (WebView) findViewById(ResourceUtils.getViewId(this, "wv_pay"));
        tvComplete = (TextView) findViewById(ResourceUtils.getViewId(this, "tv_complete"));

        // JavaScript is off by default in a WebView, so it is turned on for the page loaded from
        // session.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {//重写WebViewClient重点在以下这个方法中进行处理。
                boolean ret = false;
                LogUtils.logInfo(WebViewDialog.class,"shouldOverrideUrlLoading："+url);
                // http and https links return false and stay in the WebView; other schemes go to
                // an external app and return true so the WebView skips them.
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {

                    // For weixin: and alipays: links the target app is checked first; if it is
                    // missing a toast shows and false is returned, leaving the link to the
                    // WebView.
                    if (url.startsWith("weixin:")) { //自定义特殊协议处理
                        if (!isWeixinAvilible(WebViewDialog.this)) {
                            ToastUtils.showToast(WebViewDialog.this,"手机未安装微信");
                            return ret;
                        }
                    }
                    if (url.startsWith("alipays:")) {
                        if(!checkAliPayInstalled(WebViewDialog.this)){
                            ToastUtils.showToast(WebViewDialog.this,"手机未安装支付宝，请用网页支付宝支付");
                            return ret;
                        }
                    }

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // Any failure to start an external handler, such as none being installed,
                        // is caught and only shows a toast.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToast(WebViewDialog.this, "手机未安装对应的支付应用");
                    }
                    ret = true;
                }
                return ret;
            }


        });
        webview.loadUrl(session);

        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike in request, these values are concatenated without URL encoding.
                String url = "https://api.gamesdk.example/index.php?r=order/check&order_no=" + orderNo + "&access_token=" + decToken + "&game_id=" + game_id + "&package_id=" + package_id;

                final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(WebViewDialog.this, 30 * 1000l, new CoolProgressBarDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(CoolProgressBarDialog dialog) {
                        ToastUtils.showToast(WebViewDialog.this, "连接超时,请检查下网络!");
                    }
                });
                progressDialog.show();
                HttpUtils.requestAsync(url, new HttpUtils.HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info("TAG", "payResult：" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Both outcomes reach sdkListener.onSuccess; only the message field,
                            // success or fail, tells them apart, and the activity finishes either
                            // way.
                            if (code == 1) {//支付成功
                                jsonObject.put("message", "success");
                                sdkListener.onSuccess(jsonObject);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        finish();
                                    }
                                });
                            } else {//支付失败
                                jsonObject.put("message", "fail");
                                sdkListener.onSuccess(jsonObject);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        finish();
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error closes the dialog but leaves the activity open, so the
                            // user can tap again.
                            progressDialog.dismissWithToast("服务器返回数据异常");
                        }
                    }
                });


            }
        });
    }

    //在Activity destroy时，需要正确地释放WebView。
    @Override
    protected void onDestroy() {
        // webview stays null if order creation never succeeded, since initView was not reached; it
        // is detached from its parent before destroy.
        if (webview != null) {
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
            webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 判断微信是否安装
     *
     * @return true 表示已安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            // Scans every installed package for com.tencent.mm; a null list counts as not
            // installed.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 检测用户手机是否安装了支付宝
     */
    public static boolean checkAliPayInstalled(Context mContext) {

        // Instead of looking up a package, asks whether any activity handles an alipays: URI;
        // resolveActivity returns null when none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(mContext.getPackageManager());
        return componentName != null;

    }

}
