/*
 * Lists the user's favourite products in a grid and lets the user tick items and remove them from
 * favourites in one server call. init creates collectList and posts the account id to the
 * favourites endpoint; the asynchronous callback fills the list, notifies ProductCollectAdapter
 * and toggles the empty-state text. The adapter reports tick clicks to selectListener, which flips
 * each bean's selected flag. The title bar's right button gathers the ticked beans and posts their
 * ids to the delete endpoint, trimming the list on success. Tapping an item opens its detail or an
 * out-of-stock page, and a RESULT_OK return reloads the whole list.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.CollectBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.ProductCollectAdapter;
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

public class ProductCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Empty-state text, shown when the list has no items, when loading fails while offline, or
     * when the server reports an error.
     */
    private TextView empty_tv;
    private GridView gvCollect;

    private ProductCollectAdapter collectAdapter;
    /**
     * Shared by the adapter and the callbacks; every edit here is followed by notifyDataSetChanged
     * so the grid stays in step.
     */
    private ArrayList<CollectBean> collectList;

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
        setContentView(R.layout.activity_product_collect);
        initTitleBar();

        gvCollect = (GridView) findViewById(R.id.gvCollect);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        // The loading indicator stays up until one of the list request callbacks calls
        // dismissLoading.
        showLoading(getString(R.string.loading_loading));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_product_collect);
        // The right title button is relabelled as delete, and its clicks reach onClick as tvRight.
        tvRight.setText(R.string.button_delete);
    }

    @Override
    protected void init() {
        // The list is created before the request is sent because the response callback appends
        // into it.
        collectList = new ArrayList<>();
        getCollectList();
        // The adapter holds this same list instance, and selectListener is passed so that each
        // item's tick control reports back here.
        collectAdapter = new ProductCollectAdapter(this, collectList, selectListener);
        gvCollect.setAdapter(collectAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        gvCollect.setOnItemClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 判断网络
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            switch (v.getId()) {
                // Deletion is also gated on the network check above; when offline it only shows a
                // toast.
                case R.id.tvRight:// 删除
                    delete();
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * 获取商品收藏列表
     */
    private void getCollectList() {
        // 将请求参数封装成Map
        HttpRequestUtil request = new HttpRequestUtil();
        // Only the account id is sent, and HttpRequestUtil.encrypt produces the parameter map that
        // is posted.
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        HashMap<String, String> parameters = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_GET_FAVORITE_GOODS, parameters, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // The network is checked again to pick the message: offline shows the pull-refresh
                // hint in the empty view, while online shows a load-failure toast.
                boolean isNet = NetWorkUtil.getActiveNetwork(ProductCollectActivity.this) != null;
                if (!isNet) {
                    empty_tv.setText(R.string.fragment_pull_refresh);
                    empty_tv.setVisibility(View.VISIBLE);
                } else {
                    showShortToast("加载失败");
                }
                // Both callbacks end by dismissing the loading indicator started in initView.
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONArray jsonArray = result.getJSONArrayByKey("goodslist");
                    // Each element of goodslist becomes one CollectBean; goodsstatus is stored as
                    // the activity type that onItemClick compares with "0".
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            CollectBean collect = new CollectBean();
                            collect.setId(jsonObj.optString("goodsid"));
                            collect.setPrice(jsonObj.optDouble("saleprice"));
                            collect.setName(jsonObj.optString("goodsname"));
                            collect.setImage(jsonObj.optString("iconurl"));
                            collect.setActivitytype(jsonObj.optString("goodsstatus"));
                            // Entries are appended, not replaced, so a reload must clear
                            // collectList first, as onActivityResult does.
                            collectList.add(collect);
                        }
                        collectAdapter.notifyDataSetChanged();
                        empty_tv.setVisibility(View.GONE);
                    } else {
                        // An empty goodslist leaves the list untouched and only reveals the empty
                        // view.
                        empty_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    empty_tv.setVisibility(View.VISIBLE);
                    // A non-success code shows the server's own message.
                    showShortToast(result.getMsg());
                }
                dismissLoading();
            }
        });
    }

    /**
     * 跳转到商品详情
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 判断网络
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            // position indexes collectList directly, which matches the grid because the adapter
            // shares the same list.
            CollectBean collect = collectList.get(position);
            // A type of "0" opens OutStockActivity without expecting a result; any other value
            // opens the detail with request code 0 and activityType 1.
            if (collect.getActivitytype().equals("0")) {//已下架
                startActivity(OutStockActivity.class);
            } else {// 加载商品详情
                String productId = collect.getId();
                Bundle bundle = new Bundle();
                bundle.putString("id", productId);
                bundle.putInt("activityType", 1);
                startActivityForResult(ProductDetailActivity.class, bundle, 0);
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断返回状态
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:// 刷新收藏列表
                    // Clearing and notifying before the reload avoids duplicate entries, since
                    // getCollectList appends to the list.
                    collectList.clear();
                    collectAdapter.notifyDataSetChanged();
                    getCollectList();
                    break;
            }
        }
    }

    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 判断网络
            boolean isNet = NetWorkUtil.getActiveNetwork(ProductCollectActivity.this) != null;
            if (isNet) {
                // The clicked view's tag is parsed as the item's position in collectList.
                int pos = Integer.parseInt(view.getTag().toString());
                // The selected flag is toggled, so true becomes false and false becomes true.
                boolean isSelected = collectList.get(pos).isSelected();
                if (isSelected) {
                    updateSingleProductStatus(pos, false);
                } else {
                    updateSingleProductStatus(pos, true);
                }
            } else {
                showShortToast(R.string.toast_net_null);
            }
        }
    };

    private void delete() {
        int size = collectList.size();
        ArrayList<CollectBean> deleteList = new ArrayList<>();
        ArrayList<String> goodsList = new ArrayList<>();
        // deleteList and goodsList are filled in step, so the ids sent match the beans removed
        // locally on success.
        for (int i = 0; i < size; i++) {
            CollectBean collect = collectList.get(i);
            if (collect.isSelected()) {
                deleteList.add(collect);
                goodsList.add(collect.getId());
            }
        }
        // The request is posted even when nothing is ticked.
        submitDelete(goodsList, deleteList);
    }

    /**
     * 提交删除多个商品
     *
     * @param goodsList
     * @param deleteList
     */
    private void submitDelete(ArrayList<String> goodsList, final ArrayList<CollectBean> deleteList) {
        // Builds a comma-separated id string from the list's toString: for ids 12 and 34, toString
        // gives "[12, 34]", the brackets are cut and spaces removed to give "12,34"; an empty list
        // gives an empty string.
        String goodsid = goodsList.toString();
        goodsid = goodsid.substring(1, goodsid.length() - 1).replace(" ", "");

        // 将请求参数封装成Map
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("goodsid", goodsid);//商品id，多个的话用英文逗号分隔
        HashMap<String, String> parameters = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_DELETE_FAVORITE_GOODS, parameters, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed delete only shows the network error toast, and no items are removed.
                NetWorkUtil.errorToast(ProductCollectActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // On success, only the beans gathered by delete are removed; a non-success
                    // response leaves the list and its selections as they were.
                    collectList.removeAll(deleteList);
                    collectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 更新单个的商品选择状态
     *
     * @param position
     * @param selected
     */
    private void updateSingleProductStatus(int position, boolean selected) {
        CollectBean collect = collectList.get(position);
        // Only the bean's flag changes; notifyDataSetChanged makes the grid redraw its items from
        // the list.
        collect.setIsSelected(selected);
        collectAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
