/*
 * Stand-in of the Alipay payment SDK (com.alipay.sdk.app): billing that never pays. pay() opens
 * nothing and answers the result text of a payment the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * One Alipay payment, started from an activity.
 */
public class PayTask {

    private static final String TAG = "PayTask";

    /** 用户中途取消 */
    private static final String RESULT_CANCELED = "resultStatus={6001};memo={用户中途取消};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays nothing; always answers the cancelled result.
     */
    public String pay(String orderInfo, boolean showLoading) {
        Log.i(TAG, activity.getClass().getSimpleName() + " pay not made: " + orderInfo);
        return RESULT_CANCELED;
    }
}
