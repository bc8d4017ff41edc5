/*
 * Hosts the app's main tabbed screen, whose ViewPager pages come from FragmentAdapter, and handles
 * the cart and profile buttons. It also checks for a new app version in the background. If the
 * server reports one, a dialog offers to download the APK, mHandler tracks the download progress,
 * and the package installer opens when the download is done. Fragments register static listeners
 * through the setters, and these are called when their tab is tapped again. A chat-service launch
 * is triggered by a special intent extra, both at creation and on new intents.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.refactor.lib.colordialog.ColorDialog;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Inerface.OnHighQualityBuyListener;
import com.solrolio.caixiangji.Inerface.OnRobBuyListener;
import com.solrolio.caixiangji.Inerface.OnShareBuyListener;
import com.solrolio.caixiangji.Inerface.OnTicketBuyListener;
import com.solrolio.caixiangji.Inerface.OnTodayBuyListener;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.FragmentAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.DoubleClickExitUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.QiyuUtil;
import com.solrolio.caixiangji.util.SystemUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;

public class MainActivity extends BaseActivity {
    private ViewPager pageContent;
    private TabLayout tabLayout;
    private ImageView ivCart;

    private FragmentAdapter fragmentAdapter;

    private DoubleClickExitUtil doubleClickExit;

    /***
     * 版本更新信息
     */
    private int hasnewversion;
    /**
     * Filled from the update response in checkVersion; later read by the dialog text and by
     * downloadApp.
     */
    private String updatedesc;
    private String url;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private ProgressDialog mProgressDialog;

    /**
     * Static, so one registration is shared by every instance; onTabReselected reads these and
     * each setter replaces them.
     */
    public static OnTodayBuyListener todayBuyListener;
    public static OnRobBuyListener robBuyListener;
    public static OnTicketBuyListener ticketBuyListener;
    public static OnShareBuyListener shareBuyListener;
    public static OnHighQualityBuyListener highQualityBuyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView finds the views that init and initEvent use, so it must run
        // first.
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
        parseQiyu();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        startActivity(BootActivity.class);
        initTitleBar();

        pageContent = (ViewPager) findViewById(R.id.pageContent);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ivCart = (ImageView) findViewById(R.id.ivCart);

        /***
         * 设置更新ProgressDialog的样式
         */
        mProgressDialog = new ProgressDialog(this);
        // The maximum of 100 matches mHandler, which treats a progress of 100 or more as finished.
        mProgressDialog.setTitle(R.string.app_update_downloading);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.app_name);
        setLeftIcon(0);
        setRightIcon(R.mipmap.ic_main_person);
    }

    @Override
    protected void init() {
        doubleClickExit = new DoubleClickExitUtil(this);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), this);
        pageContent.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(pageContent);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        // Opens on page index 1 rather than the first page.
        pageContent.setCurrentItem(1);
        // Keeps up to four pages on each side of the current one alive, so switching tabs within
        // that range does not rebuild their fragments.
        pageContent.setOffscreenPageLimit(4);

        // Runs asynchronously; the result arrives later in the callback, not before init returns.
        checkVersion();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ivCart.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(tabOnClickListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, parseQiyu would read the intent the activity was first started with
        // instead of this one.
        setIntent(intent);
        parseQiyu();
    }

    @Override
    public void onClick(View view) {
        // Login and network state are read once per click, before the switch; the profile branch
        // checks only the network.
        MyInfoBean myInfo = MyInfoBean.getMyInfoBean();
        boolean mIsLogin = myInfo.isLogin();
        boolean mIsNetWork = NetWorkUtil.getActiveNetwork(this) != null;
        switch (view.getId()) {
            case R.id.ivCart:
                if (mIsNetWork) {
                    if (mIsLogin) {
                        startActivity(CartActivity.class);
                    } else {
                        // Request code 0 is matched in onActivityResult, so a successful login
                        // continues on to the cart.
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                } else {
                    showShortToast(R.string.toast_net_null);
                }
                break;
            case R.id.vRight:
                if (mIsNetWork) {
                    startActivity(PersonActivity.class);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts; a cancelled login leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    startActivity(CartActivity.class);
                    break;
            }
        }
    }

    private TabLayout.OnTabSelectedListener tabOnClickListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            pageContent.setCurrentItem(position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Tapping an already selected tab at positions 0 to 3 calls the listener registered
            // for that page; any other position does nothing.
            switch (tab.getPosition()) {
                case 0:
                    todayBuyListener.onTodayBuyListener();
                    break;
                case 1:
                    robBuyListener.onRobBuyListener();
                    break;
                case 2:
                    shareBuyListener.onShareBuyListener();
                    break;
                case 3:
                    ticketBuyListener.onTicketBuyListener();
                    break;
            }
        }
    };

    public static void setOnTodayBuyListener(OnTodayBuyListener listener) {
        MainActivity.todayBuyListener = listener;
    }

    public static void setOnRobBuyBuyListener(OnRobBuyListener listener) {
        MainActivity.robBuyListener = listener;
    }

    public static void setOnTicketBuyListener(OnTicketBuyListener listener) {
        MainActivity.ticketBuyListener = listener;
    }

    public static void setOnShareBuyListener(OnShareBuyListener listener) {
        MainActivity.shareBuyListener = listener;
    }

    public static void setOnHighQualityBuyListener(OnHighQualityBuyListener listener) {
        MainActivity.highQualityBuyListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back presses go to DoubleClickExitUtil instead of the default finish.
        doubleClickExit.onKeyDown(KeyEvent.KEYCODE_BACK);
    }

    private void parseQiyu() {
        // When the extra is present, the consult screen opens and the intent is replaced with an
        // empty one, so later calls, such as a repeat from onNewIntent with the same intent, do
        // not open it again.
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            QiyuUtil.consultService(this, null, null, null);
            setIntent(new Intent());
        }
    }

    /***
     * 获取版本
     */
    private void checkVersion() {
        // The request sends ptype "1" and the current version name, and the parameters pass
        // through request.encrypt() before the POST.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("ptype", "1");
        request.set("versionname", SystemUtil.getAppVersionName(this));
        HashMap params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_APP_UPDATE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(MainActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                // Only a success code is parsed; any other code shows the server's message as a
                // toast.
                if(code == Server.RESPONSE_SUCCESS ){
                    hasnewversion = Integer.parseInt(result.getParam("hasnewversion"));
                    updatedesc = result.getParam("updatedesc");
                    url = result.getParam("fileurl");

                    // Only the values 0 and 1 are handled; 0 means no action, 1 shows the update
                    // dialog, and any other value also does nothing.
                    if (hasnewversion == 0) {
                        /***
                         * 版本最新，不需要更新
                         */
                    } else if (hasnewversion == 1) {
                        /***
                         * 有新版本，提示更新
                         */
                        showAllModeDialog();
                    }
                }else{
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /* 更新提示对话框 */
    public void showAllModeDialog() {
        ColorDialog dialog = new ColorDialog(MainActivity.this);
        dialog.setTitle(R.string.app_update_title);
        dialog.setColor(getResources().getColor(R.color.app_titlebar_background));
        dialog.setAnimationEnable(true);
        dialog.setContentText(updatedesc);
        dialog.setContentTextColor(Color.BLACK);
        dialog.setPositiveListener(R.string.app_update_sure, new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        // If external storage is not mounted, the dialog stays open and a toast is
                        // shown, so the user can retry or cancel.
                        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            dialog.dismiss();
                            downloadApp();
                        }else{
                            Toast.makeText(MainActivity.this, R.string.app_update_no_sdcard, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ).setNegativeListener(R.string.app_update_cancel, new ColorDialog.OnNegativeListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    /***
     * 获取升级文件
     */
    private void downloadApp() {
        Logger.e("url:" + url);
        Logger.e("文件路径：" + getExternalFilesDir(null).getAbsolutePath());
        // The download goes to the app's external files directory under the name "caixiangji.apk",
        // which update later uses to find the file.
        final String SDPath = getExternalFilesDir(null).getAbsolutePath();
        // Progress reaches the activity as messages to mHandler, not through a return value.
        OkHttpClientManager.downloadAsyn(mOkHttpClient, url, SDPath, "caixiangji.apk", mHandler);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; arg1 carries the percentage. For example, arg1 = 42 sets
            // the bar to 42 and shows the dialog, while arg1 = 100 dismisses it and starts the
            // install.
            switch (msg.what) {
                case 1:
                    /***
                     * 接收消息
                     */
                    int progress = msg.arg1;
                    if(progress >= 100 ){
                        mProgressDialog.dismiss();
                        update("caixiangji.apk");
                    }else {
                        /***
                         * 更新进度
                         */
                        mProgressDialog.setProgress(progress);
                        mProgressDialog.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 安装新版本应用
     *
     */
    private void update(final String fileName) {
        // A VIEW intent with the APK MIME type hands the file to the system package installer; the
        // path is rebuilt from the same directory and name that downloadApp used.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(getExternalFilesDir(null), fileName);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about each resume and pause so it can track this activity's foreground
        // state.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate so the stack does not keep a destroyed
        // activity.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
