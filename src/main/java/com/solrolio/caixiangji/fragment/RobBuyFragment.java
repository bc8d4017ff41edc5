/*
 * Shows the flash-sale list. A header view holds an auto-playing poster carousel, and below it a
 * paged list of RobBuyBean items sits inside an XRefreshView. init starts two asynchronous
 * requests: getIndexInfo for posters with keyid "2", and getActivelistInfo for page 1. init also
 * binds RobBuyAdapter to productList, which each list response appends to. Pull-to-refresh empties
 * the list, resets loadNum to 1 and requests both again; load-more requests the page after
 * loadNum. Row clicks skip the header row and open RobBuyDetailActivity. Poster clicks open
 * AdsActivity with that poster's action URL.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.RobBuyBean;
import com.solrolio.caixiangji.Inerface.OnRobBuyListener;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.activity.AdsActivity;
import com.solrolio.caixiangji.activity.MainActivity;
import com.solrolio.caixiangji.activity.RobBuyDetailActivity;
import com.solrolio.caixiangji.adapter.RobBuyAdapter;
import com.solrolio.caixiangji.ui.mageIndicatorView.AutoPlayManager;
import com.solrolio.caixiangji.ui.mageIndicatorView.ImageIndicatorView;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshFooter;
import com.solrolio.caixiangji.ui.refreshLayout.RefreshHeader;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页抢购
 */
public class RobBuyFragment extends BaseFragment implements AdapterView.OnItemClickListener,OnRobBuyListener {
    private ListView lvProduct;
    private XRefreshView refreshLayout;
    private TextView tvRobStart;
    private ImageIndicatorView topView;
    private RobBuyAdapter robAdapter;
    private ArrayList<RobBuyBean> productList;
    /**
     * Number of the last list page requested. It starts at 1, is reset to 1 by refresh, is raised
     * by load-more and is lowered again when that page is empty or fails.
     */
    private int loadNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only on the first call. A cached rootView is detached from its
        // old parent before it is returned.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_robbuy,null);
            //实例化控件
            initView();
            //初始化组件 放置默认值
            init();
            //初始化监听事件
            initEvent();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void initView() {
        lvProduct = (ListView) rootView.findViewById(R.id.lvProduct);
        refreshLayout = (XRefreshView) rootView.findViewById(R.id.refreshLayout);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_robbuy_head,null);
        // The header takes list position 0, which is why onItemClick subtracts one. It is added
        // here, before init calls setAdapter.
        lvProduct.addHeaderView(headView);
        topView = (ImageIndicatorView) headView.findViewById(R.id.topView);
        tvRobStart = (TextView) headView.findViewById(R.id.tvRobStart);
        // The loading dialog is closed by whichever of getIndexInfo and getActivelistInfo answers
        // first, or by a failure of getActivelistInfo.
        showLoading(getString(R.string.loading_loading));
    }

    @Override
    protected void init() {
        productList = new ArrayList<>();
        refreshLayout.setPullLoadEnable(true);//加载更多
        refreshLayout.setPinnedTime(1000);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setCustomHeaderView(new RefreshHeader(getActivity()));
        refreshLayout.setMoveForHorizontal(true);
        refreshLayout.setCustomFooterView(new RefreshFooter(getActivity()));

        //获取首页图片信息 有几条显示几条
        getIndexInfo("2");

        // refresh is true, so a failure of this first page never changes loadNum.
        getActivelistInfo(true,true,1);

        robAdapter = new RobBuyAdapter(getContext(),productList);
        lvProduct.setAdapter(robAdapter);
    }

    @Override
    protected void initEvent() {
        lvProduct.setOnItemClickListener(this);
        refreshLayout.setXRefreshViewListener(new xRefreshListener());
        // The listener is registered through a static setter on MainActivity, with this fragment
        // as the target.
        MainActivity.setOnRobBuyBuyListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean activeNet = true;
        // The network is checked first, so when offline only the toast is shown and no click is
        // handled.
        if (NetWorkUtil.getActiveNetwork(getActivity()) == null) {
            activeNet = false;
        }
        if(activeNet){
            switch (v.getId()){

            }
        }else{
            showShortToast(R.string.toast_net_null);
        }
    }

    private class xRefreshListener implements XRefreshView.XRefreshViewListener {
        @Override
        public void onRefresh() {
            // Refresh work waits Config.SWIPE_REFRESH_DELAY on a new Handler before it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Old rows are cleared and shown as cleared before the new requests go out, so
                    // a failed refresh leaves an empty list rather than stale rows. Example: after
                    // pages 1 to 3, loadNum is 3; it is set to 1 here, so the next load-more asks
                    // for page 2.
                    productList.clear();
                    robAdapter.notifyDataSetChanged();
                    loadNum = 1;
                    // The refresh animation is stopped here right away, and the list response
                    // calls stopRefresh again.
                    refreshLayout.stopRefresh();
                    getIndexInfo("2");
                    getActivelistInfo(false,true,1);
                }
            }, Config.SWIPE_REFRESH_DELAY);
        }

        //loadmore操作
        @Override
        public void onLoadMore(boolean isSilence) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with loadNum at 2, this requests page 3. If page 3 is empty or
                    // fails, loadNum drops back to 2, so the next load-more asks for page 3 again.
                    refreshLayout.stopLoadMore();
                    // The page number is advanced before the request is sent. The response rolls
                    // it back if that page comes back empty or fails.
                    loadNum++;
                    getActivelistInfo(false,false,loadNum);

                }
            }, Config.SWIPE_REFRESH_DELAY);
        }

        @Override
        public void onRelease(float direction) {

        }

        @Override
        public void onHeaderMove(double offset, int offsetY) {

        }
    }
    private void getIndexInfo(String keyId){
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("keyid",keyId);
        HashMap<String,String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_GET_POSTER, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetWorkUtil.errorToast(getActivity());
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e(response);
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        if(code == Server.RESPONSE_SUCCESS){
                            JSONArray picArray = result.getJSONArrayByKey("imgList");
                            List<String> images = new ArrayList<>();
                            List<String> actionurls = new ArrayList<>();
                            // An empty poster list leaves the carousel as it was. The loading
                            // dialog is still dismissed below.
                            if(picArray.length() == 0){

                            }else{
                                // images and actionurls are filled in step, so index i in each
                                // refers to the same poster, and OnAdsItemClick looks up URLs by
                                // that index.
                                for(int i = 0 ; i < picArray.length() ; i ++){
                                    JSONObject imageObject = picArray.optJSONObject(i);
                                    images.add(imageObject.optString("imgurl"));
                                    actionurls.add(imageObject.optString("actionurl"));
                                }
                                topView.setupLayoutByUrl(images);
                                topView.setIndicateStyle(0);
                                topView.show();
                                topView.setOnItemClickListener(new OnAdsItemClick(actionurls));
                                // Each non-empty poster response builds a new AutoPlayManager with
                                // the repeat count, start delay and interval from Config, then
                                // starts its loop.
                                AutoPlayManager autoPlayManager = new AutoPlayManager(topView);
                                autoPlayManager.setBroadcastEnable(true);
                                autoPlayManager.setBroadcastTimes(Config.IMAGE_REPEAT_TIMES);
                                autoPlayManager.setBroadcastTimeInterval(Config.IMAGE_START, Config.IMAGE_INTERVAL);
                                autoPlayManager.loop();
                            }
                        }else{
                            showShortToast(result.getMsg());
                        }
                        // Reached for both success and error codes. onError above shows a toast
                        // but does not dismiss the dialog.
                        dismissLoading();
                    }
                });
    }

    /**
     * isInit is true only for the call from init(). refresh is false for load-more pages, and only
     * those can roll loadNum back, when the page is empty or fails.
     */
    private void getActivelistInfo(final boolean isInit , final boolean refresh , int page){
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("pageno",String.valueOf(page));
        HashMap<String,String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_ACTIVITY_ROB, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only load-more calls, where refresh is false, undo their page increment
                        // on a network failure.
                        if(!refresh){
                            loadNum --;
                        }
                        NetWorkUtil.errorToast(getActivity());
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e(response);
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        if(code == Server.RESPONSE_SUCCESS){
                            JSONArray activeGoodsList = result.getJSONArrayByKey("activeGoodsList");
                            // An empty page from load-more undoes the increment. An empty first or
                            // refreshed page adds nothing and leaves loadNum at 1.
                            if(activeGoodsList.length() == 0){
                                if(!refresh){
                                    loadNum --;
                                }
                            }else{
                                for(int i = 0 ; i < activeGoodsList.length() ; i ++){
                                    JSONObject limitObject = activeGoodsList.optJSONObject(i);
                                    RobBuyBean bean = new RobBuyBean();
                                    bean.setId(limitObject.optString("areaid"));
                                    bean.setName(limitObject.optString("areaname"));
                                    bean.setImage(limitObject.optString("iconurl"));
                                    // The server's endtime is multiplied by 1000 before it is
                                    // stored; for example, 1500 becomes 1500000. optLong gives 0
                                    // when the field is missing.
                                    bean.setEndTime(limitObject.optLong("endtime") * 1000);
                                    productList.add(bean);
                                }
                            }

                            // Responses are posted to the main thread, so even the first one
                            // arrives after init() has set robAdapter, and each notifies it.
                            robAdapter.notifyDataSetChanged();
                        }else{
                            if(!refresh){
                                loadNum --;
                            }
                            showShortToast(result.getMsg());
                        }
                        // Runs on both success and error codes, so the pull-to-refresh header
                        // never stays open after a list response.
                        refreshLayout.stopRefresh();
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(NetWorkUtil.getActiveNetwork(getActivity()) != null){
            // 列表第一项是头部视图，商品下标需减一
            if (position < 1 || position > productList.size()) {
                return;
            }
            // Example: the first product row is position 1, which maps to productList index 0. The
            // range check above rejects the header and any footer position.
            String productId = productList.get(position - 1).getId();
            String title = productList.get(position - 1).getName();
            Bundle bundle = new Bundle();
            bundle.putString("id",productId);
            bundle.putString("title",title);
            startActivity(RobBuyDetailActivity.class, bundle);
        }else{
            showShortToast(R.string.toast_net_null);
        }

    }
    /**
     * 首页图片点击时间
     */
    private class OnAdsItemClick implements ImageIndicatorView.OnItemClickListener{

        /**
         * Action URLs in poster order, taken from the response that built the carousel.
         */
        List<String> actionurls = new ArrayList<>();

        public OnAdsItemClick(List<String> actionurls){
            this.actionurls = actionurls;
        }


        @Override
        public void OnItemClick(View view, int position) {
            // optString turns a JSON null into the text "null", so posters without an action URL
            // open nothing.
            if(!actionurls.get(position).equals("null")){
                Bundle bundle = new Bundle();
                bundle.putString("data", actionurls.get(position));
                startActivity(AdsActivity.class, bundle);
            }
        }
    }

    @Override
    public void onRobBuyListener() {
    }
}
