/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): the 微信朋友圈 platform; it
 * signs in and shares as Platform describes.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * 微信朋友圈
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
