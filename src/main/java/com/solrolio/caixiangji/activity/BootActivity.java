/*
 * Splash screen that shows full screen for Config.BOOT_DELAY, then closes itself and opens the
 * guide screen only on a first run. The delayed step is a Runnable posted to mHandler in init, and
 * onDestroy removes it. First-run state comes from the "isFirstRun" key in the "caixiangji"
 * preferences, which defaults to true when absent. Nothing here writes that key, so later runs
 * depend on other code setting it to false.
 */
package com.solrolio.caixiangji.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;

/**
 * 启动界面
 */
public class BootActivity extends BaseActivity {


    /**
     * Created with the activity on its thread; it holds the pending splash step until the step
     * runs or onDestroy removes it.
     */
    private Handler mHandler = new Handler();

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

        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_boot);
    }

    @Override
    protected void init() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the preference says this is not the first run, this step only closes the
                // splash and starts nothing.
                BootActivity.this.finish();
                toGuideActivity();
            }
        }, Config.BOOT_DELAY);
    }

    @Override
    protected void initEvent() {

    }

    private void toGuideActivity() {

        if (isFirstRun()) {
            startActivity(GuideActivity.class);
        }

    }


    /**
     * 是不是第一次运行
     */
    private boolean isFirstRun() {
        SharedPreferences sharedPreferences = getSharedPreferences("caixiangji", MODE_PRIVATE);
        return sharedPreferences.getBoolean("isFirstRun", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Backing out of the splash drops the pending step, so no guide opens after it.
        mHandler.removeCallbacksAndMessages(null);
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
