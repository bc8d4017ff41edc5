/*
 * Stand-in of the ShareSDK social sign-in and share SDK (cn.sharesdk): the QQ platform; it
 * signs in and shares as Platform describes.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * QQ
 */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
