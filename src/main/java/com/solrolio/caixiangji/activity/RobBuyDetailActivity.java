/*
 * Shows a grid of products for one area, paged from the server, under a header that counts down.
 * onCreate builds the views; init then sends the first page request and starts a Timer whose
 * TimeTask posts a message every second to DownTimerHandler, which lowers endTime by 1000 and
 * redraws the header through refreshTime. Pull-to-refresh and load-more both reach
 * getActivelistInfo after a delay. Its callback appends to productList, which the adapter shares,
 * sets endTime and restarts the Timer. onDestroy cancels the Timer and sets it to null.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.RobBuyBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.RobBuyDetailAdapter;
import com.solrolio.caixiangji.ui.expandView.HeaderGridView;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshFooter;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshHeader;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.CountDownUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RobBuyDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private XRefreshView refreshLayout;
    private HeaderGridView gvProduct;
    private ArrayList<RobBuyBean> productList;
    private TextView empty_tv;
    private RobBuyDetailAdapter robBuyDetailAdapter;

    /**
     * Number of the last requested page. It starts at 1 and onRefresh resets it to 1. onLoadMore
     * raises it before asking, and a load-more that returns an empty areaGoodsDetail lowers it
     * back.
     */
    private int loadNum = 1;
    private TextView tvEndTime;
    private DownTimerHandler downHandler;
    /**
     * Countdown value: set from the response's endtime times 1000, lowered by 1000 on each tick
     * and never below 0. Until the first response arrives it is 0, so the header shows the
     * buy-over text.
     */
    private long endTime;

    /**
     * Replaced by a new Timer on every refresh or load-more response; null after onDestroy.
     */
    private Timer timer;
    private String areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);

        // Order matters: init uses the views found in initView, and initEvent's listeners use the
        // adapter and areaId set up in init.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_robbuy_detail);
        initTitleBar();

        empty_tv = (TextView) findViewById(R.id.empty_tv);
        refreshLayout = (XRefreshView) findViewById(R.id.refreshLayout);
        gvProduct = (HeaderGridView) findViewById(R.id.gvProduct);

        // The header holds tvEndTime and comes before the products in the grid, which is why
        // onItemClick subtracts 2 from the position.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_robbuy_detail_head, null);
        gvProduct.addHeaderView(headView);

        tvEndTime = (TextView) headView.findViewById(R.id.tvEndTime);
        // Dismissed by either callback of the first getActivelistInfo request.
        showLoading(getString(R.string.loading_loading));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title = getIntent().getStringExtra("title");
        setTitle(title);
    }

    @Override
    protected void init() {
        productList = new ArrayList<>();

        timer = new Timer();
        downHandler = new DownTimerHandler();

        refreshLayout.setPullLoadEnable(true);
        refreshLayout.setPinnedTime(1000);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setCustomHeaderView(new RefreshHeader(this));
        refreshLayout.setMoveForHorizontal(true);
        refreshLayout.setCustomFooterView(new RefreshFooter(this));

        // Kept so that refresh and load-more request pages for the same area.
        areaId = getIntent().getStringExtra("id");

        // isInit is true, so this response does not restart the timer scheduled at the end of this
        // method.
        getActivelistInfo(true, true, areaId, loadNum);

        robBuyDetailAdapter = new RobBuyDetailAdapter(this, productList);
        gvProduct.setAdapter(robBuyDetailAdapter);

        // 定时器
        timer.schedule(new TimeTask(), 1000, 1000);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setXRefreshViewListener(new xRefreshListener());
        gvProduct.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no active network only a toast is shown and no screen is opened.
        if (NetWorkUtil.getActiveNetwork(this) != null) {
            // Grid positions include the header, so position 2 maps to productList index 0,
            // position 3 to index 1, and so on.
            String goodId = productList.get(position - 2).getId();

            Bundle bundle = new Bundle();
            bundle.putString("id", goodId);
            startActivity(ProductDetailActivity.class, bundle);
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * Posts keyid and pageno and, on success, appends the page's goods to productList. isInit
     * marks the first load from init, which leaves the timer alone. refresh tells a
     * pull-to-refresh (true) from a load-more (false), which matters only when the page comes back
     * empty.
     */
    private void getActivelistInfo(final boolean isInit, final boolean refresh,
                                   String keyid, int page) {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("keyid", keyid);
        request.set("pageno", String.valueOf(page));
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_ACTIVITY_ROB_DETAIL, params, new
                OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Without a network the countdown is stopped and hidden and the empty view
                        // asks for a pull to refresh; with a network only a toast is shown. The
                        // loading dialog is dismissed either way.
                        if (NetWorkUtil.getActiveNetwork(RobBuyDetailActivity.this) == null) {
                            timer.cancel();
                            tvEndTime.setVisibility(View.GONE);
                            empty_tv.setText(R.string.fragment_pull_refresh);
                            empty_tv.setVisibility(View.VISIBLE);
                        } else {
                            showShortToast("加载失败");
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e(response);
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        if (code == Server.RESPONSE_SUCCESS) {
                            JSONObject jsonObject = result.getJSONObjectByKey("areaGoodsDetail");
                            // An empty areaGoodsDetail object means the page has no data.
                            if (jsonObject.length() != 0) {
                                // endtime arrives as a numeric string and is scaled by 1000, so
                                // "90" becomes 90000. Each successful response overwrites the
                                // countdown.
                                endTime = Long.parseLong(jsonObject.optString("endtime")) * 1000;
                                JSONArray limitArray = jsonObject.optJSONArray("activeGoodsList");
                                // An empty goods list adds nothing and leaves the empty view as it
                                // was.
                                if (limitArray.length() != 0) {
                                    for (int i = 0; i < limitArray.length(); i++) {
                                        JSONObject limitObject = limitArray.optJSONObject(i);
                                        RobBuyBean bean = new RobBuyBean();
                                        bean.setActiveid(limitObject.optString("activeid"));
                                        bean.setId(limitObject.optString("goodsid"));
                                        bean.setName(limitObject.optString("goodsname"));
                                        bean.setPrice(limitObject.optDouble("saleprice"));
                                        bean.setOriginal(limitObject.optString("marketprice"));
                                        bean.setImage(limitObject.optString("iconurl"));
                                        bean.setEndTime(limitObject.optLong("endtime") * 1000);

                                        // Pages are appended, so load-more pages accumulate; only
                                        // onRefresh clears the list.
                                        productList.add(bean);
                                    }
                                    empty_tv.setVisibility(View.GONE);
                                }
                            } else {
                                if (productList.size() == 0) {
                                    empty_tv.setVisibility(View.VISIBLE);
                                }
                                // A load-more that finds nothing undoes its increment. With
                                // loadNum 3 and page 3 empty, loadNum goes back to 2, and the next
                                // load-more asks for page 3 again.
                                if (!refresh) {
                                    loadNum--;
                                }
                            }

                            // Only refresh and load-more restart the timer. The first load relies on
                            // the timer scheduled in init().
                            if (!isInit) {
                                // Shown again because onError may have hidden it.
                                tvEndTime.setVisibility(View.VISIBLE);
                                // 停掉旧定时器，避免倒计时叠加. After onDestroy it is null, and no
                                // new one is started.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = new Timer();
                                    timer.schedule(new TimeTask(), 1000, 1000);
                                }
                            }
                            robBuyDetailAdapter.notifyDataSetChanged();
                        } else {
                            // A non-success code keeps whatever is already listed and shows the
                            // server's message.
                            if (productList.size() == 0) {
                                empty_tv.setVisibility(View.VISIBLE);
                            }
                            showShortToast(result.getMsg());
                        }
                        // Runs for success and failure codes alike, so every response ends the
                        // pull-to-refresh state.
                        refreshLayout.stopRefresh();
                        dismissLoading();
                    }
                });
    }

    /**
     * Formats endTime with CountDownUtil.formatTime, enlarges four two-character runs (indices
     * 5-6, 8-9, 11-12, 14-15) by 1.2 and shrinks the single characters at 7, 10, 13 and 16 by 0.8.
     * The formatted text must be at least 17 characters long, or setSpan throws.
     */
    private void refreshTime() {
        if (endTime > 0) {
            SpannableString msp = new SpannableString(CountDownUtil
                    .formatTime(RobBuyDetailActivity.this, endTime, 1));
            msp.setSpan(new RelativeSizeSpan(1.2f), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new RelativeSizeSpan(1.2f), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new RelativeSizeSpan(1.2f), 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new RelativeSizeSpan(1.2f), 14, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            msp.setSpan(new RelativeSizeSpan(0.8f), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new RelativeSizeSpan(0.8f), 10, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new RelativeSizeSpan(0.8f), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new RelativeSizeSpan(0.8f), 16, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvEndTime.setText(msp);
        } else {
            // Reached once endTime is 0, either before any data has arrived or after the countdown
            // ends.
            tvEndTime.setText(R.string.activity_text_buy_over);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting to downHandler.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * Created in init on the main thread, so handleMessage runs there and may update views. Only
     * what == 1 is handled: it lowers endTime by one second and redraws the header.
     */
    private class DownTimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Example: 3000 becomes 2000. At 0 the result is -1000, so endTime stays 0 and
                // refreshTime shows the over text on every later tick.
                long localTime = endTime - 1000;
                if (localTime >= 0) {
                    RobBuyDetailActivity.this.endTime = localTime;
                }
                refreshTime();
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only sends a message instead of touching views;
     * Message.obtain reuses pooled messages.
     */
    private class TimeTask extends TimerTask {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            downHandler.sendMessage(message);
        }
    }

    private class xRefreshListener implements XRefreshView.XRefreshViewListener {
        @Override
        public void onRefresh() {
            // Waits 2 s, then clears the list and reloads page 1, and load-more goes on from
            // there. The list is cleared before the request, so it stays empty if the request
            // fails.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    productList.clear();
                    robBuyDetailAdapter.notifyDataSetChanged();
                    // Resets paging so the next load-more asks for page 2.
                    loadNum = 1;
                    refreshLayout.stopRefresh();

                    // isInit false restarts the timer when the response arrives; refresh true
                    // keeps loadNum unchanged if the page is empty.
                    getActivelistInfo(false, true, areaId, 1);
                }
            }, Config.SWIPE_REFRESH_DELAY);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // After the same delay, hides the footer, moves to the next page and requests it with
            // refresh false, so an empty page rolls loadNum back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.stopLoadMore();
                    loadNum++;

                    getActivelistInfo(false, false, areaId, loadNum);
                }
            }, Config.SWIPE_REFRESH_DELAY);
        }

        /**
         * Not used; required by the listener interface.
         */
        @Override
        public void onRelease(float direction) {

        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {

        }
    }
}
