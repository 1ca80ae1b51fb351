/*
 * Activity that confirms logout: the back text only finishes, while the exit image runs logout
 * with the static mLogoutListener, which must be set before launch. logout clears
 * LoginDialog.isLogin, sends the listener a JSON object with message "logout" and isLogin false,
 * wipes the SharedPrefs store holding user data, and finishes.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevex.jdsdk.listener.ApiCallback;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.eldevex.jdsdk.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitDailog extends Activity {

    private TextView tvBack;
    private ImageView ivExit;
    /**
     * Static so a caller can hand it over before starting the activity; it stays set until
     * replaced.
     */
    public static ApiCallback mLogoutListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"jd_exit_dialog"));
        initView();
    }

    private void initView() {
        tvBack = (TextView) findViewById(ResourceUtils.getViewId(this,"jd_tv_exit_back"));
        ivExit= (ImageView) findViewById(ResourceUtils.getViewId(this,"jd_iv_logout"));
        tvBack.setOnClickListener(onBack);
        ivExit.setOnClickListener(onExit);
    }

    private View.OnClickListener onBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private View.OnClickListener onExit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            logout(mLogoutListener);
        }
    };

    //注销登录
    private void logout(ApiCallback logoutListener) {
        LoginDialog.isLogin=false;
        JSONObject logoutResult=new JSONObject();
        try {
            logoutResult.put("message","logout");
            logoutResult.put("isLogin",LoginDialog.isLogin);
            // The listener hears of success before the stored user data is cleared, so anything it
            // reads from SharedPrefs is still the old data.
            logoutListener.onSuccess(logoutResult);
            SharedPrefs.getInstance(this).clear();//清除保存的用户信息
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            logoutListener.onError();
        }
    }
}
