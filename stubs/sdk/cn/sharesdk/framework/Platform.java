/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): a social platform. No
 * platform app or site is reached: showUser signs in a user whose id and nickname come from the
 * platform's name and completes; share logs the share and completes. The listener is called on
 * the calling thread, before the call returns.
 */
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * A platform: sign-in and share.
 */
public abstract class Platform {

    private static final String TAG = "ShareSDK";

    /** Share type: a link card. */
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
        db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * true: sign in through the web page instead of the platform's app.
     */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    /**
     * True while a user is signed in.
     */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    /**
     * Signs the user out.
     */
    public void removeAccount() {
        db.removeAccount();
    }

    /**
     * Signs in the platform's user and completes with the user's data (account null: the
     * signed-in user).
     */
    public void showUser(String account) {
        db.put(PlatformDb.KEY_USER_ID, name + "_user");
        db.put(PlatformDb.KEY_NICKNAME, name + "用户");
        Log.i(TAG, name + " signed in " + db.getUserId() + (ssoDisabled ? " (web)" : " (app)"));
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", db.getUserId());
        data.put(PlatformDb.KEY_NICKNAME, db.get(PlatformDb.KEY_NICKNAME));
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, data);
        }
    }

    /**
     * Shares and completes.
     */
    public void share(ShareParams params) {
        Log.i(TAG, name + " shared: " + params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * What is shared.
     */
    public static class ShareParams {

        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "title=" + title + ", titleUrl=" + titleUrl + ", text=" + text + ", imageUrl="
                    + imageUrl + ", url=" + url + ", shareType=" + shareType;
        }
    }
}
