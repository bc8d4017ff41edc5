/*
 * Loads the province and city JSON from assets and splits it into a province list and a parallel
 * list of city lists. readAssets returns the text, and callers pass the same text with the
 * "province" or "city" key to the two parsers. Read or parse errors are printed, not thrown, and
 * give an empty string or list. When a parse fails partway, the items already added are still
 * returned.
 */
package com.solrolio.caixiangji.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 省市数据，assets中的文本格式：
 * {"province":["北京","河北",...],"city":[["北京"],["石家庄","唐山",...],...]}
 * city中第i个数组是province中第i个省的城市
 */
public class ProvinceCityDatasUtil {

    /**
     * 读取assets中的文本，读取失败时返回空字符串
     */
    public static String readAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The asset is decoded as UTF-8 only after every byte is read, so a multi-byte
                // character split across two buffers is not broken.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string passed on to the parsers fails in the JSONObject constructor, so
            // they return empty lists.
            return "";
        }
    }

    /**
     * 省份列表
     */
    public static ArrayList<String> getJSONParserProvince(String json, String key) {
        ArrayList<String> provinceList = new ArrayList<>();
        try {
            // A missing key or a value that is not an array throws JSONException, and an empty
            // list comes back.
            JSONArray provinceArray = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < provinceArray.length(); i++) {
                provinceList.add(provinceArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provinceList;
    }

    /**
     * 每个省份的城市列表，与省份列表按下标对应
     */
    public static ArrayList<ArrayList<String>> getJSONParserCity(String json, String key) {
        ArrayList<ArrayList<String>> cityList = new ArrayList<>();
        try {
            JSONArray provinceArray = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < provinceArray.length(); i++) {
                // Each element must itself be an array. If one is not, parsing stops there, and
                // only the provinces before it have city lists, so the indexes still line up with
                // the province list up to that point.
                JSONArray cityArray = provinceArray.getJSONArray(i);
                ArrayList<String> cities = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    cities.add(cityArray.getString(j));
                }
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }
}
