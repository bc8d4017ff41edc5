/*
 * Shows one product. On creation it reads the product id and launch type from the intent, shows a
 * loading overlay, and posts an asynchronous overview request. That reply fills the image
 * carousel, name, prices, sales and stock counts and the favourite icon, and sets browseBean plus
 * the productId, activeid and activitytype strings that later requests send. Cart, buy and
 * customer-service clicks are refused until browseBean exists. Login detours return under request
 * codes 0 (cart page) and 1 (favourite), and the cart selector returns under code 2 with the
 * quantity to post. The static title-bar views are restyled by TitleHandler messages.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.BrowseBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.ProductDetailAdapter;
import com.solrolio.caixiangji.ui.mageIndicatorView.AutoPlayManager;
import com.solrolio.caixiangji.ui.mageIndicatorView.ImageIndicatorView;
import com.solrolio.caixiangji.ui.slidingTab.SlidingTabLayout;
import com.solrolio.caixiangji.ui.snapscrollview.McoyProductBottomPage;
import com.solrolio.caixiangji.ui.snapscrollview.McoyProductTopPage;
import com.solrolio.caixiangji.ui.snapscrollview.McoySnapPageLayout;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.QiyuUtil;
import com.orhanobut.logger.Logger;
import com.qiyukf.unicorn.api.ProductDetail;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *          ***商品详情***
 * 描述 : 商品详情页，上部为商品轮播图片及基本信息，下部为ViewPager分页显示详情。
 *          首先调用{@link #getGoodsOverview(String)}获取数据，包括图片链接，名字，原价，现价，已销售，剩余，收藏等。
 */

public class ProductDetailActivity extends BaseActivity {

    private String goodsId;//商品ID
    /**
     * Read from the "activityType" extra with default 0; when it is 1, leaving by the back arrow
     * or the back key sets RESULT_OK before finishing.
     */
    private int activityType;//本页面启动类型

    private ImageIndicatorView topView;

    private SlidingTabLayout slidingTabLayout;

    private ViewPager mPager;
    private ProductDetailAdapter pagerAdapter;

    private ImageView ivCollect;//收藏

    private TextView tvOriginal;//原价
    private TextView tvPrice;//现价
    private TextView tvName;//商品名称
    private TextView tvCart;
    private TextView tvBuy;

    private TextView tvLeavecount;//商品剩余
    private TextView tvSumsalecount;//商品已售数量
    private ImageView ivQuality;

    private ImageButton ibService;//客服
    private ImageView ivCart;

    private ImageView ivCartAnim;//加入购物车动画
    private Animation animCart;
    /**
     * Static so the static TitleHandler can reach them; each call to initView reassigns them, so
     * they hold the views of the instance that ran initView most recently.
     */
    private static RelativeLayout titleBar;
    private static TextView tvTitle;
    private ImageView ivBack;

    /**
     * Set from the overview's "iscollect" and changed only after a successful add or delete
     * favourite reply; setCollect reads it to pick which request to send.
     */
    private int collect = 0;//收藏状态，1为收藏，0未收藏
    private String collectId;//收藏用ID

    /**
     * These three stay null until the overview succeeds and are then sent unchanged in the
     * add-to-cart and favourite requests.
     */
    private String productId;//操作用ID
    private String activeid;//操作用ID
    private String activitytype;//操作用ID

    /**
     * Stays null until the overview reply succeeds; the cart, buy and service handlers test it and
     * show the reselect toast while it is null.
     */
    private BrowseBean browseBean = null;
    private int index = 0;

    private McoySnapPageLayout pageLayout;
    private McoyProductTopPage topPage;
    private McoyProductBottomPage bottomPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy.
        ActivityStackUtil.getInstance().addActivity(this);
        // The order matters: init uses views found in initView (titleBar, tvOriginal, mPager), and
        // initEvent attaches a listener to animCart, which init loads.
        initView();//.初始化View
        init();//.其他数据初始化
        initEvent();//.事件初始化
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_detail);
        pageLayout = (McoySnapPageLayout) findViewById(R.id.flipLayout);
        // Both pages are inflated without a parent and handed to the snap layout, which places
        // them as the upper and lower page.
        topPage = new McoyProductTopPage(this, getLayoutInflater().inflate(R.layout.view_product_top_page, null));
        bottomPage = new McoyProductBottomPage(this, getLayoutInflater().inflate(R.layout.view_product_bottom_page, null));
        pageLayout.setSnapPages(topPage, bottomPage);

        topView = (ImageIndicatorView) findViewById(R.id.topView);
        mPager = (ViewPager) findViewById(R.id.pager);
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);

        ivCollect = (ImageView) findViewById(R.id.ivCollect);

        tvCart = (TextView) findViewById(R.id.tvCart);
        tvBuy = (TextView) findViewById(R.id.tvBuy);

        ibService = (ImageButton) findViewById(R.id.ibService);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        tvOriginal = (TextView) findViewById(R.id.tvOriginal);//原价
        tvPrice = (TextView) findViewById(R.id.tvPrice);//现价
        ivBack = (ImageView) findViewById(R.id.ivBack);

        tvLeavecount = (TextView) findViewById(R.id.tvLeavecount);
        tvSumsalecount = (TextView) findViewById(R.id.tvSumsalecount);

        ivCartAnim = (ImageView) findViewById(R.id.ivCartAnim);
        ivQuality = (ImageView) findViewById(R.id.ivQuality);
        // The loading overlay is dismissed in the overview callback, on any reply code and on a
        // network error.
        showLoading(getString(R.string.loading_loading));//.加载动画开启
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("id");//获取上个Activity数据
        activityType = intent.getIntExtra("activityType", 0);//获取到本页面启动类型
        // The title bar starts transparent; TitleHandler later switches it to translucent or red.
        titleBar.setBackgroundResource(R.color.transparent);//.设置本页面TitleBar显示为透明
        tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//.设置原价TextView显示为删除线
        animCart = AnimationUtils.loadAnimation(this, R.anim.cart_anim);//.加载商品添加购物车动画

        // The request is asynchronous and the tab adapter below needs only goodsId, so the tabs
        // are built without waiting for the reply.
        getGoodsOverview(goodsId);

        pagerAdapter = new ProductDetailAdapter(ProductDetailActivity.this, getSupportFragmentManager(), goodsId);
        mPager.setAdapter(pagerAdapter);
        slidingTabLayout.setCustomTabView(R.layout.view_product_detail_tab, android.R.id.text1);//.设置Tab为自定义布局
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.red));//.设置底部动画条为红色
        slidingTabLayout.setDistributeEvenly(true);//.设置Tab根据Fragment数目均匀分布
        slidingTabLayout.setViewPager(mPager);
    }

    @Override
    protected void initEvent() {
        ivCollect.setOnClickListener(this);
        ibService.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCart.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        // pagerListener and animationListener are field initializers, which run before onCreate,
        // so they are already set here.
        mPager.addOnPageChangeListener(pagerListener);
        animCart.setAnimationListener(animationListener);
    }

    @Override
    public void onClick(View v) {
        // Login and network state are read afresh on every click. Every handler except the back
        // arrow checks the network first.
        MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();
        boolean isLogin = myInfoBean.isLogin();//获取登录状态
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;//网络状态
        switch (v.getId()) {
            case R.id.ivCollect://收藏
                if (isNet) {
                    if (isLogin) {//已登录
                        // Logged in: toggle now. Otherwise login runs first, and onActivityResult
                        // code 1 repeats this toggle after a successful login.
                        setCollect();//调用设置收藏
                    } else
                        startActivityForResult(LoginActivity.class, null, 1);//启动登录页面，收藏1
                } else
                    showShortToast(R.string.toast_net_null);
                break;
            case R.id.tvCart:
                if (isNet) {
                    if (browseBean != null) {
                        // cartType 1 with request code 2: a RESULT_OK return carries the chosen
                        // quantity under "addcart", which onActivityResult hands to addToCart. Buy
                        // uses cartType 2 and expects no result.
                        startActivityForResult(AddCartActivity.class, setBundle(1, browseBean), 2);//添加购物车
                    } else
                        showShortToast(R.string.toast_reselect_product);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
                break;
            case R.id.tvBuy://立即购买
                if (isNet) {
                    if (browseBean != null) {
                        startActivity(AddCartActivity.class, setBundle(2, browseBean));//直接购买
                    } else
                        showShortToast(R.string.toast_reselect_product);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
                break;
            case R.id.ibService:
                if (isNet) {
                    if (browseBean == null) {//商品数据尚未加载
                        showShortToast(R.string.toast_reselect_product);
                        break;
                    }
                    // The consultation card carries the product name as title, the first carousel
                    // image as picture and the current price as note.
                    ProductDetail.Builder builder = new ProductDetail.Builder();
                    builder.setTitle(browseBean.getGoodsname());
                    builder.setPicture(browseBean.getImgurl());
                    builder.setNote(browseBean.getNowprice());
                    builder.setShow(1);
                    ProductDetail goodsDetail = builder.create();
                    QiyuUtil.consultService(ProductDetailActivity.this,
                            browseBean.getImgurl(),
                            browseBean.getGoodsname(),
                            goodsDetail);//商品详情发送标识，启动客服服务
                } else
                    showShortToast(R.string.toast_net_null);
                break;
            case R.id.ivBack:
                // Same exit rule as the back key in onKeyDown.
                if (activityType == 1)
                    setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivCart:
                if (isNet) {
                    // Not logged in: login is started with code 0, and a successful login then
                    // opens the cart from onActivityResult.
                    if (isLogin)
                        startActivity(CartActivity.class);//启动购物车页面
                    else
                        startActivityForResult(LoginActivity.class, null, 0);//启动登录页面，跳购物车0
                } else
                    showShortToast(R.string.toast_net_null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns act; a cancelled login or cart selection does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://跳转购物车
                    startActivity(CartActivity.class);
                    break;
                case 1://收藏
                    setCollect();
                    break;
                case 2://添加购物车
                    Bundle bundle = data.getExtras();
                    // Bundle.getInt returns 0 when the key is absent, so a missing "addcart" would
                    // post num "0".
                    int sum = bundle.getInt("addcart");
                    addToCart(sum);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 商品网络数据加载，成功则组件显示，否则错误显示。
     */
    private void getGoodsOverview(String goodsid) {
        MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();
        boolean isLogin = myInfoBean.isLogin();//获取登录状态
        HttpRequestUtil requestUtil = new HttpRequestUtil();

        // The account id is sent when logged in, otherwise "0", so the reply's favourite state
        // matches the current account.
        if (isLogin) {
            requestUtil.set("aid", myInfoBean.getAccoutid());
        } else
            requestUtil.set("aid", "0");
        requestUtil.set("goodsid", goodsid);

        // The encrypted map is what gets posted as form parameters.
        HashMap<String, String> params = requestUtil.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_GOODS_OVERVIEW, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(ProductDetailActivity.this);
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                // On any other code nothing is filled, browseBean stays null, and only the loading
                // overlay is dismissed below.
                if (code == Server.RESPONSE_SUCCESS) {//请求成功
                    JSONObject jsonObject = resultUtil.getJSONObjectByKey("goods");
                    JSONArray jsonArray = null;
                    // If "preImgList" is missing, the exception is caught and jsonArray stays
                    // null, so the loop is skipped and the carousel gets an empty list.
                    try {
                        jsonArray = jsonObject.getJSONArray("preImgList");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    List<String> list = new ArrayList<>();
                    // Non-object entries are skipped, and an object without "url" adds an empty
                    // string. Example: [{"url":"a"},"x",{"url":"b"}] gives ["a","b"].
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject imageObject = jsonArray.optJSONObject(i);
                        if (imageObject != null) {
                            list.add(imageObject.optString("url"));
                        }
                    }
                    topView.setupLayoutByUrl(list);
                    topView.setIndicateStyle(0);
                    topView.show();
                    // A new auto-play manager is built for each successful reply, with repeat
                    // count, start delay and interval taken from Config.
                    AutoPlayManager autoPlayManager = new AutoPlayManager(topView);
                    autoPlayManager.setBroadcastEnable(true);
                    autoPlayManager.setBroadcastTimes(Config.IMAGE_REPEAT_TIMES);
                    autoPlayManager.setBroadcastTimeInterval(Config.IMAGE_START, Config.IMAGE_INTERVAL);//播放时间和自动切换时间
                    autoPlayManager.loop();

                    tvName.setText(jsonObject.optString("goodsname"));
                    // Prices are shown as the server's strings prefixed with ¥; a missing field
                    // gives "" and shows a bare ¥. The original price is struck through by the
                    // paint flag set in init.
                    tvOriginal.setText("¥" + jsonObject.optString("marketprice"));
                    tvPrice.setText("¥" + jsonObject.optString("saleprice"));
                    // Counts go through optInt, so a missing or non-numeric value shows 0; for
                    // example sumsalecount 12 fills the resource format with 12.
                    tvSumsalecount.setText(String.format(getString(R.string.product_sale_num), jsonObject.optInt("sumsalecount")));
                    tvLeavecount.setText(String.format(getString(R.string.product_leave_count), jsonObject.optInt("store")));
                    productId = jsonObject.optString("productid");
                    collect = jsonObject.optInt("iscollect");
                    collectId = jsonObject.optString("collectid");
                    // Any nonzero "iscollect" shows the pressed icon.
                    if (collect == 0) {
                        ivCollect.setImageResource(R.mipmap.ic_product_collect);
                    } else {
                        ivCollect.setImageResource(R.mipmap.ic_product_collect_press);
                    }

                    browseBean = new BrowseBean();
                    // The bean gets activeid through optInt, so a missing or non-numeric value
                    // becomes "0". The activeid field set below keeps the raw string, for example
                    // "12" in both, but "" versus "0" when absent.
                    browseBean.setActiveId(jsonObject.optInt("activeid") + "");
                    browseBean.setProductId(productId);
                    browseBean.setGoodsname(jsonObject.optString("goodsname"));
                    browseBean.setNowprice(jsonObject.optString("saleprice"));
                    // First carousel image, or null when the reply had no images; the service
                    // handler uses this as the card picture.
                    browseBean.setImgurl(list.isEmpty() ? null : list.get(0));
                    browseBean.setSumsalecount(jsonObject.optInt("sumsalecount"));
                    browseBean.setLeavecount(jsonObject.optInt("store"));
                    activeid = jsonObject.optString("activeid");
                    activitytype = jsonObject.optString("activitytype");

                }
                // Runs for every reply code, so the overlay never stays up after a reply.
                dismissLoading();
            }
        });
    }

    /**
     * The argument is the quantity returned by the cart selector, posted as "num" together with
     * the ids stored from the overview.
     */
    private void addToCart(int sumSalecount) {
        HttpRequestUtil requestUtil = new HttpRequestUtil();
        requestUtil.set("aid", MyInfoBean.getInstance().getAccoutid());
        requestUtil.set("num", String.valueOf(sumSalecount));
        requestUtil.set("productId", productId);
        requestUtil.set("activeid", activeid);
        requestUtil.set("activitytype", activitytype);
        HashMap<String, String> params = requestUtil.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_ADD_CART_GOODS, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(ProductDetailActivity.this);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {//请求成功
                    Logger.e(response);
                    // On success the flying-cart image is shown and animated, then hidden after
                    // 2000 ms. The no-argument Handler attaches to the looper of the thread
                    // running this callback.
                    ivCartAnim.setVisibility(View.VISIBLE);
                    ivCartAnim.startAnimation(animCart);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCartStatus();
                        }
                    }, 2000);
                } else if (code == Server.RESPONSE_UNDERSTOCK)
                    showShortToast(R.string.toast_under_stock);

            }
        });
    }

    /**
     * Hiding is driven by the delayed runnable, not by the animation listener, whose methods are
     * empty.
     */
    private void updateCartStatus() {
        ivCartAnim.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends add when collect is 0 and delete otherwise; collect and the icon change only in the
     * reply, so a failed request leaves both as they were.
     */
    private void setCollect() {
        if (collect == 0)
            updateCollect(goodsId, true);
        else
            updateCollect(goodsId, false);
    }

    @NonNull
    private Bundle setBundle(int cartType, BrowseBean browseBean) {
        Bundle bundle = new Bundle();//跳转购物车
        bundle.putInt("cartType", cartType);
        bundle.putSerializable("data", browseBean);
        return bundle;
    }

    /**
     * boolean表示为true，则添加收藏，否则删除收藏
     * @param goodsId
     * @param collect
     */
    private void updateCollect(String goodsId, final boolean collect) {
        HttpRequestUtil requestUtil = new HttpRequestUtil();
        requestUtil.set("aid", MyInfoBean.getInstance().getAccoutid());
        requestUtil.set("activeid", activeid);
        requestUtil.set("goodsid", goodsId);
        requestUtil.set("activitytype", activitytype);
        // Both endpoints receive the same parameters; only the URL depends on the flag.
        String uri = null;
        if (collect)
            uri = Server.SITE_ADD_FAVORITE_GOODS;
        else
            uri = Server.SITE_DELETE_FAVORITE_GOODS;
        HashMap<String, String> params = requestUtil.encrypt();
        OkHttpClientManager.postAsyn(uri, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(ProductDetailActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {//请求成功
                    // The final parameter collect shadows the field, so the field is written
                    // through ProductDetailActivity.this.
                    if (collect) {
                        showShortToast(R.string.product_add_collect);
                        ProductDetailActivity.this.collect = 1;
                        ivCollect.setImageResource(R.mipmap.ic_product_collect_press);
                    } else {
                        showShortToast(R.string.product_delete_collect);
                        ProductDetailActivity.this.collect = 0;
                        ivCollect.setImageResource(R.mipmap.ic_product_collect);
                    }

                }
            }
        });
    }

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected page's flag stays set.
            McoySnapPageLayout.isImage = McoySnapPageLayout.isParam = McoySnapPageLayout.isComment = false;
            // Tab positions 0, 1 and 2 map to the image, parameter and comment flags; any other
            // position leaves all three false.
            if (position == 0) {
                McoySnapPageLayout.isImage = true;
            } else if (position == 1) {
                McoySnapPageLayout.isParam = true;
            } else if (position == 2) {
                McoySnapPageLayout.isComment = true;
            } else {
                McoySnapPageLayout.isImage = false;
                McoySnapPageLayout.isParam = false;
                McoySnapPageLayout.isComment = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes and is consumed; repeated back
        // events and other keys go to the superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (activityType == 1)
                setResult(RESULT_OK);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * The handler touches only the static views, so it works without a reference to an activity
     * instance. what 0 gives a translucent bar and what 1 a red one, both with the title shown;
     * any other what is ignored.
     */
    public static class TitleHandler extends Handler {//TitleBar显示Handler
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    titleBar.setBackgroundResource(R.color.translucent);
                    tvTitle.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    titleBar.setBackgroundResource(R.color.red);
                    tvTitle.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * All callbacks are empty; the cart image is hidden by the delayed runnable in addToCart
     * instead.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }
    };
}
