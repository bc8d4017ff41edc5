/*
 * Shows the user's shopping cart loaded from the server and lets the user tick items, change
 * quantities, delete the ticked items or check them out. Tick and quantity changes are posted to
 * the server and applied to cartList in the response callbacks, while deletions are removed from
 * the list right after the request is sent. cartList is handed to CartAdapter together with three
 * listeners, and each listener reads the list index from the clicked view's tag. selectNum counts
 * ticked items and drives the select-all icon, the total and the checkout button, so every path
 * that changes a tick also adjusts it.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.CartBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.CartAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class CartActivity extends BaseActivity {

    //控件
    private ListView lvCart; //购物车列表
    /**
     * Its tag holds SELECTED or UNSELECTED and is read by updateCartStatus to decide whether a
     * click ticks or unticks everything.
     */
    private ImageView ivSelectAll; //全部选中
    private TextView tvTotal; //总计
    private Button btnCount; //结算按钮
    private RelativeLayout emptyView; //显示为空

    /**
     * Set from the server's totalmoney after loading, then recomputed locally by updateTotalPrice
     * after later changes.
     */
    private double total; //总价
    /**
     * Number of ticked items in cartList. It is recounted on each load, reset before a select-all
     * toggle, moved by one per tick response and reduced by the number of deleted items.
     */
    private int selectNum = 0; //选择数量
    /**
     * Serves both as the select-all icon's tag and as the ischoosed value the server sends for a
     * ticked item.
     */
    private static final int SELECTED = 1; //选中
    private static final int UNSELECTED = 0; //未选中
    /**
     * The same instance is handed to CartAdapter, so it is filled and emptied in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<CartBean> cartList; //购物车列表
    private CartAdapter cartAdapter; //购物车适配器
    /**
     * Pattern "0.0" prints one decimal place, e.g. 7 becomes "7.0" and 12.34 becomes "12.3".
     */
    private DecimalFormat decimalFormat; //保留小数点位数

    /**
     * initView must run before init, because init and the request callbacks it starts use the
     * views found there.
     */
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
        setContentView(R.layout.fragment_cart);
        initTitleBar();

        lvCart = (ListView) findViewById(R.id.cartList);
        ivSelectAll = (ImageView) findViewById(R.id.ivSelectAll);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        btnCount = (Button) findViewById(R.id.btnCount);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        // The indicator stays until getCartList's response or error handler dismisses it.
        showLoading(getString(R.string.loading_loading));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_cart);
        tvRight.setText(R.string.button_delete);
    }

    @Override
    protected void init() {
        decimalFormat = new DecimalFormat("0.0"); //保留小数点位数
        cartList = new ArrayList<>();
        // The rows appear once this request's response fills cartList and notifies the adapter.
        getCartList();
        cartAdapter = new CartAdapter(this, cartList,
                selectListener, imageListener, numChangeListener);
        lvCart.setAdapter(cartAdapter);
        // If the list is still empty here, selectNum and size are both 0, so the icon starts
        // ticked; the load response sets it again.
        if (selectNum == cartList.size()) {
            ivSelectAll.setImageResource(R.mipmap.ic_check_selected);
            ivSelectAll.setTag(SELECTED);
        } else {
            ivSelectAll.setImageResource(R.mipmap.ic_check_normal);
            ivSelectAll.setTag(UNSELECTED);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvRight.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        btnCount.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    /**
     * Every action needs a network connection; without one only a toast is shown. The empty view
     * is registered too, but has no case, so its clicks do nothing past super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        boolean isConnected = NetWorkUtil.getActiveNetwork(this) != null;
        if (isConnected) {
            switch (v.getId()) {
                case R.id.tvRight:
                    delete();
                    break;
                case R.id.ivSelectAll:
                    updateCartStatus();
                    break;
                case R.id.btnCount:
                    Count();
                    break;
                default:
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * 点击图片监听
     */
    private View.OnClickListener imageListener = new View.OnClickListener() {
        // Items of type 1 (goodsstatus 0 from the server) open OutStockActivity; every other type
        // opens the product detail screen with the product id.
        @Override
        public void onClick(View v) {
            boolean isConnected = NetWorkUtil.getActiveNetwork(CartActivity.this) != null;
            if (isConnected) {
                int position = Integer.parseInt(v.getTag().toString());
                if (cartList.get(position).getType() == 1) {
                    startActivity(OutStockActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", cartList.get(position).getId());
                    startActivity(ProductDetailActivity.class, bundle);
                }
            } else {
                showShortToast(R.string.toast_net_null);
            }
        }
    };

    /**
     * 选择监听
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        // Requests the opposite of the current tick; cartList and selectNum only change once
        // updateSingleProductStatus gets a response.
        @Override
        public void onClick(View v) {
            boolean isConnected = NetWorkUtil.getActiveNetwork(CartActivity.this) != null;
            if (isConnected) {
                int position = Integer.parseInt(v.getTag().toString());//position
                boolean isChecked = cartList.get(position).isSelected();
                if (isChecked) {
                    updateSingleProductStatus(position, false);
                } else {
                    updateSingleProductStatus(position, true);
                }
            } else {
                showShortToast(R.string.toast_net_null);
            }
        }
    };

    /**
     * 数量变化监听
     */
    private SnappingStepperValueChangeListener numChangeListener =
            new SnappingStepperValueChangeListener() {
                // The stepper value is not stored directly: getSumSalecount first checks it
                // against the stock and may lower it.
                @Override
                public void onValueChange(View view, int value) {
                    boolean isConnected = NetWorkUtil.getActiveNetwork(CartActivity.this) != null;
                    if (isConnected) {
                        int position = Integer.parseInt(view.getTag().toString()); // 索引值
                        getSumSalecount(cartList.get(position).getId(), value, position);
                    } else {
                        showShortToast(R.string.toast_net_null);
                    }
                }
            };

    /**
     * Request code 1 comes from the checkout started in Count; on return the list is emptied and
     * reloaded from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                cartList.clear();
                cartAdapter.notifyDataSetChanged();
                getCartList();
                break;
            default:
                break;
        }
    }

    /**
     * 获取购物车列表
     */
    private void getCartList() {
        // Posts the account id and appends each entry of the response's cartlist array to
        // cartList. It does not clear the list first, so a reload must clear it beforehand, as
        // onActivityResult does.
        MyInfoBean myInfo = MyInfoBean.getMyInfoBean();
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", myInfo.getAccoutid());
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_CART_LIST, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(CartActivity.this);
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    selectNum = 0;
                    JSONArray array = result.getJSONArrayByKey("cartlist");
                    // Shows the empty view when the array has no entries and hides it otherwise.
                    updateCart(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        CartBean cart = new CartBean();
                        cart.setCartId(object.optString("cartid"));
                        boolean isChecked = object.optInt("ischoosed") == SELECTED;
                        cart.setSelected(isChecked);
                        if (isChecked) {
                            selectNum++;
                        }
                        JSONObject productJson = object.optJSONObject("goodslist");
                        if (productJson != null) {
                            cart.setId(productJson.optString("productid"));
                            cart.setImage(productJson.optString("iconurl"));
                            cart.setName(productJson.optString("goodsname"));
                            String price = productJson.optString("saleprice");
                            // When the price field holds the text "null", the price is left unset
                            // rather than passed to Double.valueOf.
                            if (!price.equals("null")) {
                                cart.setPrice(Double.valueOf(price));
                            }
                            cart.setSumSalecount(Integer.valueOf(productJson.optString("productnum")));
                            // Goods status is checked first: goodsstatus 0 gives type 1 whatever
                            // the store status, storestatus 0 alone gives type 2, otherwise type
                            // 0. Count refuses checkout while any ticked item has type 1 or 2.
                            if (Integer.parseInt(productJson.optString("goodsstatus")) == 0) {
                                cart.setType(1); //被抢完
                            } else if (Integer.parseInt(productJson.optString("storestatus")) == 0) {
                                cart.setType(2); //没有该库存
                            } else {
                                cart.setType(0); //可选状态
                            }
                        }
                        cartList.add(cart);
                    }
                    cartAdapter.notifyDataSetChanged();
                    // This total is the server's figure; after later changes updateTotalPrice
                    // replaces it with a local sum.
                    total = Double.valueOf(result.getParam("totalmoney"));
                    tvTotal.setText(String.format(getString(R.string.cart_total_price), decimalFormat.format(total)));
                    // Example: three items with two ticked gives selectNum 2, not equal to 3, so
                    // the icon shows unticked.
                    if (selectNum == cartList.size()) {
                        ivSelectAll.setImageResource(R.mipmap.ic_check_selected);
                        ivSelectAll.setTag(SELECTED);
                    } else {
                        ivSelectAll.setImageResource(R.mipmap.ic_check_normal);
                        ivSelectAll.setTag(UNSELECTED);
                    }
                    updateBtnState();
                } else {
                    showShortToast(result.getMsg());
                }
                // This hides the loader from initView after either a success or a server error
                // code. The onError path hides it too.
                dismissLoading();
            }
        });
    }

    /**
     * 判断库存接口
     */
    private void getSumSalecount(String productId, final int localValue, final int position) {
        // Asks the server for one product's stock and stores the requested quantity capped at that
        // stock: a stepper at 5 with store 3 stores 3 and shows a toast, a stepper at 2 with store
        // 3 stores 2. The stored value is then sent by updateSingleProductNum; a non-success code
        // leaves the item unchanged. position was taken when the stepper changed, so it indexes
        // the list as it was then.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("productId", productId);
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_QUERY_STORE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(CartActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    int sumSalecount = Integer.valueOf(result.getParam("store"));
                    if (sumSalecount < localValue) {
                        cartList.get(position).setSumSalecount(sumSalecount);//设置为库存数量
                        showShortToast(R.string.cart_beyond_inventory);
                    } else {
                        cartList.get(position).setSumSalecount(localValue);
                    }
                    cartAdapter.notifyDataSetChanged();
                    updateSingleProductNum(position);
                }
            }
        });
    }

    /**
     * 购物车结算
     */
    private void Count() {

        //选中数量
        int flag = 0;
        // First pass only checks that at least one item is ticked.
        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).isSelected()) {
                flag++;
            }
        }
        if (flag == 0) {
            showShortToast(R.string.toast_cart_choose);
        } else {
            Bundle bundle = new Bundle();
            ArrayList<ProductBean> productList = new ArrayList<>();//保存选中的商品
            int tag = 0;

            // Any ticked item of type 1 or 2 blocks the whole order; only when none is found does
            // productList, holding every ticked item, go to the payment screen.
            for (int i = 0; i < cartList.size(); i++) {
                if (cartList.get(i).isSelected()) {
                    if (cartList.get(i).getType() == 1 ||
                            cartList.get(i).getType() == 2) {
                        tag++;
                    } else {
                        productList.add(cartList.get(i));
                    }
                }
            }

            //如果选中中包含无货物品，不能生成订单
            if (tag != 0) {
                showShortToast(R.string.cart_cannot_buy);
            } else {
                // Request code 1 makes onActivityResult reload the cart on return. CartBean
                // entries are placed in a ProductBean list, so CartBean is a ProductBean.
                bundle.putInt("buyType", 2);
                bundle.putSerializable("data", productList);
                startActivityForResult(PayActivity.class, bundle, 1);
            }
        }
    }

    /**
     * 删除购物车选中的商品
     */
    private void delete() {

        // Collects ticked items and their cart ids, sends the ids, then removes the items locally
        // without waiting for the response, so a failed request only shows a toast while the rows
        // are already gone. With nothing ticked, an empty id string is still sent.
        int count = cartList.size();
        ArrayList<CartBean> deleteArray = new ArrayList<>();
        ArrayList<String> cartIds = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            CartBean cart = cartList.get(i);
            if (cart.isSelected()) {
                deleteArray.add(cart);
                cartIds.add(cart.getCartId());
            }
        }
        submitDelete(cartIds);

        //更新列表
        cartList.removeAll(deleteArray);
        // Every removed item was ticked, so selectNum drops by exactly that count; the total,
        // empty view and button are then refreshed from the new list.
        selectNum -= deleteArray.size();
        cartAdapter.notifyDataSetChanged();
        updateTotalPrice();
        updateCart(cartList.size());
        updateBtnState();
    }

    /**
     * 删除提交
     */
    private void submitDelete(ArrayList<String> cartIds) {
        // ArrayList.toString gives "[a, b]"; dropping the first and last characters and all spaces
        // gives "a,b". An empty list gives "[]", so ids becomes "".
        String str = cartIds.toString();
        int len = str.length() - 1;
        String ids = str.substring(1, len).replace(" ", "");
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("cartids", ids);
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_CART_DEL, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(CartActivity.this);
            }

            @Override
            public void onResponse(String response) {
                // The response is only logged; the local list was already changed by delete.
                Logger.e(response);
            }
        });
    }

    /**
     * 刷新购物车
     */
    private void updateCart(int length) {
        // The empty view's first child must be a TextView; it gets the empty-cart text, and the
        // view is made non-clickable.
        if (length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setClickable(false);
            TextView tvEmpty = (TextView) emptyView.getChildAt(0);
            tvEmpty.setText(R.string.cart_empty);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新购物车状态
     */
    private void updateCartStatus() {

        // Sends one update per item, and selectNum is reset first so the per-response counting
        // ends correctly: unticking all starts from the list size and each response subtracts one,
        // while ticking all starts from 0 and each response adds one, including for items already
        // ticked. The icon flips at once; with an empty list the loop does not run and the icon is
        // left as it was.
        boolean isSelectAll = Integer.parseInt(ivSelectAll.getTag().toString()) == SELECTED;
        if (isSelectAll) {
            selectNum = cartList.size();//设置选择的条数为所有的购物车条目
        } else {
            selectNum = 0;
        }
        for (int i = 0; i < cartList.size(); i++) {
            if (isSelectAll) {
                updateSingleProductStatus(i, false);
                ivSelectAll.setImageResource(R.mipmap.ic_check_normal);
                ivSelectAll.setTag(UNSELECTED);
            } else {
                updateSingleProductStatus(i, true);
                ivSelectAll.setImageResource(R.mipmap.ic_check_selected);
                ivSelectAll.setTag(SELECTED);
            }
        }
    }

    /**
     * 更新单条商品状态
     */
    private void updateSingleProductStatus(final int position, final boolean isChecked) {
        // Posts the account, product, wanted tick as "1" or "0" and the current quantity. Any
        // response applies the tick locally and moves selectNum by one, never below 0; only
        // onError leaves the item as it was.
        CartBean cart = cartList.get(position);
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("productId", cart.getId());
        request.set("ischoosed", isChecked ? "1" : "0");
        request.set("num", String.valueOf(cart.getSumSalecount()));
        HashMap<String, String> param = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_CART_UPDATE, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(CartActivity.this);
            }

            @Override
            public void onResponse(String response) {
                cartList.get(position).setSelected(isChecked);
                if (isChecked) {
                    selectNum++;
                } else {
                    if (selectNum > 0) {
                        selectNum--;
                    }
                }
                cartAdapter.notifyDataSetChanged();
                updateTotalPrice();
                updateBtnState();
            }
        });
    }

    /**
     * 修改单条商品数量
     */
    private void updateSingleProductNum(final int position) {
        // Posts the quantity getSumSalecount already stored on the item, to the same endpoint but
        // without ischoosed; the total is recomputed once the server answers.
        CartBean cart = cartList.get(position);
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("productId", cart.getId());
        request.set("num", String.valueOf(cart.getSumSalecount()));
        HashMap<String, String> param = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_CART_UPDATE, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(CartActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e("response:" + response);
                updateTotalPrice();
            }
        });
    }

    /**
     * 更新总价格
     */
    private void updateTotalPrice() {
        // Sums price times quantity over ticked items only: ticked items at 3.5 x 2 and 1.2 x 1
        // give 8.2, shown as "8.2", and unticked items add nothing. The select-all icon is also
        // resynced from selectNum here, so an empty list shows it ticked.
        total = 0.0;
        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).isSelected()) {
                total += cartList.get(i).getPrice() * cartList.get(i).getSumSalecount();
            }
        }
        if (selectNum == cartList.size()) {
            ivSelectAll.setImageResource(R.mipmap.ic_check_selected);
            ivSelectAll.setTag(SELECTED);
        } else {
            ivSelectAll.setImageResource(R.mipmap.ic_check_normal);
            ivSelectAll.setTag(UNSELECTED);
        }
        tvTotal.setText(String.format(getString(R.string.cart_total_price), decimalFormat.format(total)));
    }

    /**
     * 根据选中数量更新结算按钮状态
     */
    private void updateBtnState() {
        // Called after each change to selectNum, so checkout is only clickable while at least one
        // item is ticked.
        if (selectNum == 0) {
            btnCount.setBackgroundResource(R.color.btn_pay);
            btnCount.setEnabled(false);
        } else {
            btnCount.setBackgroundResource(R.color.red);
            btnCount.setEnabled(true);
        }
    }

    /**
     * Removes the entry that onCreate added to the activity stack.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }

}
