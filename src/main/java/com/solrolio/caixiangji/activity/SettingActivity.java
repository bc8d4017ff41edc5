/*
 * Builds the settings screen: rate the app in a store, clear cached files and preferences, share
 * the app, open the feedback and about pages, log out, and switch push on or off. onCreate calls
 * initView, init and initEvent in that order, because init and initEvent use the views that
 * initView finds. Every row reports to the single onClick, which checks the network once per tap
 * and branches on the view id. The Realm instance opened in init is kept for the switch callback.
 * The doubleClick flag is shared between onClick and onActivityResult so that only one share page
 * can be open at a time.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.SystemDb;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.ui.view.SwitchButton;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.DataCleanUtil;
import com.solrolio.caixiangji.util.FileUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;

import io.realm.Realm;

import java.io.File;

/**
 * SettingActivity:设置页面
 * 
 */
public class SettingActivity extends BaseActivity implements SwitchButton.OnChangeListener {

	private View remarkView, cleanView, shareView, aboutView, logoutView, feedbackView; // 评分,清空缓存,分享,关于,退出登录,我要反馈
	/**
	 * Opened in init and used by onChange on each toggle of the switch.
	 */
	private Realm realm;
	private boolean doubleClick = true; // 防止重复打开分享页面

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
		setContentView(R.layout.activity_setting);
		initTitleBar();
		remarkView = findViewById(R.id.remarkView);
		cleanView = findViewById(R.id.cleanView);
		shareView = findViewById(R.id.shareView);
		aboutView = findViewById(R.id.aboutView);
		logoutView = findViewById(R.id.logoutView);
		feedbackView=findViewById(R.id.feedbackView);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitle(R.string.title_setting);
	}

	@Override
	protected void init() {
		realm = Realm.getDefaultInstance();
		MyInfoBean myInfo = MyInfoBean.getMyInfoBean();
		// The logout row is shown only to a logged-in user, so the logout branch of onClick can
		// only be reached then.
		if (myInfo.isLogin()) {
			logoutView.setVisibility(View.VISIBLE);
		} else {
			logoutView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// The activity itself handles all six rows, and onClick tells them apart by id.
		remarkView.setOnClickListener(this);
		cleanView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		((SwitchButton) findViewById(R.id.pushSwitch)).setOnChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Computed once per tap, but only the feedback and share branches use it, so rating,
		// clearing, about and logout also work offline.
		boolean activeNet = true;
		if (NetWorkUtil.getActiveNetwork(SettingActivity.this) == null) {
			activeNet = false;
		}
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.remarkView:
			submitRemark();
			break;
		case R.id.feedbackView:
			if(activeNet){
				startActivity(FeedbackActivity.class);
			}else{
				showShortToast(R.string.toast_net_null);
			}
			
			break;
		case R.id.cleanView:
			submitClean();
			break;
		case R.id.shareView:
			// While a share page is pending, the tap is ignored. The flag is cleared before
			// launch. It is set back in onActivityResult for request 0, or right away in the
			// no-network branch so a later tap can retry.
			if(doubleClick) {
				doubleClick = false;
				if(activeNet) {
				bundle = new Bundle();
				bundle.putInt("activityType", 1);
				startActivityForResult(ShareActivity.class, bundle, 0);
			}else{
				doubleClick = true;
				showShortToast(R.string.toast_net_null);
			}
			
		}
			break;
		case R.id.aboutView:
			startActivity(AboutActivity.class);
			break;
		case R.id.logoutView:
			MyInfoBean myInfo = MyInfoBean.getMyInfoBean();
			myInfo.logout(SettingActivity.this);
			// Reports RESULT_OK to whichever activity started this page for a result, then closes
			// the page.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 0 is the share page launched from onClick. The flag is reset whatever the result
		// code is, so a cancelled or failed share also unlocks the row.
		case 0:
			//接收返回结果
			doubleClick = true;
			break;
		default:
			break;
		}
	}

	private void submitRemark() {
		// Builds a market: link to this app's own package id, for whichever installed store
		// handles that scheme.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without an app store nothing can open the link, and the tap does nothing.
		}
	}

	private void submitClean() {
		// The image folder is DCIM/<app name> in public external storage. It and the app's cache
		// directory are each emptied only if they exist.
		String imageCache = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile() + File.separator + getString(R.string.app_name);
		File imagesDir = new File(imageCache);
		if (imagesDir.exists()) {
			DataCleanUtil.cleanCustomCache(imagesDir.getAbsolutePath());
		}
		File downloadsDir = FileUtil.getCacheDirectory(SettingActivity.this);
		if (downloadsDir.exists()) {
			DataCleanUtil.cleanCustomCache(downloadsDir.getAbsolutePath());
		}
		// Removes every key in the caixiangji preferences file. commit writes synchronously, so
		// the data is gone before the toast appears.
		SharedPreferences sharedPreferences = getSharedPreferences("caixiangji", Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
		showShortToast(R.string.setting_clean_success);
	}

	@Override
	public void onChange(SwitchButton button, boolean state) {
		// Each toggle creates a new SystemDb object in its own transaction instead of editing an
		// existing one. The push service is resumed or stopped to match, before the commit.
		realm.beginTransaction();
		SystemDb db = realm.createObject(SystemDb.class);
		if (state) {
			db.setPush(true);
			JPushInterface.resumePush(SettingActivity.this);
		} else {
			db.setPush(false);
			JPushInterface.stopPush(SettingActivity.this);
		}
		realm.commitTransaction();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackUtil.getInstance().removeActivity(this);
	}
}
