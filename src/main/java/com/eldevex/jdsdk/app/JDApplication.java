/*
 * Application subclass that, when the process starts, initializes NetworkUtils and starts QbSdk's
 * X5 environment.
 */
package com.eldevex.jdsdk.app;

import android.app.Application;

import com.eldevex.jdsdk.utils.Logger;
import com.eldevex.jdsdk.utils.NetworkUtils;
import com.tencent.smtt.sdk.QbSdk;

public class JDApplication extends Application {
	/**
	 * 当应用程序启动的时候最先调用的方法
	 */
	@Override
	public void onCreate() {
		// Runs first, before any SDK setup, as Application subclasses require.
		super.onCreate();
		//网络状态初始化
		NetworkUtils.init(JDApplication.this);
	
        // The callback only logs whether view init finished successfully; core-init completion is
        // ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                Logger.info("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };


        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
	}
}
