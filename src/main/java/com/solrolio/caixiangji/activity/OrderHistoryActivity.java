/*
 * Shows a paged list of the account's orders for one status, chosen by the "data" intent extra,
 * and lets the user open an order or one of its products. The extra indexes two parallel resource
 * arrays: orderStatus supplies the title text and statusNum supplies the order type sent to the
 * server. getOrderList posts an encrypted request and parses each returned order, with its goods,
 * consignee and express info, into orderList, which the adapter displays. Pull-to-refresh and an
 * OK result from the order detail clear the list and reload page 1, while load-more advances
 * loadNum and requests the next page.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.ExpressBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.OrderBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.OrderHistoryAdapter;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshFooter;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshHeader;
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

public class OrderHistoryActivity extends BaseActivity {

    private ListView lvOrder;
    private XRefreshView refreshLayout;
    private TextView empty_tv;

    private OrderHistoryAdapter orderAdapter;
    private ArrayList<OrderBean> orderList;
    /**
     * Labels for each status from R.array.order_status, indexed by status for the title and also
     * handed to the adapter.
     */
    private String[] orderStatus;
    /**
     * Server order type for each status from R.array.order_num; it is indexed by the same status
     * value as orderStatus, so both arrays must cover that index.
     */
    private int[] statusNum;
    /**
     * Last page requested, 1-based; every full reload resets it to 1.
     */
    private int loadNum = 1;
    /**
     * Index taken from the "data" extra, 0 when the extra is absent.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the shared activity stack here and removed again in onDestroy.
        ActivityStackUtil.getInstance().addActivity(this);
        // initView must run before init, because init configures refreshLayout, which is only
        // looked up after setContentView.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_history);
        initTitleBar();
        lvOrder = (ListView) findViewById(R.id.lvOrder);
        refreshLayout = (XRefreshView) findViewById(R.id.refreshLayout);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        // The loading indicator stays up until the first request reaches onError or onResponse,
        // both of which call dismissLoading.
        showLoading(getString(R.string.loading_loading));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_order_history);
    }

    @Override
    protected void init() {
        orderList = new ArrayList<>();
        orderStatus = getResources().getStringArray(R.array.order_status);
        statusNum = getResources().getIntArray(R.array.order_num);
        refreshLayout.setPullLoadEnable(true);
        refreshLayout.setPinnedTime(1000);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setCustomHeaderView(new RefreshHeader(this));
        refreshLayout.setMoveForHorizontal(true);
        refreshLayout.setCustomFooterView(new RefreshFooter(this));
        // Example: data=2 sets the title to orderStatus[2] plus the order title suffix and
        // requests order type statusNum[2], page 1; isInit=true makes the response build a fresh
        // adapter.
        status = getIntent().getIntExtra("data",0);
        setTitle(orderStatus[status]+getString(R.string.title_order));
        getOrderList(true, true,statusNum[status],1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setXRefreshViewListener(new xRefreshListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Base-class click handling runs first; this switch has no cases, so only the no-network
        // toast can follow.
        if (NetWorkUtil.getActiveNetwork(this) != null) {
            switch (v.getId()) {

            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * Turns XRefreshView gestures into getOrderList calls; each action is posted after
     * Config.SWIPE_REFRESH_DELAY on a Handler created on the UI thread, so the list and views are
     * changed on that thread.
     */
    private class xRefreshListener implements XRefreshView.XRefreshViewListener {
        @Override
        public void onRefresh() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list must be cleared because getOrderList only appends; otherwise page 1
                    // would be added after the old rows.
                    orderList.clear();
                    // Notifying at once stops the ListView from showing rows of a list that is now
                    // empty.
                    if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
                    loadNum = 1;
                    refreshLayout.stopRefresh();
                    // refresh=true so a failed or empty reload leaves loadNum at 1 instead of
                    // stepping it to 0.
                    getOrderList(false, true,statusNum[status],1);
                }
            }, Config.SWIPE_REFRESH_DELAY);
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.stopLoadMore();
                    // The page number is advanced before the request. If that page comes back
                    // empty or fails, the callback steps it back, so the next load-more asks for
                    // the same page again.
                    loadNum++;
                    // Example: after page 1, loadNum becomes 2 and page 2 is requested; if page 2
                    // is empty, loadNum goes back to 1.
                    getOrderList(false, false,statusNum[status], loadNum);
                }
            }, Config.SWIPE_REFRESH_DELAY);
        }
    }

    /**
     * Appends the parsed orders to orderList, so callers must clear it first for a fresh load. num
     * is the server order type and page is 1-based. refresh is false only for load-more, which is
     * what lets an empty or failed page roll loadNum back.
     */
    private void getOrderList(final boolean isInit, final boolean refresh,int num,int page) {
        // The account id, order type and page are encrypted into the form parameters posted to the
        // order history endpoint.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("orderType", String.valueOf(num));
        request.set("pageno",String.valueOf(page));
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_ORDER_HISTORY, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // With no network, the empty text is shown as a pull-to-refresh hint; with a
                // network, a generic failure toast is shown and the rows stay as they are.
                if (NetWorkUtil.getActiveNetwork(OrderHistoryActivity.this) == null) {
                    empty_tv.setText(R.string.fragment_pull_refresh);
                    empty_tv.setVisibility(View.VISIBLE);
                } else {
                    showShortToast("加载失败");
                }
                if (!refresh) loadNum--;
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                // Only the success code parses orderlist; any other code keeps the current rows
                // and shows the server's message.
                if (result.getCode() == Server.RESPONSE_SUCCESS) {
                    JSONArray orderArray = result.getJSONArrayByKey("orderlist");
                    if (orderArray.length() != 0) {
                        for (int i = 0; i < orderArray.length(); i++) {
                            // opt* getters mean missing keys give empty strings, 0 for ints and
                            // NaN for the product price, not exceptions.
                            JSONObject object = orderArray.optJSONObject(i);
                            OrderBean order = new OrderBean();
                            order.setOrderId(object.optString("id"));
                            order.setOrderNo(object.optString("orderno"));
                            order.setAgentname(object.optString("agentname"));
                            order.setStatus(object.optInt("orderstatus"));
                            order.setOrderTime(object.optString("createtime"));
                            order.setPostage(object.optString("freight"));
                            order.setPrice(object.optString("paymoney"));
                            order.setBill(object.optString("bill"));
                            order.setPayType(object.optInt("paytype"));

                            // Each order gets a non-null product list, empty when goodslist is
                            // absent.
                            ArrayList<ProductBean> productList = new ArrayList<>();
                            JSONArray productArray = object.optJSONArray("goodslist");
                            if (productArray != null ) {
                                for(int j = 0;j<productArray.length();j++){
                                    JSONObject productObject = productArray.optJSONObject(j);
                                    ProductBean product = new ProductBean();
                                    product.setId(productObject.optString("productid"));
                                    product.setImage(productObject.optString("iconurl"));
                                    product.setPrice(productObject.optDouble("price"));
                                    product.setName(productObject.optString("name"));
                                    product.setSumSalecount(productObject.optInt("num"));
                                    product.setStatus(productObject.optInt("refundstatus"));
                                    productList.add(product);
                                }
                            }
                            order.setProductArray(productList);
                            // The address joins prov, city and address with no separator; when
                            // consignee is absent, the address, name and phone setters are not
                            // called.
                            JSONObject consigneeObject = object.optJSONObject("consignee");
                            if(consigneeObject != null){
                                order.setAddress(consigneeObject.optString("prov")+ consigneeObject.optString("city")+consigneeObject.optString("address"));
                                order.setName(consigneeObject.optString("name"));
                                order.setPhone(consigneeObject.optString("phone"));
                            }
                            // Express info is set only when kuaidiinfo is present.
                            JSONObject expressObject = object.optJSONObject("kuaidiinfo");
                            if(expressObject != null){
                                ExpressBean express = new ExpressBean();
                                express.setCompany(expressObject.optString("com"));
                                express.setSerial(expressObject.optString("nu"));
                                express.setState(expressObject.optInt("state"));
                                order.setExpress(express);
                            }
                            orderList.add(order);
                        }
                        // A page with any orders hides the empty text.
                        empty_tv.setVisibility(View.GONE);
                    } else {
                        // An empty page shows the empty text only when nothing was loaded earlier,
                        // so load-more past the last page keeps the existing rows on screen.
                        if(orderList.size() == 0)empty_tv.setVisibility(View.VISIBLE);
                        // an empty page while loading more: step back to the last loaded page
                        if (!refresh) loadNum--;
                    }
                    // A new adapter is built on the first load or when none exists yet; otherwise
                    // the existing adapter is notified of the appended rows.
                    if (isInit || orderAdapter == null) {
                        orderAdapter = new OrderHistoryAdapter(OrderHistoryActivity.this, orderList, titleListener, elproductListener,orderStatus,statusNum);
                        lvOrder.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.notifyDataSetChanged();
                    }
                } else {
                    if(orderList.size() == 0)empty_tv.setVisibility(View.VISIBLE);
                    if (!refresh) loadNum--;
                    showShortToast(result.getMsg());
                }
                // Every response ends the refresh header, whether the request came from the first
                // load, a refresh or load-more.
                refreshLayout.stopRefresh();
                dismissLoading();
            }
        });
    }

    /**
     * Opens the order detail for a clicked order; the adapter must tag the view with the row
     * position as an Integer. Request code 0 leads back to onActivityResult.
     */
    private View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetWorkUtil.getActiveNetwork(OrderHistoryActivity.this) != null) {
                Bundle bundle = new Bundle();
                int position = (Integer) v.getTag();
                // The size check ignores clicks while the list is empty, such as between a clear
                // and its reload.
                if(orderList.size()>0){
                    bundle.putSerializable("order",orderList.get(position));
                    startActivityForResult(OrderDetailActivity.class,bundle, 0);
                }
            } else {
                showShortToast(R.string.toast_net_null);
            }
        }
    };

    /**
     * Opens a product's detail; the parent view's tag must be that order's product list so the
     * clicked position can index it.
     */
    private AdapterView.OnItemClickListener elproductListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (NetWorkUtil.getActiveNetwork(OrderHistoryActivity.this) != null) {
                ArrayList<ProductBean> productArray = (ArrayList<ProductBean>) parent.getTag();
                String productId = productArray.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id",productId);
                startActivity(ProductDetailActivity.class,bundle);
            } else {
                showShortToast(R.string.toast_net_null);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 0 reloads page 1, using the same steps as
        // pull-to-refresh but without the delay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                    loadNum = 1;
                    getOrderList(false, true,statusNum[status],1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the stack does not keep a destroyed activity.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
