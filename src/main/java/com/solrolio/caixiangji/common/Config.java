/*
 * Holds constants shared across the app: delays and intervals in milliseconds, and int and string
 * codes for login type, gender, card kind, refund status and share results. It also holds the
 * Realm file name read by MainApplication, a cache path, and string keys for passing data. These
 * are static final primitives and strings, so their values are inlined into the code that uses
 * them, and changing one needs that code recompiled.
 */
package com.solrolio.caixiangji.common;

public class Config {

    /**
     * 启动延时
     */
    public static final int BOOT_DELAY = 2000;

    /**
     * app退出时间间隔
     */
    public static final int APP_EXIT_INTERVAL = 2000;

    /**
     * 第三方登录类型
     */
    public static final int LOGIN_TYPE_WECHAT = 1;
    public static final int LOGIN_TYPE_WEIBO = 2;
    public static final int LOGIN_TYPE_QQ = 3;

    /**
     * 数据库名
     */
    public static final String DB = "caixiangji.realm";

    /**
     * 文件缓存目录
     */
    public static final String CACHE = "/caixiangji/cache/";

    /**
     * 首页入口
     */
    public static final String INDEX_TODAYBUY = "1"; // 今日界
    /**
     * Entry codes are strings, not ints, and skip "3", so compare them with equals rather than ==.
     */
    public static final String INDEX_ROBBUY = "2"; // 抢购界 面
    public static final String INDEX_TICKETBUY = "4"; // 兑奖券界面

    /**
     * 无领奖码
     */
    public static final int CARD_KMIS = 0;

    /**
     * 有领奖码
     */
    public static final int CARD_DISCOUNT = 1;

    /**
     * Gender uses 1 for male and 0 for female, so an unset int field defaults to the female code.
     */
    public static final int USER_MALE = 1;

    public static final int USER_FEMALE = 0;

    /**
     * Refund states run upward from 2 to 6, and 0 and 1 are not refund states here.
     */
    public static final int REFUND_STATUS_APPLY = 2;
    public static final int REFUND_STATUS_EXAMINE = 3;
    public static final int REFUND_STATUS_ING = 4;
    public static final int REFUND_STATUS_ACCEPT = 5;
    public static final int REFUND_STATUS_SUCCESS = 6;

    public static final int FREQ_VALIDATE_CODE = 1000;

    /**
     * 60,000 ms is 60 seconds, which is 60 steps of FREQ_VALIDATE_CODE's 1,000 ms.
     */
    public static final int TIME_VALIDATE_CODE = 60000;

    // 客服热线
    public static final String CLIENT_SERVER = "400-000-0000";

    // 刷新延时
    public static final int SWIPE_REFRESH_DELAY = 2000;

    // 最新中奖时间间隔
    public static final int TIME_DELAY = 2000;

    // 幻灯片切换时间
    public static final int IMAGE_INTERVAL = 3000;

    // 幻灯片起始清除
    public static final int IMAGE_START = 3000;

    // 幻灯片重复次数
    public static final int IMAGE_REPEAT_TIMES = 100;

    // 分享结果消息
    public static final int MSG_SHARE_WECHATMOMENTS = 1;
    /**
     * Share message codes 1 to 6 are all distinct, so each outcome can be told apart by its code
     * alone.
     */
    public static final int MSG_SHARE_SINAWEIBO = 2;
    public static final int MSG_SHARE_QQ = 3;
    public static final int MSG_SHARE_WECHAT = 4;
    public static final int MSG_SHARE_CANCEL = 5;
    public static final int MSG_SHARE_ERROR = 6;

    // 朋友圈分享成功
    public static final String SHARE_WECHATMOMENTS_SUCCESS = "朋友圈分享成功";
    // 微信分享成功
    public static final String SHARE_WECHAT_SUCCESS = "微信分享成功";
    // 微博分享成功
    public static final String SHARE_WEIBO_SUCCESS = "微博分享成功";
    // QQ分享成功
    public static final String SHARE_QQ_SUCCESS = "QQ分享成功";
    // 取消分享
    public static final String SHARE_CANCEL = "取消分享";
    // 分享失败
    public static final String SHARE_ERROR = "分享失败";

    /**
     * 购物车回传数据
     */
    public static final String KEY_RETURN_CART = "addcart";

    /**
     * The value "addresssbean" must match exactly wherever this key is read, including the
     * spelling of its name.
     */
    public static final String KEY_ADDRESSS = "addresssbean";

    public static final String KEY_SHARE_BUY = "sharebuy";

    public static final String KEY_SHARE_RESULT = "shareresult";

}
