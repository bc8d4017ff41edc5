/*
 * Shows a product's detail page in a WebView. When the product allows sharing, it adds a title-bar
 * share icon that opens ShareActivity as a product share. The ShareBuyBean comes from the sharebuy
 * extra and is read in initTitleBar, which initView calls, so it is set before init builds the
 * page URL. The loading indicator shown in initView is dismissed when the page finishes loading.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.ShareBuyBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;

public class ShareBuyDetailActivity extends BaseActivity {
	
	private WebView wvShareBuyDetail;
	
	private ShareBuyBean shareBean;
	
	/**
	 * Suffixes for the share URL: 1 loads the detail page here, and 2 is the value ShareActivity
	 * appends for the shared link.
	 */
	private int REQUEST_TYPE_DETAIL = 1;
	private int REQUEST_TYPE_SHARE = 2;
	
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
		setContentView(R.layout.activity_sharebuy_detail);
		initTitleBar();
		wvShareBuyDetail = (WebView) findViewById(R.id.wvSharebuyDetail);
		showLoading(getString(R.string.loading_loading));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitle(R.string.share_product_title);
		Intent intent = getIntent();
		shareBean = (ShareBuyBean) intent.getExtras().getSerializable("sharebuy");
		// The share icon appears only when shareday parses to a positive number; a non-numeric
		// string makes parseInt throw.
		if(Integer.parseInt(shareBean.getShareday()) > 0){
			setRightIcon(R.mipmap.ic_share);
		}
	}

	@Override
	protected void init() {
		WebSettings settings = wvShareBuyDetail.getSettings();
		// JavaScript, zoom and wide-viewport overview mode let the page render scaled to the
		// screen width.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		wvShareBuyDetail.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoading();
			}
		});
		// The digit 1 is appended as text to the end of the share URL.
		wvShareBuyDetail.loadUrl(shareBean.getShareurl() + REQUEST_TYPE_DETAIL);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		MyInfoBean myInfo = MyInfoBean.getMyInfoBean();
		boolean login = myInfo.isLogin();
		boolean activeNet = true;
		if(NetWorkUtil.getActiveNetwork(ShareBuyDetailActivity.this) == null){
			activeNet = false;
		}
		Bundle bundle = null;
		switch (v.getId()) {
		// Offline, the tap only shows a toast. A logged-out user is sent to login with request 0;
		// a logged-in user opens a type 2 share with the bean, request 1.
		case R.id.vRight:
			if(activeNet){
				if(login){
					bundle = new Bundle();
					bundle.putInt("activityType", 2);
					bundle.putSerializable("sharebuy", shareBean);
					startActivityForResult(ShareActivity.class, bundle, 1);
				}else{
					startActivityForResult(LoginActivity.class, null, 0);
				}
			}else{
				showShortToast(R.string.toast_net_null);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackUtil.getInstance().removeActivity(this);
	}

}
