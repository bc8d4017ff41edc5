/*
 * Stand-in of the JPush push SDK (cn.jpush.android.api): receives no pushes; it remembers
 * whether push is stopped (isPushStopped) and logs its calls when debug mode is on.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Push service entry points.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean pushStopped;

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
        log("push stopped");
    }

    public static void resumePush(Context context) {
        pushStopped = false;
        log("push resumed");
    }

    /**
     * True after stopPush until the next resumePush.
     */
    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * Page statistics: the page is shown.
     */
    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    /**
     * Page statistics: the page is left.
     */
    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
