/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk): the app's handle on WeChat. The stand-in made
 * by WXAPIFactory sends no request and reports nothing paid.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Talks to the WeChat app.
 */
public interface IWXAPI {

    /**
     * Registers the app id; true when it is not empty.
     */
    boolean registerApp(String appId);

    /**
     * Hands the request to WeChat; false when it was not sent.
     */
    boolean sendReq(PayReq req);
}
