/*
 * Stand-in of the TuSdk photo SDK (org.lasque.tusdk): keeps the app key, reports the filter
 * manager inited at once (there are no filters to load) and shows the message hub's texts as
 * toasts.
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;

/**
 * Photo SDK entry points.
 */
public class TuSdk {

    private static final String TAG = "TuSdk";

    private static final FilterManager FILTER_MANAGER = new FilterManager();
    private static final MessageHub MESSAGE_HUB = new MessageHub();

    private static boolean debugLog;
    private static String appKey;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void init(Context context, String appKey) {
        TuSdk.appKey = appKey;
        if (debugLog) {
            Log.d(TAG, "init " + context.getPackageName() + " key set: " + (appKey != null && !appKey.isEmpty()));
        }
    }

    /**
     * Tells the delegate that the filter manager is inited.
     */
    public static void checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
        delegate.onFilterManagerInited(FILTER_MANAGER);
    }

    public static MessageHub messageHub() {
        return MESSAGE_HUB;
    }

    /**
     * Short status and success messages, shown as toasts.
     */
    public static class MessageHub {

        public void setStatus(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }

        public void showSuccess(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
