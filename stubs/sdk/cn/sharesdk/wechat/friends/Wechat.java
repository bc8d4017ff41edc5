/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): the 微信好友 platform; it
 * signs in and shares as Platform describes.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * 微信好友
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
