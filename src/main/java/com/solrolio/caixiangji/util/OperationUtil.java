/*
 * Small helpers that turn a request map into JSON text, check strings for presence or an exact
 * length, and convert dp to pixels.
 */
package com.solrolio.caixiangji.util;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 常用的转换与判断
 */
public class OperationUtil {

    /**
     * 请求参数转为JSON文本
     */
    public static String hashMapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * 字符串不为null且不为空
     */
    public static boolean isExistString(String str) {
        // A string of spaces counts as present, since only length is checked.
        return str != null && str.length() > 0;
    }

    /**
     * 字符串长度是否等于length
     */
    public static boolean checkStringLength(String str, int length) {
        return str != null && str.length() == length;
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. With density 1.5, 3dp gives 4.5
        // + 0.5 = 5.0, which is 5px.
        return (int) (dp * density + 0.5f);
    }
}
