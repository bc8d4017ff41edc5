/*
 * Stand-in of the WeChat SDK (com.tencent.mm.sdk): the fields of a WeChat pay request. The
 * stand-in IWXAPI sends none, so nothing is ever paid.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * A WeChat pay request, filled from the server's pay info.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
