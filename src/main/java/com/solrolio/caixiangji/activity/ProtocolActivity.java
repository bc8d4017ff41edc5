/*
 * Shows the user agreement by loading a bundled HTML asset into a WebView under the protocol
 * title.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;

/* ***用户协议Web页*** */

public class ProtocolActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy.
        ActivityStackUtil.getInstance().addActivity(this);
        initView();//.初始化View
        init();//.其他数据初始化
        initEvent();//.事件初始化
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_protocol);
        // Runs after setContentView so the title bar views exist when the title is set.
        initTitleBar();
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_protocol);
    }

    @Override
    protected void init() {
        webView.loadUrl("file:///android_asset/protocol.html");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
