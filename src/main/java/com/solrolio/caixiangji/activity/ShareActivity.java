/*
 * Shows a grid of four share targets, sends one share through ShareSDK, then closes itself. The
 * caller picks the content with the activityType extra. Value 1 shares the app's store link; value
 * 2 shares a product from the sharebuy extra and, on success, reports the share to the server.
 * ShareSDK results arrive through the PlatformActionListener methods, which only post a message
 * code to ShareHandler. The handler shows a toast, calls shareCount when due and finishes the page
 * with a result. onPause also finishes the page, so leaving it for another app ends it.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.ShareBuyBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.ShareAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * ShareActivity:分享页面
 * 
 */
public class ShareActivity extends Activity implements PlatformActionListener {

	private View shareView;
	private GridView gvShare;

	private ShareAdapter shareAdapter;

	/**
	 * Created in init on the main thread, so its messages are handled on the main looper.
	 */
	private ShareHandler handler;

	/**
	 * Cleared on the first tap made with a network and never set back in this class, so each page
	 * starts at most one share.
	 */
	private boolean shareClick = true; // 分享页面点击记录（不予许多次点击分享)

	private String title, content, url, image; // 分享对应参数
	private String activeid, goodsid; // 分享活动送积分

	/**
	 * Value 1 shares the app and value 2 a product; any other value leaves the share fields null.
	 */
	private int activityType; // 分享页面数据来源:手动分享 获取积分分享
	/**
	 * Appended to the product's share URL. ShareBuyDetailActivity appends 1 to the same URL for
	 * its detail page.
	 */
	private int REQUEST_TYPE_SHARE = 2; // 请求类型：分享送积分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackUtil.getInstance().addActivity(this);
		initView();
		init();
		initEvent();
	}

	protected void initView() {
		setContentView(R.layout.activity_share);
		shareView = findViewById(R.id.shareView);
		gvShare = (GridView) findViewById(R.id.gvShare);
	}

	protected void init() {
		ShareSDK.initSDK(this);
		handler = new ShareHandler();
		String[] names = getResources().getStringArray(R.array.share_type_name);
		// Names and icons come from two parallel resource arrays, and a missing icon entry yields
		// 0. The TypedArray is recycled once its ids are copied out.
		TypedArray typeArray = getResources().obtainTypedArray(R.array.share_type_icon);
		int len = typeArray.length();
		int[] icons = new int[len];
		for (int i = 0; i < len; i++) {
			icons[i] = typeArray.getResourceId(i, 0);
		}
		typeArray.recycle();
		Intent intent = getIntent();
		activityType = intent.getIntExtra("activityType", 0);
		Logger.e("activityType:"+ activityType);
		ShareBuyBean shareBean = (ShareBuyBean) intent.getSerializableExtra("sharebuy");

		// Type 2 needs the sharebuy extra; type 1 ignores it.
		if (activityType == 1) {
			title = getString(R.string.app_name);
			image = Server.URL_LOGO;
			url = Server.URL_APP_STORE;
			content = getString(R.string.app_store);
		} else if (activityType == 2) {
			title = shareBean.getName();
			image = shareBean.getImage();
			// String concatenation appends the digit 2 as text to the end of the share URL.
			url = shareBean.getShareurl() + REQUEST_TYPE_SHARE;
			content = shareBean.getDescription();
			goodsid = shareBean.getId();
			activeid = shareBean.getActiveid();
		}
		shareAdapter = new ShareAdapter(this, names, icons);
		gvShare.setAdapter(shareAdapter);
	}

	protected void initEvent() {
		gvShare.setOnItemClickListener(shareListener);
	}

	private AdapterView.OnItemClickListener shareListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With no network a tap only shows a toast and shareClick stays set, so a later tap
			// can still share.
			if (NetWorkUtil.getActiveNetwork(ShareActivity.this) == null) {
				showShortToast(R.string.toast_net_null);
			} else if (shareClick) {
				shareClick = false;
				// Positions follow the order of the share_type_name and share_type_icon arrays: 0
				// moments, 1 Weibo, 2 QQ, 3 WeChat.
				switch (position) {
				case 0:
					shareToMoments();
					break;
				case 1:
					shareToWeibo();
					break;
				case 2:
					shareToQQ();
					break;
				case 3:
					shareToWechat();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 分享成功后执行
	 */
	private void shareCount() {
		// Sends the account id and the product id; the map returned by encrypt is what gets
		// posted.
		HttpRequestUtil request = new HttpRequestUtil();
		request.set("aid", MyInfoBean.getInstance().getAccoutid());
		request.set("goodsid", goodsid);
		HashMap<String, String> params = request.encrypt();
		OkHttpClientManager.postAsyn(Server.SITE_ACTIVITY_SHARECOUNT, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				NetWorkUtil.errorToast(ShareActivity.this);
			}

			@Override
			public void onResponse(String response) {
				// Only a network failure is shown to the user; the response is logged and its code
				// read.
				Logger.e(response);
				HttpResultUtil result = new HttpResultUtil(response);
				result.getCode();
			}
		});
	}

	/**
	 * 分享到新浪微博
	 */
	private void shareToWeibo() {
		// Weibo gets only text and an image, with no title or link.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(content);
		sp.setImageUrl(image);

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		weibo.share(sp);
	}

	/**
	 * 分享到腾讯QQ
	 */
	private void shareToQQ() {
		// QQ carries the link on the title through setTitleUrl instead of a separate url.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url); // 标题的超链接
		sp.setText(content);
		sp.setImageUrl(image);

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qq.share(sp);
	}

	/**
	 * 分享到微信
	 */
	private void shareToWechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		sp.setImageUrl(image);
		sp.setUrl(url);
		Logger.e("title:" + title);
		Logger.e("url:" + url);
		Logger.e("content:" + content);
		Logger.e("image:" + image);
		// Webpage type shares url as a link shown with the title, text and image.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wechat.share(sp);
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToMoments() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		sp.setImageUrl(image);
		sp.setUrl(url);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wechatMoments.share(sp);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		// The platform name alone picks the message. For an unknown platform nothing is sent, so
		// the page stays open.
		if (platform.getName().equals(WechatMoments.NAME)) { // 微信朋友圈分享成功
			handler.sendEmptyMessage(Config.MSG_SHARE_WECHATMOMENTS);
		} else if (platform.getName().equals(SinaWeibo.NAME)) { // 微博分享成功
			handler.sendEmptyMessage(Config.MSG_SHARE_SINAWEIBO);
		} else if (platform.getName().equals(QQ.NAME)) { // QQ分享成功
			handler.sendEmptyMessage(Config.MSG_SHARE_QQ);
		} else if (platform.getName().equals(Wechat.NAME)) { // 微信分享成功
			handler.sendEmptyMessage(Config.MSG_SHARE_WECHAT);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Errors and cancels also go through the handler, which closes the page just as it does
		// after a success.
		throwable.printStackTrace();
		handler.sendEmptyMessage(Config.MSG_SHARE_ERROR);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(Config.MSG_SHARE_CANCEL);
	}

	/**
	 * Hands the message code back as the shareresult extra; used for type 2.
	 */
	public void finishIntent(int msg) {
		Intent intent = new Intent();
		intent.putExtra("shareresult", msg);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Used for type 1, where the caller gets RESULT_OK with no extra data.
	 */
	public void finishActivity() {
		setResult(RESULT_OK);
		finish();
	}

	protected void showShortToast(String text) {
		Toast.makeText(ShareActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(int resId) {

		Toast.makeText(ShareActivity.this, getString(resId), Toast.LENGTH_SHORT).show();

	}

	private class ShareHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Config.MSG_SHARE_WECHATMOMENTS:
				showShortToast("朋友圈分享成功");
				// Only a product share (type 2) is reported to the server.
				if (activityType == 2) {
					shareCount();
				}
				break;
			case Config.MSG_SHARE_SINAWEIBO:
				showShortToast("微博分享成功");
				if (activityType == 2) {
					shareCount();
				}
				break;
			case Config.MSG_SHARE_QQ:
				showShortToast("QQ分享成功");
				if (activityType == 2) {
					shareCount();
				}
				break;
			case Config.MSG_SHARE_WECHAT:
				showShortToast("微信分享成功");
				if (activityType == 2) {
					shareCount();
				}
				break;
			case Config.MSG_SHARE_CANCEL:
				showShortToast("取消分享");
				break;
			case Config.MSG_SHARE_ERROR:
				showShortToast("分享失败");
				break;
			default:
				break;
			}
			// Runs after every message, so success, cancel and error all close the page. Any type
			// other than 1 or 2 stays open.
			switch (activityType) {
			case 1:
				finishActivity();
				break;
			case 2:
				finishIntent(msg.what);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, such as the platform's app coming to the front, closes the page; for type 2
		// the result then carries 0 as shareresult.
		switch (activityType) {
		case 1:
			finishActivity();
			break;
		case 2:
			finishIntent(0);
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
