/*
 * Shows one past order passed in the intent extra "order": its header fields, invoice, prices,
 * product list and status-dependent buttons. init reads the order and picks a list adapter by
 * status, and getRefundInfo then refreshes the order status and each product's refund state from
 * the server, storing type and kuaidistatus for refundListener to read later. The submit button
 * either resumes payment, where the server returns WeChat or Alipay pay info, or opens express
 * tracking; the cancel button posts a cancellation. Alipay runs on a worker thread and reports
 * back through PayHandler. Refund screens started with request code 0 trigger a fresh
 * getRefundInfo when they return RESULT_OK.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solrolio.caixiangji.common.Constant;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.OrderBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.PayAdapter;
import com.solrolio.caixiangji.adapter.ProductRefundAdapter;
import com.solrolio.caixiangji.ui.expandView.ExpandListView;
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
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 历史订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Bound once in initView; the status label is written in init and again after each successful
     * refund-info reply.
     */
    private TextView tvOrderNo, tvCreateTime, tvOrderStatus, tvName, tvPhone, tvAddress;
    /**
     * countView is hidden by setTvStatus for statuses -1 and 1, and made invisible after a
     * successful cancellation.
     */
    private View invoiceView, countView;
    private TextView invoiceNone, tvInvoice;
    private ExpandListView lvOrderProduct;
    private Button btnCancel, btnSubmit;
    private TextView tvSendPrice, tvPdPrice, tvTotalPrice;

    /**
     * Price plus postage, computed once in init; refundListener passes it as "data" for product
     * statuses 3, 4 and 5.
     */
    private BigDecimal totalPrice;
    /**
     * Read from the intent in init; getRefundInfo overwrites its status, so later setTvStatus and
     * submit calls act on the server's value.
     */
    private OrderBean order;
    /**
     * Replaced in init by the list from order.getProductArray(); getRefundInfo writes refund
     * states into this list.
     */
    private ArrayList<ProductBean> productList;
    private ProductRefundAdapter refundAdapter;
    private PayAdapter payAdapter;
    /**
     * Parallel arrays from resources: the label orderStatus[i] belongs to the status code
     * statusNum[i], so both arrays need the same length and order.
     */
    private String[] orderStatus;
    private int[] statusNum;
    /**
     * type and kuaidistatus stay 0 until a successful refund-info reply sets them; refundListener
     * branches on them for product statuses 3 and 4.
     */
    private int kuaidistatus;
    private int type;

    /**
     * Created in init on the main thread, so the Alipay worker thread can hand results back to the
     * thread that owns the views.
     */
    private PayHandler payHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView binds the views, init fills them, and initEvent attaches
        // listeners. The activity is registered with ActivityStackUtil here and removed in
        // onDestroy.
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        // The layout must be set before initTitleBar and every findViewById below.
        setContentView(R.layout.activity_order_detail);

        initTitleBar();

        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
        tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        invoiceView = findViewById(R.id.invoiceView);
        countView = findViewById(R.id.countView);
        invoiceNone = (TextView) findViewById(R.id.invoiceNone);
        tvInvoice = (TextView) findViewById(R.id.tvInvoice);
        lvOrderProduct = (ExpandListView) findViewById(R.id.lvOrderProduct);
        btnCancel = (Button) findViewById(R.id.btnCancelOrder);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvSendPrice = (TextView) findViewById(R.id.tvSendPrice);
        tvPdPrice = (TextView) findViewById(R.id.tvPdPrice);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_order_detail);
    }

    @Override
    protected void init() {
        productList = new ArrayList<ProductBean>();
        payHandler = new PayHandler();

        orderStatus = getResources().getStringArray(R.array.order_status);
        statusNum = getResources().getIntArray(R.array.order_num);

        order = (OrderBean) getIntent().getSerializableExtra("order");

        tvOrderNo.setText(order != null ? order.getOrderNo() : null);
        tvCreateTime.setText(order.getOrderTime());
        tvName.setText(order.getName());
        tvPhone.setText(order.getPhone());
        tvAddress.setText(order.getAddress());
        // An empty bill shows the "none" label and hides the invoice block; INVISIBLE keeps the
        // label's space when a bill text is shown instead.
        if (order.getBill().equals("")) {
            invoiceNone.setVisibility(View.VISIBLE);
            invoiceView.setVisibility(View.GONE);
        } else {
            invoiceNone.setVisibility(View.INVISIBLE);
            invoiceView.setVisibility(View.VISIBLE);
            tvInvoice.setText(order.getBill());
        }

        // Postage is displayed before it is defaulted, so an empty postage shows as "¥" alone
        // while the sum below uses "0.00".
        tvSendPrice.setText("¥" + order.getPostage());
        if (order.getPostage().equals("")) {
            order.setPostage("0.00");
        }
        // Added as exact decimals: price "12.50" with postage "" becomes 12.50 + 0.00, shown as
        // "¥12.50". A non-numeric price throws here.
        totalPrice = new BigDecimal(order.getPrice()).add(new BigDecimal(order.getPostage()));
        tvPdPrice.setText("¥" + order.getPrice());
        tvTotalPrice.setText("¥" + totalPrice);

        productList = order.getProductArray();
        // setTvStatus also relabels or hides buttons, so it must run after the views are bound.
        tvOrderStatus.setText(setTvStatus());
        // Statuses -1 and 0 get PayAdapter with only the product click listener; all other
        // statuses get ProductRefundAdapter, which also receives refundListener.
        if (order.getStatus() == -1 || order.getStatus() == 0) {
            payAdapter = new PayAdapter(this, productList, productListener);
            lvOrderProduct.setAdapter(payAdapter);
        } else {
            refundAdapter = new ProductRefundAdapter(this, productList, productListener, refundListener);
            lvOrderProduct.setAdapter(refundAdapter);
        }

        // Refund info is fetched only when the first product's status is not -1; the -1 branch of
        // refundListener needs no server data.
        if (order.getProductArray().get(0).getStatus() != -1) {
            getRefundInfo();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Nullable
    private String setTvStatus() {
        String status = null;
        switch (order.getStatus()) {
            case 0:
                btnSubmit.setText(R.string.button_continue_pay);
                break;
            case -1:
            case 1:
                countView.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                btnCancel.setVisibility(View.GONE);
                btnSubmit.setText(R.string.order_read_express);
                break;
        }
        // If a code appears twice in statusNum, the last matching label wins.
        for (int i = 0; i < statusNum.length; i++) {
            if (order.getStatus() == statusNum[i]) {
                status = orderStatus[i];
            }
        }
        return status;
    }

    @Override
    public void onClick(View v) {
        // Every click, including back, needs an active network; offline, only a toast is shown.
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    submit();
                    break;
                case R.id.btnCancelOrder:
                    cancelPay();
                    break;
                case R.id.backView:
                    // Same result as onKeyDown, so the caller sees RESULT_OK for either way back.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    private void submit() {
        // Status 0 resumes payment with the order's original pay type. Statuses 2 and 3 open
        // tracking when express data exists. Other statuses do nothing.
        switch (order.getStatus()) {
            case 0:
                //待付款
                submitPay(order.getPayType());
                break;
            case 3:
            case 2:
                if (order.getExpress() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("express", order.getExpress());
                    startActivity(ExpressActivity.class, bundle);
                } else {
                    showShortToast(R.string.order_express_nosend);
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three refund screens are launched with request code 0, so returning OK from any of
        // them refreshes the refund state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    getRefundInfo();
                    break;
            }
        }
    }

    private void getRefundInfo() {
        // Parameters are collected, then encrypt() turns them into the form map that is posted.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("orderid", order.getOrderId());
        HashMap<String, String> param = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_REFUND_DETAIL, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only shows a toast; order and product state are left as they
                // were.
                NetWorkUtil.errorToast(OrderDetailActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                // Non-success codes are ignored silently here, unlike in submitPay and cancelPay,
                // which toast the server message.
                if (code == Server.RESPONSE_SUCCESS) {
                    int orderstatus = resultUtil.getNumber("orderstatus");
                    // The server status replaces the local one, and setTvStatus re-runs so the
                    // label and buttons follow it.
                    order.setStatus(orderstatus);
                    tvOrderStatus.setText(setTvStatus());

                    // One refund status from the reply is applied to every product in the list.
                    int refundstatus = resultUtil.getNumber("refundstatus");
                    for (int i = 0; i < productList.size(); i++) {
                        productList.get(i).setStatus(refundstatus);
                    }
                    // refundAdapter only exists when the order status was neither -1 nor 0 at
                    // init(); the plain list of those orders shows no refund state.
                    if (refundAdapter != null) {
                        refundAdapter.notifyDataSetChanged();
                    }

                    // Stored for refundListener; nothing else in this class reads them.
                    type = resultUtil.getNumber("type");
                    kuaidistatus = resultUtil.getNumber("kuaidistatus");
                }
            }
        });
    }

    private void submitPay(final int payType) {
        HttpRequestUtil request = new HttpRequestUtil();
        // The account id comes from the MyInfoBean singleton; cardId is always sent as "0".
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("bill", order.getBill());
        request.set("cardId", "0");
        request.set("orderid", order.getOrderId());
        request.set("orderno", order.getOrderNo());
        request.set("payType", String.valueOf(payType));
        HashMap<String, String> param = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_HISTORY_ORDER, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(OrderDetailActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    //请求成功
                    if (payType == Constant.PAY_BY_WECHAT) {
                        JSONObject jsonObject = resultUtil.getJSONObjectByKey("wxpayinfo");
                        payByWechat(jsonObject);
                    } else {
                        try {
                            String alipayinfo = URLDecoder.decode(resultUtil.getParam("alipayinfo"), "UTF-8");
                            payByZhifubao(alipayinfo);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showShortToast(resultUtil.getMsg());
                }
            }
        });
    }

    private void cancelPay() {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("orderid", order.getOrderId());
        HashMap<String, String> param = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_CANCEL_ORDER, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(OrderDetailActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    //请求成功
                    countView.setVisibility(View.INVISIBLE);
                } else {
                    showShortToast(resultUtil.getMsg());
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until Alipay finishes, so it runs on its own thread and sends the raw
     * result string to payHandler.
     */
    private void payByZhifubao(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                //调用支付接口
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                // The value 2 must match the case handled in PayHandler.handleMessage.
                msg.what = 2;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payByWechat(JSONObject object) {
        // The app id from KeyUtils is registered before sending the request. optString yields ""
        // for any key missing from the server JSON; note that the "packages" key feeds
        // packageValue.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(KeyUtils.getKeyValue("WECHAT_APPID"));

        PayReq payReq = new PayReq();
        payReq.appId = object.optString("appid");
        payReq.partnerId = object.optString("partnerid");
        payReq.prepayId = object.optString("prepayid");
        payReq.packageValue = object.optString("packages");
        payReq.nonceStr = object.optString("noncestr");
        payReq.timeStamp = object.optString("timeStamp");
        //微信签名方式：
        payReq.sign = object.optString("sign");

        msgApi.sendReq(payReq);

        // The activity finishes right after handing off to WeChat, so it never sees the payment
        // outcome itself.
        finish();
    }

    /**
     * Handles only what == 2. Every Alipay outcome ends in finish(), and a success also opens the
     * order history screen first.
     */
    private class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://支付宝
                    // PayResult parses the raw string returned by PayTask.pay into status fields.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        startActivity(OrderHistoryActivity.class);
                        showShortToast(R.string.order_success);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中，有可能已经支付成功
                        // 再结合服务端日志判断
                        showShortToast(R.string.order_makesure);
                    } else {
                        // 如果返回结果为非9000和8000则代表支付失败，商户可以通过返回的resultStatus区分具体错误原因。
                        // 比如resultStatus为6001代表用户点击取消。
                        showShortToast(R.string.order_fail);
                    }
                    finish();
                    break;
            }
        }
    }

    /**
     * Expects the clicked view's tag to hold the product id; toString() turns it into the string
     * extra "id".
     */
    private View.OnClickListener productListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String productId = v.getTag().toString();
            Bundle bundle = new Bundle();
            bundle.putString("id", productId);
            startActivity(ProductDetailActivity.class, bundle);
        }
    };

    /**
     * The tag must be an Integer index into the order's product array. The branch depends on that
     * product's refund status: -1 starts a new refund, 3 and 4 depend on type and kuaidistatus,
     * and 5 shows the refund state without requesting a result, so nothing is refreshed on return.
     * Other statuses do nothing.
     */
    private View.OnClickListener refundListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            int index = (Integer) v.getTag();
            ProductBean productBean = order.getProductArray().get(index);
            switch (productBean.getStatus()) {
                case -1:
                    bundle.putString("id", order.getOrderId());
                    bundle.putString("productId", productBean.getId());
                    // The refund amount is price plus postage. Postage was defaulted to "0.00" in
                    // init(), so "12.5" and "0.00" give "12.50".
                    bundle.putString("data", String.valueOf(new BigDecimal(order.getPrice()).add(new BigDecimal(order.getPostage()))));
                    startActivityForResult(RefundActivity.class, bundle, 0);
                    break;
                case 3:
                case 4:
                    // Type 1 always opens the refund screen. Type 2 opens it only when kuaidistatus
                    // is 1, and opens the in-progress screen when it is 0.
                    if (1 == type || (2 == type && kuaidistatus == 1)) {
                        // Here "id" carries the product's refund status rather than an order id.
                        bundle.putInt("id", productBean.getStatus());
                        bundle.putString("data", String.valueOf(totalPrice));
                        startActivityForResult(RefundToActivity.class, bundle, 0);
                    } else if (2 == type && kuaidistatus == 0) {
                        bundle.putString("id", order.getOrderId());
                        startActivityForResult(RefundIngActivity.class, bundle, 0);
                    }
                    break;
                case 5:
                    bundle.putInt("id", productBean.getStatus());
                    bundle.putString("data", String.valueOf(totalPrice));
                    startActivity(RefundToActivity.class, bundle);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring repeat count 0 makes a held back key finish only once; returning true consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so a destroyed activity does not stay in
        // the stack.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
