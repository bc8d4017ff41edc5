/*
 * Shows a web page whose URL arrives in the "data" intent extra and keeps every link the user
 * follows inside the same WebView. onCreate runs initView, init and initEvent in order, so the
 * WebView and actionUrl are both set before initEvent loads the page.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;

/**
 * 广告加载界面
 */
public class AdsActivity extends BaseActivity {

    private WebView webView;
    private String actionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ads);
        initTitleBar();

        webView= (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void init() {
        // getStringExtra returns null when the extra is absent; the value is passed unchanged to
        // loadUrl in initEvent.
        actionUrl = getIntent().getStringExtra("data");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_ads);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        webView.loadUrl(actionUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView中打开点击的链接
                view.loadUrl(url);

                // Returning true tells the WebView this method already handled the load, so the
                // link is not handed to another app.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
