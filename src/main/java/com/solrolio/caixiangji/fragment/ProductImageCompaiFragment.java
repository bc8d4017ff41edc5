/*
 * Picture-and-text detail tab for one product, shown in a FoundWebView. init marks the page as
 * being at its top and then posts the product id. A successful reply configures the WebView and
 * loads the HTML from the pictextdetail field. A custom scroll callback keeps
 * McoySnapPageLayout.isTop true only while the web view is scrolled to its very top, and onStop
 * clears the shared isImageEmpty flag.
 */
package com.solrolio.caixiangji.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.ui.snapscrollview.McoySnapPageLayout;
import com.solrolio.caixiangji.ui.view.FoundWebView;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class ProductImageCompaiFragment extends BaseFragment {
    private TextView empty_tv;
    private String productId;
    private FoundWebView compadibleDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later calls return the same rootView after removing it from any old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_product_compai_detail, null);
            initView();
            init();
            initEvent();
        } else {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    protected void initView() {
        compadibleDetail = (FoundWebView) rootView.findViewById(R.id.compadibleDetail);
        empty_tv = (TextView) rootView.findViewById(R.id.empty_tv);
    }

    @Override
    protected void init() {
        productId = getArguments().getString("id");
        // isTop starts out true, before anything has loaded or scrolled.
        McoySnapPageLayout.isTop = true;
        getImageDetailList(productId);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initEvent() {
        compadibleDetail.setOnCustomScrollChangeListener(new FoundWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Adding scrollY to the height and comparing the sum with the height is true only
                // when scrollY is 0. For a height of 800, scrollY 0 gives 800 and isTop true,
                // while scrollY 120 gives 920 and isTop false.
                float webnow = compadibleDetail.getHeight() + compadibleDetail.getScrollY();
                if (webnow == compadibleDetail.getHeight()) {
                    McoySnapPageLayout.isTop = true;
                } else {
                    McoySnapPageLayout.isTop = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取商品图文详情
     */
    private void getImageDetailList(String productId) {
        HttpRequestUtil requestUtil = new HttpRequestUtil();
        // Unlike the comment request, this one sends the id under goodsid.
        requestUtil.set("goodsid", productId);
        HashMap<String, String> param = requestUtil.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_GOODS_GET_IMG, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                boolean isNetAlive = NetWorkUtil.getActiveNetwork(getActivity()) != null;
                // Offline failures show the empty text view. Other failures only show a toast, and
                // nothing is loaded into the web view.
                if (isNetAlive == false) {
                    empty_tv.setVisibility(View.VISIBLE);
                } else {
                    showShortToast("加载失败");
                }
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // Settings are applied only on a successful reply, just before loading.
                    // JavaScript is on, and wide viewport plus overview mode fit the page to the
                    // view's width.
                    WebSettings settings = compadibleDetail.getSettings();
                    settings.setJavaScriptEnabled(true);
                    //让WebView支持缩放
                    settings.setSupportZoom(true);
                    //让WebView启用缩放工具
                    settings.setBuiltInZoomControls(true);
                    //让WebView自适应屏幕
                    settings.setUseWideViewPort(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    settings.setLoadWithOverviewMode(true);
                    // The HTML is loaded as UTF-8 text/html with null base and history URLs. Other
                    // response codes leave the web view unloaded.
                    String pictextdetail = resultUtil.getParam("pictextdetail");
                    //文本数据 mimeType text/html
                    compadibleDetail.loadDataWithBaseURL(null, pictextdetail, "text/html", "UTF-8", null);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        McoySnapPageLayout.isImageEmpty = false;
    }
}
