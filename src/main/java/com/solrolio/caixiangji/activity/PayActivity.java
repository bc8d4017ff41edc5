/*
 * Checkout screen that takes the products to buy from the launching Intent and sums price times
 * quantity into a total. It also loads the user's default delivery address and point balance from
 * the server. Tapping pay posts an order, either an immediate purchase of one product (buyType 1)
 * or a cart purchase (buyType 2). A success response carries either WeChat pay parameters, passed
 * straight to the WeChat SDK, or a URL-encoded Alipay order string, which runs on a worker thread
 * and reports back through PayHandler on the main thread. The payClick flag blocks duplicate
 * submissions, and the points switch shifts total by the fetched score.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solrolio.caixiangji.common.Constant;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.AddressBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.PayAdapter;
import com.solrolio.caixiangji.ui.expandView.ExpandListView;
import com.solrolio.caixiangji.ui.view.SwitchButton;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.KeyUtils;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.PayResult;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers itself as listener for the pay-type radio group, the points switch and the clickable
 * views, so onCheckedChanged, onChange and onClick change the fields below that the order requests
 * later read.
 */
public class PayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,SwitchButton.OnChangeListener {

    private RadioGroup rgPayType;
    private View addressView;
    private TextView tvName;//收货人
    private TextView tvMobile;//手机号
    private TextView tvArea;//省市
    private TextView tvAddress;//地址
    private TextView tvPayScore;//可用积分文本
    private SwitchButton scoreSwitch;//积分开关
    private EditText etInvoice;//发票
    private ExpandListView lvPayProduct;//商品列表
    private Button btnPay;//支付
    private TextView tvTotal;//总额
    private View addAdress;//添加地址

    private ArrayList<ProductBean> productList;//商品数据列表
    /**
     * Running payable amount shown in tvTotal; summed once in init and afterwards only shifted by
     * score when the points switch flips, never recomputed from productList.
     */
    private double total;//总金额

    /**
     * Stays 0 until getScore's response arrives, so a switch flip before then moves total by
     * nothing.
     */
    private int score;//当前用户积分
    /**
     * One decimal place, e.g. a total of 25.96 is shown as 26.0.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Only getDefaultAddress assigns it; the pay button sends no order while it is null.
     */
    private AddressBean addressBean;

    /**
     * Sent as consigneeId in both order requests; written by the default-address response and by
     * the address picked in onActivityResult, whichever comes last.
     */
    private String consigneeId;//地址id
    private String productId;//商品基本id
    private String activeid;//商品活动id
    /**
     * Read when an order request is built; each request also copies it into sentPayType, so a
     * later radio change cannot alter how that response is handled.
     */
    private int payType = Constant.PAY_BY_WECHAT;//支付方式：1支付宝 2 微信
    private int usePoint = 0;//是否使用积分 0不使用 1使用
    /**
     * Read from the extras, defaulting to 1 when the key is missing; onClick sends 1 to nowPay and
     * 2 to cartPay.
     */
    private int buyType;//购买类型：1.立即购买 2.购物车

    /**
     * Created in init on the main thread, so the Alipay worker thread's result is handled on the
     * UI thread, where toasts and finish can run.
     */
    private PayHandler payHandler;//支付宝支付消息处理
    /**
     * Cleared on the first accepted tap and set back only on network errors and error codes that
     * keep this screen open. Paths that reach a pay SDK or finish the screen leave it false.
     */
    private boolean payClick = true;//防止重复点击支付按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared activity stack; onDestroy removes it again.
        ActivityStackUtil.getInstance().addActivity(this);
        // initView must run first, because init writes tvTotal and lvPayProduct and initEvent
        // attaches listeners to the views it looked up.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay);
        initTitleBar();//初始化titlebar
        addressView = findViewById(R.id.addressView);
        addAdress = findViewById(R.id.addAdress);
        rgPayType = (RadioGroup) findViewById(R.id.rgPayType);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPayScore = (TextView) findViewById(R.id.tvPayScore);
        scoreSwitch = (SwitchButton) findViewById(R.id.scoreSwitch);
        etInvoice = (EditText) findViewById(R.id.etInvoice);
        lvPayProduct = (ExpandListView) findViewById(R.id.lvPayProduct);
        btnPay = (Button) findViewById(R.id.btnPay);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_pay);
    }

    @Override
    protected void init() {
        productList = new ArrayList<>();
        payHandler = new PayHandler();
        // Expects an int "buyType" and a serializable ArrayList of ProductBean under "data";
        // without extras the list stays empty and total stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            buyType = bundle.getInt("buyType", 1);

            productList = (ArrayList<ProductBean>) bundle.getSerializable("data");
            // An immediate purchase is a single product, so nowPay's ids come from element 0; cart
            // orders send no product ids.
            if (buyType == 1) {
                productId = productList.get(0).getId();
                activeid = productList.get(0).getActiveid();
            }
            for (int i = 0; i < productList.size(); i++) {
                // Each product adds price times quantity, e.g. 2 items at 9.9 and 1 at 5.0 give
                // 24.8.
                total += productList.get(i).getPrice() * productList.get(i).getSumSalecount();
            }
            tvTotal.setText(String.format(getString(R.string.cart_price), df.format(total)));
        }

        // Both requests are asynchronous; their responses update the views later, after the
        // adapter below is attached.
        getDefaultAddress();//获取默认地址
        getScore();

        // The adapter receives this same list instance and productListener.
        PayAdapter payAdapter = new PayAdapter(this, productList, productListener);
        lvPayProduct.setAdapter(payAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addressView.setOnClickListener(this);
        addAdress.setOnClickListener(this);
        rgPayType.setOnCheckedChangeListener(this);
        scoreSwitch.setOnChangeListener(this);
        btnPay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click, including the address views, only produces a toast when there is no active
        // network.
        boolean net = NetWorkUtil.getActiveNetwork(this) != null;
        if (net) {
            switch (v.getId()) {
                case R.id.addressView://收货地址
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "pay");
                    // Request code 0 is matched in onActivityResult, which reads the chosen
                    // address back from the result extras.
                    startActivityForResult(AddressActivity.class, bundle, 0);
                    break;
                case R.id.addAdress://新增地址
                    // Request code 1 only triggers a refetch of the default address on return; no
                    // address is read from the result.
                    startActivityForResult(EditAddressActivity.class, null, 1);
                    break;
                case R.id.btnPay://支付
                    // Paying needs a loaded default address; payClick is cleared before the
                    // request, so further taps do nothing until a callback sets it back.
                    if (addressBean != null) {
                        if (payClick) {
                            payClick = false;
                            switch (buyType) {
                                case 1:
                                    nowPay();//立即购买
                                    break;
                                case 2:
                                    cartPay();//购物车
                                    break;
                            }
                        }
                    } else {
                        showShortToast(R.string.toast_address_add);
                    }
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the shown address and consigneeId stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Case 0 updates consigneeId and the text views only; addressBean keeps what
                    // getDefaultAddress loaded.
                    AddressBean address = (AddressBean) data.getExtras().getSerializable("address");
                    if (address != null) {
                        consigneeId = address.getId();
                        tvName.setText(address.getName());
                        tvMobile.setText(address.getMobile());
                        tvArea.setText(address.getProv() + " " + address.getCity());
                        tvAddress.setText(address.getAddress());
                    }
                    break;
                case 1://新增地址后返回，重新获取默认地址
                    getDefaultAddress();
                    break;
            }
        }
    }

    /**
     * 获取默认地址
     */
    private void getDefaultAddress() {
        HttpRequestUtil request = new HttpRequestUtil();
        // The account id is the only parameter; encrypt() yields the parameter map that is posted.
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        HashMap<String, String> param = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_ADDRESS_GET_DEFAULT, param, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(PayActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONObject addressObject = result.getJSONObjectByKey("consignee");
                    // An empty consignee object means no default address: the address card is
                    // hidden and the add-address prompt shown. Non-success codes change neither
                    // view.
                    if (addressObject.length() != 0) {
                        consigneeId = addressObject.optString("id");
                        addressBean = new AddressBean();
                        addressBean.setMobile(addressObject.optString("phone"));
                        addressBean.setName(addressObject.optString("name"));
                        addressBean.setProv(addressObject.optString("prov"));
                        addressBean.setCity(addressObject.optString("city"));
                        addressBean.setAddress(addressObject.optString("address"));
                        if (addressBean != null) {
                            addressView.setVisibility(View.VISIBLE);
                            addAdress.setVisibility(View.INVISIBLE);
                            tvMobile.setText(addressBean.getMobile());
                            tvName.setText(addressBean.getName());
                            tvArea.setText(addressBean.getProv() + " " + addressBean.getCity());
                            tvAddress.setText(addressBean.getAddress());
                        } else {
                            addressView.setVisibility(View.INVISIBLE);
                            addAdress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        addressView.setVisibility(View.INVISIBLE);
                        addAdress.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves payType unchanged, so it starts and stays on the WeChat default
        // until the Alipay button is checked.
        switch (checkedId) {
            case R.id.rbZhifubao:
                payType = Constant.PAY_BY_ZHIFUBAO;
                break;
            case R.id.rbWechat:
                payType = Constant.PAY_BY_WECHAT;
                break;
        }
    }

    @Override
    public void onChange(SwitchButton button, boolean state) {
        // Switching on subtracts the whole point balance one-for-one from the money total and
        // switching off adds it back, e.g. total 50.0 with 30 points shows 20.0, then 50.0 again;
        // usePoint tells the server which was chosen.
        if (state) {
            usePoint = 1;
            total = total - score;
            setScoreTotal(total);
        } else {
            usePoint = 0;
            total = total + score;
            setScoreTotal(total);
        }
    }

    /**
     * 设置积分，总额
     */
    private void setScoreTotal(double totals) {
        // The pay_score format receives score for both placeholders, e.g. 30 points fills both
        // with 30.
        tvPayScore.setText(String.format(getString(R.string.pay_score), score, score));
        tvTotal.setText(String.format(getString(R.string.cart_price), df.format(totals)));
    }

    /**
     * 获取用户积分
     */
    private void getScore() {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("account", MyInfoBean.getInstance().getAccount());
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_GET_POINTS, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(PayActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONObject user = result.getJSONObjectByKey("user");
                    // points arrives as a string and is parsed as a whole number.
                    score = Integer.valueOf(user.optString("points"));
                    Logger.e("score:" + score);
                    // Redraws with the current total, which may already include a switch
                    // adjustment.
                    setScoreTotal(total);
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 立即购买支付
     */
    private void nowPay() {
        HttpRequestUtil request = new HttpRequestUtil();
        // Fields for an immediate purchase; cardId is always "0" and bill is the invoice text,
        // empty when nothing was typed.
        request.set("activeid", activeid);
        request.set("type", String.valueOf(buyType));
        request.set("productId", productId);
        request.set("num", String.valueOf(productList.get(0).getSumSalecount()));
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("bill", etInvoice.getText().toString());
        request.set("cardId", "0");
        request.set("consigneeId", consigneeId);
        request.set("payType", String.valueOf(payType));
        request.set("usePoint", String.valueOf(usePoint));
        HashMap<String, String> params = request.encrypt();
        // Captured so the response is read for the pay type the server was asked for, even if the
        // radio changes while the request is pending.
        final int sentPayType = payType;
        OkHttpClientManager.postAsyn(Server.SITE_SUBMIT_ORDER, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(PayActivity.this);
                // A network failure re-enables the pay button for another try.
                payClick = true;
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // The pay type sent with the request decides, not the one checked now.
                    if (sentPayType == Constant.PAY_BY_WECHAT) {
                        // WeChat path: payByWechat finishes the screen, so payClick stays false.
                        JSONObject payInfo = result.getJSONObjectByKey("wxpayinfo");
                        payByWechat(payInfo);
                    } else {
                        try {
                            // The Alipay order string arrives URL-encoded and is decoded as UTF-8,
                            // which Java always supports, so the catch is not expected to run.
                            String payInfo = URLDecoder.decode(result.getParam("alipayinfo"), "UTF-8");
                            payByZhifubao(payInfo);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (code == Server.RESPONSE_UNDERSTOCK) {//库存不足
                    showShortToast(R.string.toast_under_stock);
                    payClick = true;
                } else if (code == Server.RESPONSE_PRODUCTFAIL) {//活动失效
                    showShortToast(R.string.toast_product_fail);
                    payClick = true;
                } else {
                    showShortToast(result.getMsg());
                    payClick = true;
                }
            }
        });
    }

    /**
     * 购物车支付
     */
    private void cartPay() {
        // Same request as nowPay minus activeid, productId and num; only account, invoice,
        // address, pay type and point choice are sent.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("type", String.valueOf(buyType));
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("bill", etInvoice.getText().toString());
        request.set("cardId", "0");
        request.set("consigneeId", consigneeId);
        request.set("payType", String.valueOf(payType));
        request.set("usePoint", String.valueOf(usePoint));
        HashMap<String, String> params = request.encrypt();
        final int sentPayType = payType;
        OkHttpClientManager.postAsyn(Server.SITE_SUBMIT_ORDER, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(PayActivity.this);
                payClick = true;
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    if (sentPayType == Constant.PAY_BY_WECHAT) {
                        JSONObject payInfo = result.getJSONObjectByKey("wxpayinfo");
                        payByWechat(payInfo);
                    } else {
                        try {
                            String payInfo = URLDecoder.decode(result.getParam("alipayinfo"), "UTF-8");
                            payByZhifubao(payInfo);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (code == Server.RESPONSE_UNDERSTOCK) {//库存不足
                    showShortToast(R.string.toast_under_stock);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (code == Server.RESPONSE_PRODUCTFAIL) {//活动失效
                    showShortToast(R.string.toast_product_fail);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showShortToast(result.getMsg());
                    payClick = true;
                }
            }
        });
    }


    /**
     * PayTask.pay is called off the main thread on a new thread, and its raw result string returns
     * to payHandler as message 1.
     */
    private void payByZhifubao(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                // what = 1 is the only case PayHandler acts on.
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void payByWechat(JSONObject payInfo) {
        // The registered app id comes from KeyUtils, while the request's appId comes from the
        // server response.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(KeyUtils.getKeyValue("WECHAT_APPID"));
        PayReq payReq = new PayReq();
        payReq.appId = payInfo.optString("appid");
        payReq.partnerId = payInfo.optString("partnerid");
        payReq.prepayId = payInfo.optString("prepayid");
        payReq.packageValue = payInfo.optString("packages");
        payReq.nonceStr = payInfo.optString("noncestr");
        payReq.timeStamp = payInfo.optString("timeStamp");
        payReq.sign = payInfo.optString("sign");
        api.sendReq(payReq);
        // The screen finishes right after the request is handed to WeChat, without waiting for the
        // payment outcome.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Every Alipay outcome, whether success, pending or failure, ends with a toast, RESULT_OK and
     * finish; only success also opens OrderHistoryActivity.
     */
    private class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShortToast(getResources().getString(R.string.pay_success));
                        startActivity(OrderHistoryActivity.class);
                    } else {
                        // “8000”代表支付结果还在等待确认，其他代表支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showShortToast(getResources().getString(R.string.pay_confirming));
                        } else {
                            showShortToast(getResources().getString(R.string.pay_fail));
                        }
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * Passed to PayAdapter; it only shows the no-network toast and does nothing when connected.
     */
    private View.OnClickListener productListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetWorkUtil.getActiveNetwork(PayActivity.this) == null) {
                showShortToast(R.string.toast_net_null);
            }
        }
    };
}
