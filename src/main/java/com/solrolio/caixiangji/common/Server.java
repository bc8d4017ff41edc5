/*
 * Collects the backend's contract as constants: response status codes, the JSON field names used
 * in requests and responses, and the endpoint URLs, each built as PROJECT plus a path. Several
 * field constants share one string value, so they name the same JSON key. Some other values differ
 * only by letter case or one character, so they name different keys. Every member is a
 * compile-time constant, so its value is copied into each class that uses it.
 */
package com.solrolio.caixiangji.common;

public class Server {

    /**
     * 响应码
     */
    public static final int RESPONSE_CODE_ERROR = 404;
    /**
     * 0 is success and 1 a general error; 10 and 11 are further failure codes. RESPONSE_CODE_ERROR
     * above is 404 and is kept apart from these status values.
     */
    public static final int RESPONSE_SUCCESS = 0;
    public static final int RESPONSE_ERROR = 1;
    public static final int RESPONSE_UNDERSTOCK = 10;
    public static final int RESPONSE_PRODUCTFAIL = 11;

    /**
     * 应用数据结构
     */

    /**
     * 搜索关键字
     */
    public static final String NODE_KEYWORD = "keyword";

    /**
     * 热门搜索
     */
    public static final String NODE_SEARCH = "search";

    /**
     * 刷新主界面
     */
    public static final String NODE_GOODSID = "goodsid";
    /**
     * Constant names differ from their keys: NODE_AVATAR reads "icon", and NODE_COINID reads
     * "conid", which is the same key as NODE_ADDRESS_ID.
     */
    public static final String NODE_AVATAR = "icon";
    public static final String NODE_NICKNAME = "nickname";
    public static final String NODE_ACTIVENAME = "activename";
    public static final String NODE_GOODSNAME = "goodsname";
    public static final String NODE_COINID = "conid";
    public static final String NODE_TIME = "createtime";


    /**
     * 图文详情
     */
    public static final String NODE_IMGID = "imgid";
    /**
     * "imgurl" is also the value of NODE_IMAGE_URL, so both constants address the same field.
     */
    public static final String NODE_IMGURL = "imgurl";

    /**
     * 总数、当前
     */
    public static final String NODE_COUNT = "count";
    public static final String NODE_NUM = "num";

    /**
     * 价格
     */
    public static final String NODE_ORIPRICE = "oriprice";
    /**
     * "nowprice" is shared with NODE_PRICE_NOW, just as "goodsid" and "goodsname" above are shared
     * with NODE_PRODUCT_ID and NODE_PRODUCT_NAME.
     */
    public static final String NODE_NOWPRICE = "nowprice";

    /**
     * 限购数
     */
    public static final String NODE_LIMITNUM = "limitnum";

    /**
     * 详情图
     */
    public static final String NODE_SUBGOODSID = "subgoodsid";
    public static final String NODE_LIMITACTIVE = "limitactive";
    public static final String NODE_SUMSALECOUNT = "sumsalecount";
    public static final String NODE_SALENUM = "salenum";
    /**
     * "imgdetaillist" is a different key from NODE_IMGLIST's "imglist".
     */
    public static final String NODE_IMAGE_DETAIL_LIST = "imgdetaillist";

    /**
     * 参数
     */
    public static final String NODE_PARAM = "param";
    /**
     * NODE_PARAM's "param" is reused by NODE_PARAM_KEY. Its partner here, though, is "value",
     * while NODE_PARAM_VALUE is "paramvalue".
     */
    public static final String NODE_VALUE = "value";

    public static final String NODE_ISSTORE = "isstore";

    /**
     * 详情
     */
    public static final String NODE_GOODSDETAIL = "goodsDetail";
    /**
     * "limitList" is camel-case among lower-case keys. JSON keys are case-sensitive, so
     * "limitlist" would not match.
     */
    public static final String NODE_LIMITLIST = "limitList";
    public static final String NODE_SALELIST = "salelist";
    public static final String NODE_IMGLIST = "imglist";
    /**
     * "paramlist" and NODE_PARAM_LIST's "paramList" differ only by case and are separate keys.
     */
    public static final String NODE_PARAMLIST = "paramlist";
    public static final String NODE_COMMENT_LIST = "commentlist";
    public static final String NODE_CATEGORY_SUB_LIST = "subcatelist";

    /**
     * 快递信息
     */
    public static final String NODE_CODE = "code";
    public static final String NODE_NAME = "name";
    public static final String NODE_CONTENT = "content";

    /**
     * 一级分类
     */
    public static final String NODE_CATEGORY_ID = "cateid";
    public static final String NODE_CATEGORY_NAME = "catename";
    public static final String NODE_IMAGE = "iconurl";
    public static final String NODE_CATEGORY_LIST = "catelist";

    /**
     * 二级分类
     */
    public static final String NODE_CATEGORY_SUB_ID = "subcateid";
    public static final String NODE_CATEGORY_SUB_NAME = "subcatename";
    public static final String NODE_CATEGORY_SUB_IMAGE = "subiconurl";

    /**
     * 商品页
     */
    public static final String NODE_PRODUCT_ID = "goodsid";
    public static final String NODE_PRODUCT_NAME = "goodsname";
    public static final String NODE_IMAGE_URL = "imgurl";
    public static final String NODE_PRICE = "price";
    public static final String NODE_PRICE_NOW = "nowprice";
    public static final String NODE_PLATFORM = "st";
    public static final String NODE_PAGE = "pageno";

    /**
     * 参数
     */
    public static final String NODE_PARAM_KEY = "param";
    public static final String NODE_PARAM_VALUE = "paramvalue";

    /**
     * 用户
     */
    public static final String NODE_USER = "user";
    public static final String NODE_UID = "uid";
    public static final String NODE_ACCOUNT = "account";
    public static final String NODE_PASSWORD = "passwd";
    public static final String NODE_NEWPASSWORD = "newpasswd";
    public static final String NODE_SEX = "sex";
    public static final String NODE_USER_TYPE = "usertype";
    /**
     * "point" and "points" differ by one letter and are separate keys.
     */
    public static final String NODE_POINT = "point";
    public static final String NODE_SCORE = "points";
    public static final String NODE_DAYS = "days";
    public static final String NODE_TICKET = "ticket";

    /**
     * 购物车
     */
    public static final String NODE_PRODUCT_LIST = "goodslist";
    public static final String NODE_PRODUCT_NUM = "goodscount";
    public static final String NODE_PRODUCT_PRICE = "goodsprice";
    public static final String NODE_PRODUCT_SORT = "ordertype";
    /**
     * "ischoosed" is also the value of NODE_ISCHECKED. "cartid" below is singular and "cartids" is
     * plural.
     */
    public static final String NODE_PRODUCT_SELECTED = "ischoosed";
    public static final String NODE_CART_ID = "cartid";
    public static final String NODE_CART_IDS = "cartids";


    /**
     * 地址数据
     */
    public static final String NODE_ADDRESS = "address";
    /**
     * Address keys use the "con" prefix, matching the con/ endpoint paths below.
     */
    public static final String NODE_ADDRESS_ID = "conid";
    public static final String NODE_ADDRESS_DEFAULT = "isdefault";
    public static final String NODE_ADDRESS_LIST = "conlist";
    public static final String NODE_MOBILE = "phone";
    public static final String NODE_AREA = "area";

    /**
     * 服务端数据结构
     */

    /**
     * 最新信息
     */
    public static final String NODE_STATUS = "status";
    public static final String NODE_MSG = "msg";

    /**
     * 购物车信息
     */
    public static final String NODE_CART_LIST = "cartlist";
    public static final String NODE_TOTAL_PRICE = "totalmoney";
    public static final String NODE_ISCHECKED = "ischoosed";

    /**
     * 获取参数
     */
    public static final String NODE_PARAM_LIST = "paramList";
    public static final String NODE_KEY = "key";

    /**
     * 优惠券列表
     */
    public static final String NODE_KEYIDS = "keyids";

    /**
     * 参与活动列表
     */
    public static final String NODE_KEYID = "keyid";

    /**
     * 全局链接
     */
    public static final String PROJECT = "https://app.mall.example/cxj/";
    /**
     * PROJECT is URL_SERVER extended by one path segment and ends with a slash, so every SITE_
     * path is appended without a leading slash.
     */
    public static final String URL_SERVER = "https://app.mall.example/";
    public static final String URL_APP_STORE = "http://www.mall.example";
    public static final String URL_LOGO = "http://img.mall.example/app/app_icon.jpg";

    /**
     * 错误信息
     */
    public static final String RESULT_FAIL_LOAD = "加载失败";

    /**
     * Each SITE_ value is a constant expression built at compile time from PROJECT. Changing
     * PROJECT means recompiling every class that uses these URLs.
     */
    public static final String SITE_ACTIVITY_ROB = PROJECT + "active/activelimittime.do";
    public static final String SITE_ACTIVITY_TODAY = PROJECT + "active/activetoday.do"; // 今日界
    public static final String SITE_ACTIVITY_TICKET = PROJECT + "active/activecard.do"; // 兑奖券界面
    public static final String SITE_ACTIVITY_SHARECOUNT = PROJECT + "active/activesharecount.do";

    /**
     * Reading the sign-in state and signing in are two separate endpoints.
     */
    public static final String SITE_SIGN_STATUS = PROJECT + "user/getSignInfo.do"; // 查询签到状态接口

    public static final String SITE_SIGN = PROJECT + "user/signday.do"; // 签到接口

    public static final String SITE_ACTIVITY_ROB_DETAIL = PROJECT + "active/activelimittimeDetail.do"; // 活动详情接口

    public static final String SITE_GOODS_GET_IMG = PROJECT + "goods/getGoodsImg.do";

    public static final String SITE_GOODS_GET_PARAMS = PROJECT + "goods/getGoodsParam.do";

    public static final String SITE_GOODS_GET_COMMENT = PROJECT + "goods/getGoodsCommentList.do";

    public static final String SITE_GOODS_OVERVIEW = PROJECT + "goods/goodsOverview.do";

    public static final String SITE_ACTIVITY_SHARE = PROJECT + "active/activeshare.do";

    public static final String SITE_QUERY_STORE = PROJECT + "buy/queryStore.do";

    public static final String SITE_ADD_FAVORITE_GOODS = PROJECT + "goods/addFavoriteGoods.do";

    public static final String SITE_DELETE_FAVORITE_GOODS = PROJECT + "goods/deleteFavoriteGoods.do";

    /**
     * Cart operations all live under buy/, with separate paths for add, update, list and delete.
     */
    public static final String SITE_ADD_CART_GOODS = PROJECT + "buy/addShoppingCartGoods.do";

    public static final String SITE_GET_FAVORITE_GOODS = PROJECT + "goods/getFavoriteGoods.do";

    public static final String SITE_SEARCH_TOP = PROJECT + "goods/getKeywords.do";

    public static final String SITE_CART_UPDATE = PROJECT + "buy/updateShoppingCart.do";

    /**
     * Address endpoints under con/ cover list, add, update, default lookup and delete, and the
     * express lookup also sits under con/.
     */
    public static final String SITE_ADDRESS_LIST = PROJECT + "con/queryConsigneeByAccount.do";

    public static final String SITE_ADD_ADDRESS = PROJECT + "con/addConsignee.do";

    public static final String SITE_UPDATE_ADDRESS = PROJECT + "con/updateConsignee.do";

    public static final String SITE_ADDRESS_GET_DEFAULT = PROJECT + "con/queryDefaultConsignee.do";

    public static final String SITE_CART_LIST = PROJECT + "buy/getShoppingCartGoods.do";

    public static final String SITE_VALIDATE_CODE = PROJECT + "system/validateCode.do";

    public static final String SITE_REGISTER = PROJECT + "user/regUser.do";

    public static final String SITE_FEEDBACK = PROJECT + "user/saveFeedBack.do";

    public static final String SITE_SEND_CODE = PROJECT + "system/sendvalidateCode.do";

    public static final String SITE_SEARCH_KEYWORD = PROJECT + "goods/getGoodsByWord.do";

    public static final String SITE_DELETE_ADDRESS = PROJECT + "con/deleteConsignee.do";

    public static final String SITE_UPDATE_INFO = PROJECT + "user/updateAccount.do";

    public static final String SITE_ORDER_EXPRESS = PROJECT + "con/getKuaidiInfo.do";

    public static final String SITE_SUBMIT_ORDER = PROJECT + "buy/submitOrderPay.do";

    public static final String SITE_LOGIN = PROJECT + "user/loginUser.do";

    public static final String SITE_CART_DEL = PROJECT + "buy/delShoppingCartGoods.do";

    /**
     * Order endpoints under order/ cover listing, cancelling and the refund steps.
     */
    public static final String SITE_ORDER_HISTORY = PROJECT + "order/getOrderList.do";

    public static final String SITE_CANCEL_ORDER = PROJECT + "order/cancelOrder.do";

    public static final String SITE_REFUND_NU = PROJECT + "order/refundNu.do";

    public static final String SITE_REFUND_DETAIL = PROJECT + "order/refundDetail.do";

    public static final String SITE_REFUND_CANCEL = PROJECT + "order/refundCancel.do";

    public static final String SITE_REFUND_ORDER = PROJECT + "order/refund.do";

    public static final String SITE_FORGET_PWD = PROJECT + "user/forgetPwd.do";

    public static final String SITE_THIRD_LOGIN = PROJECT + "user/thirdLogin.do";

    public static final String SITE_THIRD_BINDING = PROJECT + "user/accountThirdBinding.do";

    /**
     * Version checking, poster fetching and both validate-code calls come from system/.
     */
    public static final String SITE_APP_UPDATE = PROJECT + "system/checkVersion.do";

    public static final String SITE_GET_POINTS = PROJECT + "user/getAccountPoints.do";

    public static final String SITE_GET_POSTER = PROJECT + "system/getPoster.do";

    /**
     * This buy/historyOrderPay.do path is distinct from SITE_ORDER_HISTORY's order/getOrderList.do
     * despite the similar name.
     */
    public static final String SITE_HISTORY_ORDER = PROJECT + "buy/historyOrderPay.do";

}
