/*
 * Requires a second back press within Config.APP_EXIT_INTERVAL to exit. The activity's onKeyDown
 * passes key codes in; the first back press arms a flag and shows a toast. A main-looper runnable
 * clears the flag and hides the toast when the window ends. A second press inside the window
 * finishes this activity and every activity in ActivityStackUtil.
 */
package com.solrolio.caixiangji.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.common.Config;

public class DoubleClickExitUtil {

    private boolean isOnKeyBacking;
    private Handler handler;
    private Toast backToast;
    private final Activity activity;
    /**
     * Runs on the main thread after the interval. Resetting the flag makes the next back press
     * count as a first press again.
     */
    private Runnable onBackTimeRunnable = new Runnable() {

        @Override
        public void run() {
            isOnKeyBacking = false;
            if (backToast != null) {
                backToast.cancel();
            }
        }
    };

    public DoubleClickExitUtil(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 当需要二次确认返回时，在Activity中重写onKeyDown方法，并且调用该方法（拷贝即可）
     */
    public boolean onKeyDown(int keyCode) {
        boolean isKeyCodeKeyBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOnKeyBacking) {
                // The pending reset is removed so it cannot fire against a finishing activity.
                handler.removeCallbacks(onBackTimeRunnable);
                if (backToast != null) {
                    backToast.cancel();
                }
                activity.finish();
                ActivityStackUtil.getInstance().finishAllActivity();
                isKeyCodeKeyBack = true;
            } else {
                isOnKeyBacking = true;
                // The toast is created once and reused, so repeated first presses do not stack
                // toasts.
                if (backToast == null) {
                    backToast = Toast.makeText(activity, activity.getString(R.string.double_click_toast), Toast.LENGTH_SHORT);
                }
                backToast.show();
                handler.postDelayed(onBackTimeRunnable, Config.APP_EXIT_INTERVAL);
                isKeyCodeKeyBack = true;
            }
        }
        // True for any back press, so the caller consumes it. Other keys return false so normal
        // handling goes on.
        return isKeyCodeKeyBack;
    }
}
