/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): the 新浪微博 platform; it
 * signs in and shares as Platform describes.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * 新浪微博
 */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
