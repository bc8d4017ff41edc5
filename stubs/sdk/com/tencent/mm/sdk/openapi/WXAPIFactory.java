/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk): makes an IWXAPI that never pays. WeChat is
 * not on this device, so sendReq logs the request, sends nothing and answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Creates the WeChat api.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new UnpaidWXAPI(appId);
    }

    /**
     * Sends nothing: no WeChat app is there to pay.
     */
    private static class UnpaidWXAPI implements IWXAPI {

        private static final String TAG = "IWXAPI";

        private String appId;

        UnpaidWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public boolean sendReq(PayReq req) {
            Log.i(TAG, "WeChat pay not sent (app " + appId + "): prepayId=" + req.prepayId);
            return false;
        }
    }
}
