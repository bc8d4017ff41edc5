/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): the signed-in user of a
 * platform. After Platform.showUser its user id and nickname come from the platform's name
 * ("QQ" gives "QQ_user" and "QQ用户"); icon and gender stay unset.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A platform's user data, empty until sign-in.
 */
public class PlatformDb {

    static final String KEY_USER_ID = "userID";
    static final String KEY_NICKNAME = "nickname";
    static final String KEY_GENDER = "gender";

    private final String platformName;
    private final HashMap<String, String> values = new HashMap<>();

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return values.get(KEY_USER_ID);
    }

    /**
     * "m", "f" or null.
     */
    public String getUserGender() {
        return values.get(KEY_GENDER);
    }

    /**
     * A user value by key ("nickname", "icon", ...), null when unset.
     */
    public String get(String key) {
        return values.get(key);
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    void removeAccount() {
        values.clear();
    }
}
