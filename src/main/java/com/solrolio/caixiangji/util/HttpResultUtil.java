/*
 * Wraps a JSON response from a string or an object and offers lenient getters. Missing keys give
 * defaults (0, "", an empty object or an empty array) instead of exceptions, so callers can read
 * fields without null checks.
 */
package com.solrolio.caixiangji.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * 网络请求返回数据转换工具类
 */

public class HttpResultUtil {

    private JSONObject responseObject;

    public HttpResultUtil(String response) {
        try {
            this.responseObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON (an error page, empty text) reads as a failed request.
            this.responseObject = new JSONObject(Collections.singletonMap("code", -1));
        }
    }

    /**
     * The object is kept as given, not copied, so later changes to it show through these getters.
     */
    public HttpResultUtil(JSONObject response) {
        this.responseObject = response;
    }

    public int getCode() {
        // A response with no code field reads as 0, which callers cannot tell apart from an
        // explicit 0.
        return responseObject.optInt("code");
    }

    public String getMsg() {
        return responseObject.optString("msg");
    }

    /**
     * 获取JSONObject
     *
     * @param key
     * @return 不存在时返回空JSONObject
     */
    public JSONObject getJSONObjectByKey(String key) {
        // optJSONObject also returns null when the key holds a non-object value, so that case gets
        // an empty object too.
        JSONObject jsonObject = responseObject.optJSONObject(key);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * 获取JSONArray
     *
     * @param key
     * @return 不存在时返回空JSONArray
     */
    public JSONArray getJSONArrayByKey(String key) {
        // A key holding a non-array value also yields an empty array here.
        JSONArray jsonArray = responseObject.optJSONArray(key);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    public JSONObject getResponseJson() {
        return responseObject;
    }

    /**
     * 获取字符串参数
     *
     * @param key
     * @return ""
     */
    public String getParam(String key) {
        return responseObject.optString(key);
    }

    /**
     * 获取数字
     *
     * @param key
     * @return 0
     */
    public int getNumber(String key) {
        return responseObject.optInt(key);
    }

}
