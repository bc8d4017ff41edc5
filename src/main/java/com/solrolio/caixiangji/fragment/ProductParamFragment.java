/*
 * Shows one product's parameters in a list. onCreateView inflates the layout once, then runs
 * initView, init and initEvent in that order; later calls reuse the cached rootView. init reads
 * the "id" argument, starts an asynchronous POST for that product's parameters, and binds an
 * adapter to paramsArray. The response fills that same list and notifies the adapter. Scroll state
 * and an empty result set McoySnapPageLayout's static isTop and isParamEmpty flags, and onStop
 * sets isParamEmpty back to false.
 */
package com.solrolio.caixiangji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.ProductParamAdapter;
import com.solrolio.caixiangji.ui.snapscrollview.McoySnapPageLayout;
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

/**
 * 商品参数列表
 */
public class ProductParamFragment extends BaseFragment {

    private String productId;

    private ListView paramList;

    private TextView empty_tv;
    /**
     * Each entry is a map with a single pair, from the parameter name to its value. The adapter
     * holds this same list, so entries appended here appear after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String,Object>> paramsArray;
    private ProductParamAdapter paramAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises. init needs the views found by initView,
        // and initEvent needs the adapter set by init.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_product_param,null);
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
        paramList = (ListView) rootView.findViewById(R.id.scroll);
        empty_tv = (TextView) rootView.findViewById(R.id.empty_tv);
    }

    @Override
    protected void init() {
        productId = getArguments().getString("id");
        paramsArray = new ArrayList<>();
        // The request is asynchronous. Results are appended to paramsArray, which already exists
        // and is the list the adapter below is built on.
        getParamList(productId);
        paramAdapter = new ProductParamAdapter(getContext(),paramsArray);
        paramList.setAdapter(paramAdapter);
    }

    @Override
    protected void initEvent() {
        paramList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 空闲状态
                        // The flag is updated only when scrolling stops: true when the first row
                        // is visible, false otherwise.
                        if (paramList.getFirstVisiblePosition() == 0) {
                            McoySnapPageLayout.isTop = true;
                        } else {
                            McoySnapPageLayout.isTop = false;
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:// 正在滚动
                    case SCROLL_STATE_FLING:// 手指快速滑动时
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getParamList(String productId){
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("goodsid",productId);
        HashMap<String,String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_GOODS_GET_PARAMS, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // With no active network, empty_tv is only made visible and keeps its layout text.
                // For other failures a toast is shown instead.
                if(NetWorkUtil.getActiveNetwork(getActivity()) == null){
                    empty_tv.setVisibility(View.VISIBLE);
                }else{
                    showShortToast("加载失败");
                }
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if(code == Server.RESPONSE_SUCCESS){
                    JSONArray array = result.getJSONArrayByKey("paramList");
                    // A missing array adds nothing. Rows are appended and never cleared, so a
                    // second response would duplicate them.
                    if(array != null){
                        for(int i = 0 ; i < array.length() ; i ++){
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            JSONObject object = array.optJSONObject(i);
                            // optString gives an empty string for a missing field, so a row
                            // without "param" is keyed by "".
                            String key = object.optString("param");
                            String value = object.optString("paramvalue");
                            param.put(key,value);
                            paramsArray.add(param);
                        }
                    }
                    // An empty list after a successful response sets the flag and replaces the
                    // empty view's text with the no-parameters message.
                    if(paramsArray.size() == 0){
                        McoySnapPageLayout.isParamEmpty = true;
                        empty_tv.setVisibility(View.VISIBLE);
                        empty_tv.setText(R.string.product_param_none);
                    }else{
                        McoySnapPageLayout.isParamEmpty = false;
                    }
                    paramAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is static, so resetting it here keeps one product's empty state from carrying
        // over to the next page shown.
        McoySnapPageLayout.isParamEmpty = false;
    }
}
