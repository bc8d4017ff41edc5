/*
 * Order confirmation screen that fetches the first page of the user's order history and shows the
 * first order's details and goods. getOrderDetail fills one OrderBean and one ProductBean list in
 * place. The same instances are given to OrderSuccessAdapter, so notifyDataSetChanged is enough to
 * redraw. Pull-to-refresh waits Config.SWIPE_REFRESH_DELAY through RefreshHandler before
 * refetching. The adapter's read action opens OrderDetailActivity with the loaded order.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.OrderBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.OrderSuccessAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ListView orderList;

    private OrderSuccessAdapter orderAdapter;
    private SwipeRefreshLayout refreshLayout;//刷新View
    private ArrayList<ProductBean> productList;
    private RefreshHandler refreshHandler;//消息
    /**
     * One instance for the activity's lifetime; responses overwrite its fields instead of
     * replacing it, so the adapter's reference stays current.
     */
    private OrderBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_success);
        initTitleBar();//初始化titlebar
        orderList = (ListView) findViewById(R.id.orderList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_order_success);
    }

    @Override
    protected void init() {
        order = new OrderBean();
        productList = new ArrayList<>();
        refreshHandler = new RefreshHandler();
        refreshLayout.setColorSchemeResources(R.color.red);
        // The request is asynchronous, so the adapter below is built before data arrives and is
        // notified from the response.
        getOrderDetail();//获取订单详情
        orderAdapter = new OrderSuccessAdapter(this, readListener, order, productList);
        orderList.setAdapter(orderAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        boolean net = NetWorkUtil.getActiveNetwork(this) != null;
        if (net) {
            // No view ids are handled; the body only reports a missing network.
            switch (v.getId()) {
            }

        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays up for the configured delay before the handler stops it and refetches.
        refreshHandler.sendEmptyMessageDelayed(0, Config.SWIPE_REFRESH_DELAY);
    }

    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cleared at once, so the old goods vanish until the new response refills the
                    // list.
                    productList.clear();
                    refreshLayout.setRefreshing(false);
                    getOrderDetail();
                    orderAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 获取订单信息
     */
    private void getOrderDetail() {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        // Only page 1 is requested.
        request.set("pageno", "1");
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_ORDER_HISTORY, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(PaySuccessActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONArray array = result.getJSONArrayByKey("orderlist");
                    // Only the first entry is used; an empty "orderlist" gives null here and
                    // leaves the screen empty.
                    JSONObject object = array.optJSONObject(0);
                    if (object == null) {
                        return;
                    }
                    order.setOrderId(object.optString("id"));
                    order.setOrderNo(object.optString("orderno"));
                    order.setStatus(object.optInt("orderstatus"));
                    order.setOrderTime(object.optString("createtime"));
                    order.setPayType(object.optInt("paytype"));
                    order.setPrice(object.optString("paymoney"));
                    order.setPostage(object.optString("freight"));

                    JSONObject consignee = object.optJSONObject("consignee");
                    order.setName(consignee.optString("name"));
                    order.setPhone(consignee.optString("phone"));
                    // The three parts are joined with no separator, e.g. prov "A", city "B",
                    // address "C" give "ABC".
                    order.setAddress(consignee.optString("prov") + consignee.optString("city") + consignee.optString("address"));
                    order.setBill(object.optString("bill"));

                    JSONArray productArray = object.optJSONArray("goodslist");
                    // Cleared again so a response never appends to leftover items, e.g. from an
                    // earlier fetch.
                    productList.clear();
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject productObject = productArray.optJSONObject(i);
                        ProductBean product = new ProductBean();
                        product.setId(productObject.optString("productid"));
                        product.setImage(productObject.optString("iconurl"));
                        product.setPrice(productObject.optDouble("price"));
                        product.setName(productObject.optString("name"));
                        product.setSumSalecount(productObject.optInt("num"));
                        product.setStatus(productObject.optInt("refundstatus"));
                        productList.add(product);
                    }
                    // Sets the same list the adapter already holds.
                    order.setProductArray(productList);
                    orderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed refresh so the handler does not run after the activity is gone.
        refreshHandler.removeMessages(0);
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * Given to the adapter; it passes the shared order, whatever has been loaded into it so far,
     * to OrderDetailActivity.
     */
    private View.OnClickListener readListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetWorkUtil.getActiveNetwork(PaySuccessActivity.this) != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                startActivity(OrderDetailActivity.class, bundle);
            } else {
                showShortToast(R.string.toast_net_null);
            }
        }
    };
}
