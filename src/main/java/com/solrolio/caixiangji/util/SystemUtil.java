/*
 * Reads the installed app's version name from the package manager.
 */
package com.solrolio.caixiangji.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息
 */
public class SystemUtil {

    /**
     * 当前应用的版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string stands in for the version when the package lookup fails.
            return "";
        }
    }
}
