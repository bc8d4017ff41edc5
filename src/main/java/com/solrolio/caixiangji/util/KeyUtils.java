/*
 * Loads the "KeyUtils" native library at class load and exposes its key lookup.
 */
package com.solrolio.caixiangji.util;

public class KeyUtils {

    static {
        System.loadLibrary("KeyUtils");
    }

    /**
     * @param key APP_ID
     *            APP_SECRET
     */
    public static native String getKeyValue(String key);

}
