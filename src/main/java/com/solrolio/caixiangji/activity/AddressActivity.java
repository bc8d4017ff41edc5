/*
 * Shows the signed-in account's delivery addresses fetched from the server and lets the user add,
 * edit, delete or mark one as default, or pick one when opened in pay mode. onCreate runs
 * initView, init and initEvent in that order, so the list view and loading indicator exist before
 * the first fetch and the swipe menu creator is set before its click listener. Each change the
 * server accepts, and each OK result from the editor, clears addressList, refreshes the adapter
 * and calls getAddressList again, which appends the fresh rows. The editor is always started with
 * request code 0, which onActivityResult treats as a reload.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.AddressBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.AddressAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.OperationUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址界面
 */
public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * List with left-swipe menus; the menus are installed only when the screen was opened without
     * an extras bundle.
     */
    private SwipeMenuListView addressListView;

    private AddressAdapter addressAdapter;

    /**
     * Rows shown by addressAdapter. It is static, so there is one list for the class; each init
     * replaces it with a new ArrayList, and getAddressList only appends to it.
     */
    private static ArrayList<AddressBean> addressList;

    /**
     * Swipe menu indexes in the order menuCreator adds its items: index 0 is the set-default item
     * and index 1 is the delete item.
     */
    private static final int DEFAULTADDR = 0;
    private static final int DELETE = 1;
    private static final int EDIT = 2;


    /**
     * Hint shown when the fetch fails while offline, returns no rows, or returns a non-success
     * code.
     */
    private TextView empty_tv;

    /**
     * Value of the "from" extra; "pay" makes a row tap return that address instead of opening the
     * editor.
     */
    private String from;

    /**
     * Width in dp of each swipe menu item, converted to pixels with OperationUtil.dp2px.
     */
    private final int MENU_WIDTH = 80;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy. The three steps below must run in this order
        // because each one uses views or fields that the step before it sets.
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_address);
        initTitleBar();
        addressListView = (SwipeMenuListView) findViewById(R.id.lvAddress);

        empty_tv = (TextView) findViewById(R.id.empty_tv);

        //加载中
        showLoading(getString(R.string.loading_loading));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.mine_address);
        setRight(R.string.button_add);
    }

    @Override
    protected void init() {

        // A fresh list is created before the adapter wraps it, so the adapter and the fetch
        // callback work on the same instance.
        addressList = new ArrayList<>();

        // Starts an asynchronous fetch whose callback writes into addressList and notifies
        // addressAdapter.
        getAddressList();

        addressAdapter = new AddressAdapter(this, addressList);
        addressListView.setAdapter(addressAdapter);

        Bundle bundle = getIntent().getExtras();
        // Any extras bundle turns the swipe menus off, even one without "from". Only a launch with
        // no extras gets the set-default and delete actions.
        if (bundle != null) {
            from = bundle.getString("from");
        } else {
            addressListView.setMenuCreator(menuCreator);
            addressListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        }

    }


    @Override
    protected void initEvent() {
        super.initEvent();
        addressListView.setOnItemClickListener(this);
        addressListView.setOnMenuItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The network check runs before the id switch. Offline, any click that reaches here shows
        // the no-network toast. Online, only the right title button is handled, and it opens the
        // editor with no bundle so the user can add a new address.
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            switch (v.getId()) {
                case R.id.tvRight:
                    //添加地址
                    startActivityForResult(EditAddressActivity.class, null, 0);
                    break;
            }
        } else {
            showShortToast(getString(R.string.toast_net_null));
        }
    }

    // 注意要先调用setMenuCreator,才能调用他的setOnMenuItemClickListener，否则他会拦截父控件的点击事件。不会走父控件的onItemClick事件
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            // This item is added first, so it arrives in onMenuItemClick as index 0 (DEFAULTADDR);
            // the delete item added next arrives as index 1 (DELETE).
            SwipeMenuItem defaultAddrItem = new SwipeMenuItem(AddressActivity.this);
            defaultAddrItem.setBackground(R.color.orange);
            defaultAddrItem.setWidth(OperationUtil.dp2px(AddressActivity.this, MENU_WIDTH));
            defaultAddrItem.setIcon(R.mipmap.ic_setting);
            menu.addMenuItem(defaultAddrItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(AddressActivity.this);
            deleteItem.setBackground(R.color.red);
            deleteItem.setWidth(OperationUtil.dp2px(AddressActivity.this, MENU_WIDTH));
            deleteItem.setIcon(R.mipmap.ic_delete);
            menu.addMenuItem(deleteItem);


        }
    };

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // index is the item's place in the swipe menu and position is the row in addressList; any
        // other index does nothing.
        switch (index) {
            case DEFAULTADDR:
                // 设为默认地址
                setDefaultAddress(position);
                break;
            case DELETE:
                // 删除地址
                deleteAddress(position);
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            // In pay mode the tapped AddressBean goes back under the "address" key with RESULT_OK
            // and this screen closes. Otherwise the row opens the editor.
            if (from != null && from.equals("pay")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", addressList.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                editAddress(position);
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * 获取地址列表
     */
    private void getAddressList() {
        // Posts the account id, passed through request.encrypt(), to the list endpoint; the result
        // arrives in the callback below.
        HttpRequestUtil request = new HttpRequestUtil();

        request.set("aid", MyInfoBean.getInstance().getAccoutid());

        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_ADDRESS_LIST, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both failure branches end by hiding the loading indicator. When offline, the
                // empty hint shows the pull-refresh text instead of a toast.
                if (NetWorkUtil.getActiveNetwork(AddressActivity.this) == null) {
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
                // Rows are only appended here and never cleared, so every reload path clears
                // addressList first; without that, each reload would show every row twice.
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONArray array = result.getJSONArrayByKey("conlist");


                    // An empty array leaves the list as it is and shows the empty hint.
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            AddressBean address = new AddressBean();
                            // Missing keys do not throw, because optString and optInt fall back to
                            // defaults, so an incomplete entry still becomes a row.
                            address.setId(object.optString("id"));
                            address.setName(object.optString("name"));
                            address.setMobile(object.optString("phone"));
                            address.setAddress(object.optString("address"));
                            address.setProv(object.optString("prov"));
                            address.setCity(object.optString("city"));
                            // optInt returns 0 for a missing or non-numeric value, so only a value
                            // of 1 marks the default. For example, "isdefault":"1" parses to 1 and
                            // is the default, while 2 is not.
                            address.setDefault(object.optInt("isdefault") == 1);

                            addressList.add(address);
                        }
                        addressAdapter.notifyDataSetChanged();
                        empty_tv.setVisibility(View.GONE);
                    } else {
                        empty_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success code shows the server's message and the empty hint but keeps
                    // any rows already in the list.
                    empty_tv.setVisibility(View.VISIBLE);
                    showShortToast(result.getMsg());
                }
                dismissLoading();
            }
        });

    }

    /**
     * 设置为默认地址
     */
    private void setDefaultAddress(int position) {

        // position comes from the swiped row and must still index addressList.
        String addressId = addressList.get(position).getId();

        HttpRequestUtil request = new HttpRequestUtil();

        // Sends the account id, the address id and isdefault "1" to the update endpoint.
        request.set("aid", MyInfoBean.getInstance().getAccoutid());
        request.set("id", addressId);
        request.set("isdefault", "1");
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_UPDATE_ADDRESS, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                if (NetWorkUtil.getActiveNetwork(AddressActivity.this) == null) {
                    showShortToast(R.string.toast_net_null);
                } else {
                    showShortToast("加载失败");
                }
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                // Only a success code triggers the reload; any other code changes nothing on
                // screen.
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.address_default_success);
                    // Emptying the list and notifying before the refetch removes the old rows at
                    // once, since getAddressList only adds rows.
                    addressList.clear();
                    addressAdapter.notifyDataSetChanged();
                    getAddressList();
                }
            }
        });

    }

    /**
     * 删除地址
     */
    private void deleteAddress(int position) {

        String addressId = addressList.get(position).getId();

        HttpRequestUtil request = new HttpRequestUtil();
        // Delete sends only the address id, not the account id.
        request.set("id", addressId);

        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_DELETE_ADDRESS, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                if (NetWorkUtil.getActiveNetwork(AddressActivity.this) == null) {
                    showShortToast(R.string.toast_net_null);
                } else {
                    showShortToast("加载失败");
                }
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // Same reload sequence as after setting a default: clear, notify, then fetch
                    // again.
                    addressList.clear();
                    addressAdapter.notifyDataSetChanged();
                    getAddressList();
                }

            }
        });

    }

    /**
     * 编辑地址
     */
    private void editAddress(int position) {
        Bundle bundle = new Bundle();
        // The editor receives the row under the key "addresssbean". It uses request code 0, the
        // same as adding, so either result reloads the list.
        bundle.putSerializable("addresssbean", addressList.get(position));
        startActivityForResult(EditAddressActivity.class, bundle, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 0 reloads; a cancelled editor leaves the list
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    addressList.clear();
                    addressAdapter.notifyDataSetChanged();
                    getAddressList();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
