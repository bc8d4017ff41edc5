/*
 * Collects request parameters and packs them into an encrypted key/value pair. The constructor
 * picks a random key from APP_ID, and that key feeds both halves. encrypt() DES-encrypts APP_ID
 * plus the random key with APP_SECRET to form "key", and the JSON of the parameters, encrypted
 * with a key derived from the same random key, to form "value".
 */
package com.solrolio.caixiangji.util;

import com.orhanobut.logger.Logger;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class HttpRequestUtil {
    private HashMap<String, String> params;
    private String randomKey;

    public HttpRequestUtil() {
        params = new HashMap<>();
        // The random key is fixed per instance, so one instance gives one key/value pairing. Build
        // a new instance per request for a fresh key.
        randomKey = getRandomKey(KeyUtils.getKeyValue("APP_ID"));
    }

    public HashMap<String, String> get() {
        return params;
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public String getAppid() {
        String appid = null;
        try {
            appid = KeyUtils.getKeyValue("APP_ID");
            appid += randomKey;
            // "+" in the Base64-style output is swapped for "@", presumably so it survives form
            // encoding. Any failure returns null instead of throwing.
            appid = DesUtil.encryptDES(appid, KeyUtils.getKeyValue("APP_SECRET")).replaceAll("\\+", "@");
        } catch (Exception e) {
            e.printStackTrace();
            appid = null;
        }
        return appid;
    }

    public String getAppvalue(String appid, String appvalue) {
        String appvalue_str = null;
        // Removing the "g" separators from a full random key leaves 4 chars, and "0000" pads them
        // to the 8 chars a DES key uses. For example, "gagbgcgd" becomes "abcd0000".
        String content_key = randomKey.replaceAll("g", "") + "0000";
        try {
            appvalue_str = DesUtil.encryptDES(appvalue, content_key).replaceAll("\\+", "@");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appvalue_str;
    }

    public HashMap encrypt() {
        HashMap<String, String> params = new HashMap<>();
        String key = getAppid();
        String value = getAppvalue(key, OperationUtil.hashMapToJson(get()));
        params.put("key", key);
        params.put("value", value);
        Logger.e("key:"+ key);
        Logger.e("value:"+ value);
        return params;
    }

    private String getRandomKey(String appid) {
        // 从appid中随机取4个字符，每个字符前加"g"
        Random rand;
        StringBuffer appid_new = new StringBuffer();
        // Draws only when the appid passes the 32-char length check. Each draw picks an index
        // 0–31, so the key has at most 4 "g"-prefixed chars.
        if (OperationUtil.isExistString(appid) && OperationUtil.checkStringLength(appid, 32)) {
            for (int i = 0; i < 4; ++i) {
                try {
                    rand = new SecureRandom();
                    int randKey_int = rand.nextInt(32);
                    appid_new.append("g");
                    appid_new.append(appid.charAt(randKey_int));
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return String.valueOf(appid_new);
    }

}
