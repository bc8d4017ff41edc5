/*
 * Holds string and int constants for intent extras, payment method codes, refund and chat types,
 * customer-service satisfaction fields, the country dialing code, and selectors for image slots
 * and message routing. Every member is static final, so its value is inlined wherever it is used.
 */
package com.solrolio.caixiangji.common;

public class Constant {
    /**
     * 图片传输
     */
    public static final String PICTURE_MSG = "type";
    public static final String WEICHAT_MSG = "weichat";

    /**
     * 支付方式
     */
    public static final int PAY_BY_ZHIFUBAO = 1;
    /**
     * Payment codes are compared as ints, and any value other than 1 or 2 matches neither method.
     */
    public static final int PAY_BY_WECHAT = 2;

    /**
     * 支付回传值
     */
    public static final String BUY_TYPE = "buyType";
    /**
     * Extra keys are case-sensitive. "paramList" here equals Server.NODE_PARAM_LIST but differs
     * from Server.NODE_PARAMLIST's "paramlist".
     */
    public static final String ACTIVITY_TYPE = "activityType";
    public static final String PRODUCT_ID = "productId";
    public static final String CART_TYPE = "cartType";
    public static final String ADDCARTLIST = "addCartList";
    public static final String PARAMLIST = "paramList";

    /**
     * actionSheet
     */
    public static final String PARAM_NULL = "null";

    /**
     * 环信退款类型
     */
    public static final int REFUND = 1;
    /**
     * REFUND (1) and RETURN_PRODUCT (2) form their own code set. Equal numbers in PAY_BY_* or
     * CHATTYPE_* do not mean the same thing.
     */
    public static final int RETURN_PRODUCT = 2;

    /**
     * 环信数据类型
     */
    public static final String INTENT_ID = "id";
    public static final String INTENT_NAME = "name";

    /**
     * It must not clash with other request codes handled by the same activity.
     */
    public static final int REQUEST_CODE_EVAL = 26;

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    public static final String GROUP_USERNAME = "item_groups";

    /**
     * Message type
     */
    public static final int CHATTYPE_SINGLE = 1;
    /**
     * Chat type 1 is one-to-one and 2 is group.
     */
    public static final int CHATTYPE_GROUP = 2;

    /**
     * Intent extra keys
     */
    public static final String INTENT_DATA = "data";

    public static final String COPY_IMAGE = "EASEMOBIMG";

    /**
     * Satisfaction field names are exact strings and must match the keys used by whoever builds
     * the data.
     */
    public static final String HUANXIN_SATISFACTION_ARGS = "ctrlArgs";
    public static final String HUANXIN_SATISFACTION_DETAIL = "detail";
    public static final String HUANXIN_SATISFACTION_INVITE = "inviteEnquiry";
    public static final String HUANXIN_SATISFACTION_ENQUIRY = "enquiry";
    public static final String HUANXIN_SATISFACTION_SUMMARY = "summary";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    /**
     * 区号
     */
    public static final String COUNTRYCODE = "86";

    /**
     * The img_selected extra carries 0 by default, or a slot number from 1 to 4.
     */
    public static final String INTENT_CODE_IMG_SELECTED_KEY = "img_selected";
    public static final int INTENT_CODE_IMG_SELECTED_DEFAULT = 0;
    public static final int INTENT_CODE_IMG_SELECTED_1 = 1;
    public static final int INTENT_CODE_IMG_SELECTED_2 = 2;
    public static final int INTENT_CODE_IMG_SELECTED_3 = 3;
    public static final int INTENT_CODE_IMG_SELECTED_4 = 4;

    /**
     * The message_to extra carries 0 by default, 1 for pre-sales or 2 for after-sales.
     */
    public static final String MESSAGE_TO_INTENT_EXTRA = "message_to";
    public static final int MESSAGE_TO_DEFAULT = 0;
    public static final int MESSAGE_TO_PRE_SALES = 1;
    public static final int MESSAGE_TO_AFTER_SALES = 2;
}
