/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): initSDK sets up the four
 * platforms the app uses (QQ, Wechat, WechatMoments, SinaWeibo), one instance each, which
 * getPlatform returns by name. See Platform for what sign-in and share do.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform registry.
 */
public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    /**
     * Sets up the platforms once; later calls keep them and their signed-in users.
     */
    public static synchronized void initSDK(Context context) {
        if (PLATFORMS.isEmpty()) {
            add(new QQ());
            add(new Wechat());
            add(new WechatMoments());
            add(new SinaWeibo());
        }
    }

    private static void add(Platform platform) {
        PLATFORMS.put(platform.getName(), platform);
    }

    /**
     * The platform of that name, null before initSDK or for an unknown name.
     */
    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
