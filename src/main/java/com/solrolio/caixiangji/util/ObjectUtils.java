package com.solrolio.caixiangji.util;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 判断对象是否为空
 */

public class ObjectUtils {

    /**
     * 判断JSONObject 是否为空 且 长度不为0
     *
     * @param jsonObject JSONObject对象
     * @return Bool
     */
    public static boolean isJONotEmpty(@Nullable JSONObject jsonObject) {
        // Returns true only for a non-null object with at least one key. Both null and {} give
        // false.
        return jsonObject != null && jsonObject.length() != 0;
    }


    /**
     * 判断JSONArray 是否为空 且 长度不为0
     *
     * @param jsonArray JSONArray对象
     * @return Bool
     */
    public static boolean isJANotEmpty(@Nullable JSONArray jsonArray) {
        // Returns true only for a non-null array with at least one element. Both null and [] give
        // false.
        return jsonArray != null && jsonArray.length() != 0;
    }

}
