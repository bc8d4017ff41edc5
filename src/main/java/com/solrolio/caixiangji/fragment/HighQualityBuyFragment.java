/*
 * Shows a two-column grid of goods under a banner header and loads it page by page over HTTP.
 * onCreateView builds the view once and reuses it afterwards. init posts the first load of the
 * banner and page 1. Pull-to-refresh resets the page counter and reloads with isRefresh set, so
 * the lists are cleared first. Scrolling to the last product schedules the next page after a
 * delay. Responses fill the shared lists imagesurls, actionurls and productList, and each
 * non-empty successful response is also stored in LruJsonCache, which is read back when a request
 * fails with no active network. The adapter is created by the first parsed list response, and
 * later responses only notify it.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.TicketBuyBean;
import com.solrolio.caixiangji.Inerface.OnHighQualityBuyListener;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.activity.AdsActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.ProductDetailActivity;
import com.solrolio.caixiangji.adapter.HighQualityBuyAdapter;
import com.solrolio.caixiangji.ui.loopswitch.AutoLoopSwitchBaseAdapter;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.LruJsonCache;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.ObjectUtils;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：精品购买
 */
public class HighQualityBuyFragment extends BaseFragment implements OnHighQualityBuyListener {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Created in initAdapter when the first list response is parsed, and null until then.
     */
    private HighQualityBuyAdapter highQualityBuyAdapter;

    //控制初次加载 notifyDataSetChanged 还是 new Adapter
    private boolean isInit = true;
    //控制并发锁
    private boolean isLoading;

    /**
     * Grid items in server order; adapter position p maps to productList index p - 1 because
     * position 0 is the banner.
     */
    private ArrayList<TicketBuyBean> productList;
    /**
     * Each banner entry adds to both imagesurls and actionurls, so they stay aligned by index: the
     * click at banner position i opens actionurls.get(i).
     */
    private List<String> imagesurls;
    private List<String> actionurls;
    /**
     * Holds the last non-empty raw response under "HighQualityBuyIndex" for the banner and under
     * "HighQualityBuyActive" for the goods list.
     */
    private LruJsonCache lruCache;

    /**
     * loadNum is the last page requested, counting from 1. wholePage is totalPage from the last
     * parsed response. More pages are fetched only while loadNum < wholePage, so with 2 and 3 one
     * more page is loaded.
     */
    private int loadNum = 1;
    private int wholePage = 1;
    // Runs the delayed load-more; what it still holds is dropped in onDestroy.
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime; on reuse it is detached from its
        // old parent, because a view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_active_buy, null);
            // The order matters: init and initEvent use the views that initView looks up.
            initView(inflater);
            init();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(final LayoutInflater inflater) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
    }

    @Override
    protected void init() {
        imagesurls = new ArrayList<>();
        actionurls = new ArrayList<>();
        productList = new ArrayList<>();

        refreshLayout.setColorSchemeResources(R.color.red);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        lruCache = LruJsonCache.get(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //fire the refresh
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getIndexInfo("5", false);
                getActivelistInfo(1, false);
            }
        });

        // The banner at position 0 and the footer at the last position take both columns, and
        // every product takes one. With an item count of 6, positions 0 and 5 are full width and 1
        // to 4 fill two rows of two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isHeaderFooter = position < 1  ||
                        position == highQualityBuyAdapter.getItemCount() - 1;
                return isHeaderFooter ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.addOnScrollListener(onScrollListener);
        MainActivity.setOnHighQualityBuyListener(this);
    }

    @Override
    public void onClick(View v) {
        if (NetWorkUtil.getActiveNetwork(getActivity()) != null){
            switch (v.getId()){

            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * Opens the product detail with the goods id under the key "id", but only when a network is
     * active; otherwise it shows a toast and does nothing else.
     */
    private HighQualityBuyAdapter.OnItemClickListener itemViewListener = new HighQualityBuyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
             if (NetWorkUtil.getActiveNetwork(getActivity()) != null){
                 // position 0 is the banner header
                 String goodId = productList.get(position - 1).getGoodsid();
                 Bundle bundle = new Bundle();
                 bundle.putString("id", goodId);
                 startActivity(ProductDetailActivity.class, bundle);

             }  else {
                 showShortToast(R.string.toast_net_null);
             }

        }
    };

    /**
     * 广告栏响应事件
     **/
    private AutoLoopSwitchBaseAdapter.OnItemClickListener autoItemClickListener = new AutoLoopSwitchBaseAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            // Entries whose action url is the literal string "null" open nothing; any other value
            // is passed to AdsActivity under "data".
            if (!(actionurls.get(position).equals("null"))) {
                Bundle bundle = new Bundle();
                bundle.putString("data", actionurls.get(position));
                startActivity(AdsActivity.class, bundle);
            }
        }
    };

    /**
     * 获取广告栏
     * */
    private void getIndexInfo(String keyId, final boolean isRefresh) {
        // The key is set on the request helper, and encrypt turns it into the form parameters for
        // the POST.
        HttpRequestUtil keyRequest = new HttpRequestUtil();
        keyRequest.set("keyid", keyId);
        HashMap<String, String> params = keyRequest.encrypt();


        OkHttpClientManager.postAsyn(Server.SITE_GET_POSTER, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The cached banner is replayed only when there is no active network; any
                        // other failure leaves the banner lists as they are.
                        if (NetWorkUtil.getActiveNetwork(getActivity()) == null) {
                            String jsonDefaultString = lruCache.getAsString("HighQualityBuyIndex");
                            if (jsonDefaultString != null) {
                                // A refresh clears both lists before the cached copy refills them;
                                // without this the banner entries would be doubled.
                                if (isRefresh) {
                                    imagesurls.clear();
                                    actionurls.clear();
                                }
                                parseIndexInfo(jsonDefaultString);
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e(response);
                        if (isRefresh) {
                            imagesurls.clear();
                            actionurls.clear();
                        }
                        parseIndexInfo(response);
                    }

                    // Shared by the live and cached paths. The raw text is cached only when
                    // imgList is non-empty, so an empty reply never overwrites the last good
                    // banner.
                    private void parseIndexInfo(String response) {
                        HttpResultUtil httpResult = new HttpResultUtil(response);
                        int code = httpResult.getCode();

                        if (code == Server.RESPONSE_SUCCESS) {
                            JSONArray picArray = httpResult.getJSONArrayByKey("imgList");
                            if (ObjectUtils.isJANotEmpty(picArray)) {
                                lruCache.put("HighQualityBuyIndex", response);
                                for (int i=0; i<picArray.length(); i++) {
                                    JSONObject imgObject = picArray.optJSONObject(i);
                                    imagesurls.add(imgObject.optString("imgurl"));
                                    actionurls.add(imgObject.optString("actionurl"));
                                }
                            }
                        } else {
                            // A non-success code shows the server's message and leaves the banner
                            // lists unchanged.
                            showShortToast(httpResult.getMsg());
                        }
                    }
                }
        );
    }

    /**
     * 获取精品购买列表
     * */
    private void getActivelistInfo(final int pageNum, final boolean isRefresh) {
        HttpRequestUtil httpRequest = new HttpRequestUtil();
        httpRequest.set("pageno", String.valueOf(pageNum));
        HashMap<String, String> params = httpRequest.encrypt();

        OkHttpClientManager.postAsyn(Server.PROJECT + "active/goodslist.do", params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed load-more steps the counter back, so the next scroll asks for
                        // the same page.
                        if (pageNum > 1) {
                            loadNum--;
                        }
                        // With no network, a toast is shown and the cached page may be used. With
                        // a network, the failure only shows "加载失败". Either way the spinner is
                        // stopped.
                        if (NetWorkUtil.getActiveNetwork(getActivity()) == null) {
                            showShortToast(getString(R.string.toast_net_null));

                            // The cached page is shown only on an empty list or a refresh; else it
                            // is already in the list.
                            String jsonDefaultString = lruCache.getAsString("HighQualityBuyActive");
                            // The cache holds one page, so adding it to a list that is not empty
                            // would append a repeat of entries already shown.
                            if (jsonDefaultString != null && (isRefresh || productList.isEmpty())) {
                                if (isRefresh) {
                                    productList.clear();
                                }
                                parseActiveInfo(jsonDefaultString);
                            }

                        } else {
                            showShortToast("加载失败");
                        }
                        setRefreshEnd();
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e(response);
                        // On a refresh, page 1 replaces the whole list instead of being appended.
                        if(isRefresh) {
                            productList.clear();
                        }

                        parseActiveInfo(response);

                    }

                    private void parseActiveInfo(String response) {
                        HttpResultUtil httpResultUtil = new HttpResultUtil(response);
                        int code = httpResultUtil.getCode();
                        // totalPage is read before the code is checked, so wholePage is updated
                        // even when the server reports a failure.
                        wholePage = httpResultUtil.getNumber("totalPage");
                        if (code == Server.RESPONSE_SUCCESS) {
                            JSONArray centerArray = httpResultUtil.getJSONArrayByKey("activeGoodsList");
                            // An empty page marks the footer as ended. setLoadEnd skips this when
                            // the list is also empty.
                            if (ObjectUtils.isJANotEmpty(centerArray)) {
                                lruCache.put("HighQualityBuyActive", response);
                                for (int i=0; i<centerArray.length(); i++) {
                                    JSONObject productObject = centerArray.optJSONObject(i);
                                    TicketBuyBean ticketBuyBean = new TicketBuyBean();
                                    ticketBuyBean.setActiveid(productObject.optString("activeid"));
                                    ticketBuyBean.setGoodsid(productObject.optString("goodsid"));
                                    ticketBuyBean.setName(productObject.optString("goodsname"));
                                    ticketBuyBean.setPrice(productObject.optDouble("saleprice"));
                                    ticketBuyBean.setImage(productObject.optString("iconurl"));
                                    productList.add(ticketBuyBean);
                                }
                            } else {
                                setLoadEnd(true, getString(R.string.loading_end));
                            }
                        } else {
                            showShortToast(httpResultUtil.getMsg());
                        }

                        // The first parsed response, whether live or cached, builds the adapter.
                        // Every later one only tells the existing adapter that its data changed.
                        if (isInit) {
                            //first init adapter
                            initAdapter();
                        } else {
                            highQualityBuyAdapter.notifyDataSetChanged();
                        }

                        // The footer follows the page counter. With loadNum 1 and wholePage 3 it
                        // shows the loading text; once loadNum reaches 3 it shows the end text.
                        if (loadNum < wholePage) {
                            highQualityBuyAdapter.setEnd(false, getString(R.string.loading));
                        } else {
                            highQualityBuyAdapter.setEnd(true, getString(R.string.loading_end));
                        }

                        //设置刷新结束
                        setRefreshEnd();
                    }

                    // isInit is cleared first, so any later parse takes the notify branch. The
                    // adapter receives the fragment's own banner and product lists, and both click
                    // listeners are attached.
                    private void initAdapter(){
                        isInit = false;
                        highQualityBuyAdapter = new HighQualityBuyAdapter(getActivity(),
                                imagesurls, productList, autoItemClickListener);
                        highQualityBuyAdapter.setOnItemClickListener(itemViewListener);
                        recyclerView.setAdapter(highQualityBuyAdapter);
                    }


                }


        );
    }

    @Override
    public void onHighQualityBuyListener() {
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // With no network the refresh only stops the spinner and shows a toast; the
                    // lists and page counter are kept.
                    if (NetWorkUtil.getActiveNetwork(getActivity()) == null) {
                        setRefreshEnd();
                        showShortToast(getString(R.string.fragment_pull_refresh));
                    } else {
                        // Resets paging and releases the scroll lock, so that page 1 is fetched
                        // again and a later scroll can load page 2.
                        loadNum = 1;
                        isLoading = false;
                        getIndexInfo("5", true);
                        getActivelistInfo(loadNum, true);
                    }
                }
            });
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The check uses ==, so the next page is requested only when the last visible item is
            // exactly the last product. With 12 items (banner, 10 products, footer), it fires when
            // the last visible position is 10.
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition + 2 == highQualityBuyAdapter.getItemCount()) {
                if (NetWorkUtil.getActiveNetwork(getActivity()) == null) {
                    setLoadEnd(true, getString(R.string.result_fail_check));
                } else {//正常加载
                    // onScrolled fires many times per gesture, and this flag lets only one delayed
                    // load be scheduled at a time. It is released inside the runnable once the
                    // request has been sent, not when the response arrives.
                    if (!isLoading) {
                        isLoading = true;
                        if (loadNum < wholePage) {
                            setLoadEnd(false, getString(R.string.loading));
                            // Waits Config.SWIPE_REFRESH_DELAY before loading, so the loading
                            // footer can show first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The counter is incremented before the request, and onError
                                    // steps it back when a page after the first fails.
                                    loadNum++;
                                    getActivelistInfo(loadNum, false);
                                    isLoading = false;
                                }
                            }, Config.SWIPE_REFRESH_DELAY);
                        } else {
                            setLoadEnd(true, getString(R.string.loading_end));
                        }
                    }
                }
            }
        }
    };

    /**
     * Called after every parse and every list failure. It does nothing if the spinner is not
     * running.
     */
    private void setRefreshEnd() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void setLoadEnd(boolean isEnd, String text) {
        //无数据时不显示加载信息
        if (productList.size() != 0) {
            highQualityBuyAdapter.setEnd(isEnd, text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here and onPageEnd in onPause use the same page name,
        // so the two calls form a pair.
        MobclickAgent.onPageStart(getString(R.string.fragment_ticketbuy));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.fragment_ticketbuy));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
