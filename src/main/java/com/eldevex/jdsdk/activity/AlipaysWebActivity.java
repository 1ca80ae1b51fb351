/*
 * Displays one web page in an activity. onCreate inflates the jd_alipays_web layout, reads the URL
 * from the "alipaysUrl" intent extra and logs it, then initView finds the wv_alipay WebView and
 * loads that URL with no other settings changed.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alteto.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.utils.ResourceUtils;
import com.tencent.smtt.sdk.WebView;

public class AlipaysWebActivity extends Activity {


    private WebView webView;
    private String alipayUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"jd_alipays_web"));
        alipayUrl = getIntent().getStringExtra("alipaysUrl");
        LogUtils.logInfo(AlipaysWebActivity.class,"alipayUrl："+alipayUrl);
        // Must follow setContentView, because initView looks the WebView up in the layout inflated
        // there.
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(ResourceUtils.getViewId(this,"wv_alipay"));
        webView.loadUrl(alipayUrl);
    }
}
