/*
 * Shows the installed version name and a protocol link. Tapping the version row posts the current
 * version name to the update endpoint, and the reply decides between an up-to-date notice and an
 * update dialog. Confirming the update, with external storage mounted, downloads an APK to the
 * storage root through OkHttpClientManager, which is handed mHandler. That handler drives a
 * progress dialog and, at 100, opens the package installer on the same file name. The reply fields
 * are kept in instance fields so the later dialog and download steps can read them.
 */
package com.solrolio.caixiangji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.SystemUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    private RelativeLayout versionView;
    private TextView tvVersion, tvProtocol;
    /**
     * Update notes from the last successful check reply, shown as the update dialog's text.
     */
    private String updatedesc;
    /**
     * Download address from the check reply, read by downloadApp, so it only holds a value after a
     * successful check.
     */
    private String url;
    /**
     * 0 shows the up-to-date notice, 1 shows the update dialog, and any other value shows nothing.
     */
    private int hasnewversion;
    private ProgressDialog mProgressDialog;
    /**
     * Client passed to downloadAsyn; the version check goes through OkHttpClientManager.postAsyn
     * without it.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Messages with what 1 carry progress in arg1 on the 0–100 scale set in initView. Other what
     * values only reach the superclass.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    if (progress >= 100) {
                        mProgressDialog.dismiss();
                        // The file name must match the one passed to downloadAsyn, because update
                        // rebuilds the path from the storage root plus this name.
                        update("caixiangji.apk");
                    } else {
                        mProgressDialog.setProgress(progress);
                        // show is called on each progress message, so the dialog appears with the
                        // first one and stays visible.
                        mProgressDialog.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        // initView must run first because init writes into tvVersion and initEvent attaches
        // listeners to the views found there.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        initTitleBar();
        versionView = (RelativeLayout) findViewById(R.id.versionView);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        // Underlines the protocol text so it looks like a link.
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvProtocol.getPaint().setAntiAlias(true);

        mProgressDialog = new ProgressDialog(AboutActivity.this);
        mProgressDialog.setTitle(R.string.app_update_downloading);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 lets the handler pass arg1 straight to setProgress as a percentage.
        mProgressDialog.setMax(100);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_about);
    }

    @Override
    protected void init() {
        String version = SystemUtil.getAppVersionName(this);
        tvVersion.setText(version);


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        versionView.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The network is checked before the switch, so offline both the version row and the
        // protocol link only show a toast.
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            switch (v.getId()) {
                case R.id.versionView:
                    checkVersion();
                    break;
                case R.id.tvProtocol:
                    startActivity(ProtocolActivity.class);
                    break;

            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        HttpRequestUtil request = new HttpRequestUtil();
        // The check sends ptype 1 and the installed version name; encrypt turns them into the
        // posted parameter map.
        request.set("ptype", "1");
        request.set("versionname", SystemUtil.getAppVersionName(this));
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_APP_UPDATE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(AboutActivity.this);
            }

            @Override
            public void onResponse(String jsonString) {
                Logger.e(jsonString);
                HttpResultUtil result = new HttpResultUtil(jsonString);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // The fields are stored before any dialog opens, because showAllModeDialog
                    // reads updatedesc and downloadApp later reads url.
                    hasnewversion = Integer.parseInt(result.getParam("hasnewversion"));
                    updatedesc = result.getParam("updatedesc");
                    url = result.getParam("fileurl");
                    if (hasnewversion == 0) {
                        showTextDialog();
                    } else if (hasnewversion == 1) {
                        showAllModeDialog();
                    }
                } else {
                    // A non-success code shows the server message and leaves the stored fields as
                    // they were.
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Notice that no update exists; its single button only closes it.
     */
    public void showTextDialog() {
        ColorDialog dialog = new ColorDialog(this);
        dialog.setColor(getResources().getColor(R.color.app_titlebar_background));
        dialog.setAnimationEnable(true);
        dialog.setTitle(R.string.app_update_title_prompt);
        dialog.setContentText(R.string.app_update_done);
        dialog.setContentTextColor(Color.BLACK);
        dialog.setPositiveListener(R.string.app_update_makesure, new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    public void showAllModeDialog() {
        ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle(R.string.app_update_title);
        dialog.setColor(getResources().getColor(R.color.app_titlebar_background));
        dialog.setAnimationEnable(true);
        dialog.setContentText(updatedesc);
        dialog.setContentTextColor(Color.BLACK);
        dialog.setPositiveListener(R.string.app_update_sure, new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                // The APK is written to external storage, so if storage is not mounted a toast is
                // shown and the dialog stays open.
                if (Environment.getExternalStorageState().
                        equals(Environment.MEDIA_MOUNTED)) {
                    dialog.dismiss();
                    downloadApp();
                } else {
                    Toast.makeText(AboutActivity.this,
                            R.string.app_update_no_sdcard, Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeListener(R.string.app_update_cancel, new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 下载APP到本地
     */
    private void downloadApp() {
        Logger.e("url:" + url);
        Logger.e("文件路径：" + Environment.getExternalStorageDirectory().getAbsolutePath());
        // Saves into the root of external storage, which is the same directory update looks in.
        String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        OkHttpClientManager.downloadAsyn(mOkHttpClient, url, SDPath,
                "caixiangji.apk", mHandler);
    }

    /**
     * 升级app
     *
     * @param fileName
     */
    private void update(String fileName) {
        // ACTION_VIEW with the APK MIME type hands the downloaded file to the system package
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File filePath = new File(Environment.getExternalStorageDirectory(), fileName);
        intent.setDataAndType(Uri.fromFile(filePath),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the shared activity stack drops this screen once
        // it is destroyed.
        ActivityStackUtil.getInstance().removeActivity(this);
    }

}
