/*
 * Connectivity helpers built on ConnectivityManager's active network. They check whether a network
 * is available, fetch the active network while guarding against a null context, and pick a toast
 * for a failed load depending on whether any network exists.
 */
package com.solrolio.caixiangji.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.solrolio.caixiangji.R;

public class NetWorkUtil {

    /**
     * 检查网络状态
     *
     * @param context
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context or no active network both report false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // isAvailable is checked rather than mere existence, so a network that is present
                // but unavailable counts as not connected.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager mConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service yields null, just as having no network does.
        if (mConnMgr == null) {
            return null;
        }
        return mConnMgr.getActiveNetworkInfo();
    }

    public static void errorToast(Context context) {
        // No active network shows the resource's no-network text. Otherwise the failure is shown
        // as a generic load error.
        if (NetWorkUtil.getActiveNetwork(context) == null) {
            Toast.makeText(context, R.string.toast_net_null, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
