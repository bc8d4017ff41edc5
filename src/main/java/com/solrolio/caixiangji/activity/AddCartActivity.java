/*
 * Shows a bottom panel, 70 percent of the screen high, where a product's spec and quantity are
 * chosen. init reads the mode and the product from the intent extras, binds AddCartAdapter with
 * the quantity listener and requests the stock count. Confirming needs a network and a login. A
 * logged-out user is sent to LoginActivity, and the chosen action resumes when it returns
 * RESULT_OK. Add-to-cart only returns the quantity to the caller under the key addcart, while
 * buy-now opens PayActivity with a one-item product list.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.BrowseBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.AddCartAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 规格选择列表
 * Function:加入购物车或者立即购买
 */
public class AddCartActivity extends Activity implements View.OnClickListener, AddCartAdapter.OnTagChangeListener {
    private ImageView ivImage, ivDelete;
    private TextView tvPrice, tvNum, tvSelect;
    private ListView lvSelect;
    private Button btnSure;
    private AddCartAdapter addCartAdapter;
    /**
     * Set only from the data extra in init. getStore, imBuy and selectItem all read it, so the
     * caller must supply it.
     */
    private BrowseBean browseBean = null;//产品
    /**
     * After login, a confirm tap with a value other than 1 or 2 does nothing. A return from login
     * treats any value but 2 as add-to-cart.
     */
    private int cartType;//1,加入购物车；2,立即购买
    /**
     * Filled from the store field of the stock reply, and used here only to fill tvNum.
     */
    private int sumSalecount;//商品库存
    /**
     * Starts at 1 and follows the stepper through numChangeListener. Both addCart and imBuy read
     * it.
     */
    private int saleCount = 1;//商品购买数量
    /**
     * 数量联动
     */
    private SnappingStepperValueChangeListener numChangeListener = new SnappingStepperValueChangeListener() {
        @Override
        public void onValueChange(View view, int value) {
            saleCount = value;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    protected void initView() {
        setContentView(R.layout.activity_add_cart);
        // The height is 70 percent of the display; for example, a 1920 px display gives 1344 px.
        // Bottom gravity pins the window to the lower edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7));
        getWindow().setGravity(Gravity.BOTTOM);

        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvSelect = (TextView) findViewById(R.id.tvSelect);
        lvSelect = (ListView) findViewById(R.id.lvSelect);
        btnSure = (Button) findViewById(R.id.btnSure);
    }

    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, cartType stays 0 and browseBean stays null.
        if (bundle != null) {
            cartType = bundle.getInt("cartType");
            browseBean = (BrowseBean) bundle.getSerializable("data");
        }
        addCartAdapter = new AddCartAdapter(AddCartActivity.this, numChangeListener);
        // Spec selections in the list come back to this activity through selectItem.
        addCartAdapter.setOnSelectChangedListener(this);
        lvSelect.setAdapter(addCartAdapter);

        // Runs right after the adapter is set. The reply arrives asynchronously and only then
        // fills tvNum.
        getStore();//获取商品库存
    }

    protected void initEvent() {
        ivDelete.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        // The close icon works offline; the confirm button needs an active network.
        if (isNet || v.getId() == R.id.ivDelete) {
            switch (v.getId()) {
                case R.id.ivDelete:
                    finish();
                    break;
                case R.id.btnSure:
                    // Login state is read again on every tap rather than cached.
                    MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();//判断是否登陆
                    boolean isLogin = myInfoBean.isLogin();
                    if (isLogin) {
                        switch (cartType) {
                            case 1:
                                //添加至购物车
                                addCart();
                                break;
                            case 2:
                                //立即购买
                                imBuy();
                                break;
                        }
                    } else {
                        // Request code 0 marks the login round trip that onActivityResult resumes.
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;

            }
        } else {
            showShortToast(getString(R.string.toast_net_null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with request code 0 is acted on. The PayActivity request code 1
        // falls through with no effect.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (cartType == 2)
                        imBuy();
                    else
                        addCart();
                    break;
            }
        }
    }

    /**
     * 查询商品库存
     */
    private void getStore() {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("productId", browseBean.getProductId());
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_QUERY_STORE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(AddCartActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    sumSalecount = Integer.valueOf(result.getParam("store"));
                    // tvNum shows the server stock here, but selectItem later overwrites it with
                    // the product's leavecount.
                    tvNum.setText(String.format(getString(R.string.cart_total_num), sumSalecount));
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    private void addCart() {
        // No request is made here. The chosen quantity travels back under addcart with RESULT_OK,
        // and the panel closes.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("addcart", saleCount);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 立即购买
     */
    private void imBuy() {
        // Builds a one-element order list from browseBean and opens PayActivity for request code
        // 1.
        ArrayList<ProductBean> dataList = new ArrayList<ProductBean>();
        ProductBean productBean = new ProductBean();
        // Concatenating with an empty string turns the active id into a string for setActiveid.
        productBean.setActiveid("" + browseBean.getActiveId());
        productBean.setId(browseBean.getProductId());
        // The current price is parsed to a double. Storage comes from the product's leavecount,
        // not from the stock reply.
        productBean.setPrice(Double.valueOf(browseBean.getNowprice()));

        productBean.setImage(browseBean.getImgurl());
        productBean.setName(browseBean.getGoodsname());
        productBean.setStorage(browseBean.getLeavecount());

        // Carries the quantity picked with the stepper into the order.
        productBean.setSumSalecount(saleCount);

        dataList.add(productBean);
        Bundle bundle = new Bundle();
        // PayActivity receives buyType 1 and the list under the key data.
        bundle.putInt("buyType", 1);
        bundle.putSerializable("data", dataList);
        startActivityForResult(PayActivity.class, bundle, 1);
    }

    /**
     * The adapter calls this when a spec is chosen. It fills the image, price and stock from
     * browseBean and makes the confirm button red and clickable.
     */
    @Override
    public void selectItem(int mCurrentPosition, String spec) {
        ImageLoader.getInstance().displayImage(browseBean.getImgurl(), ivImage);
        tvPrice.setText("¥" + browseBean.getNowprice());
        tvNum.setText(String.format(getString(R.string.cart_total_num), browseBean.getLeavecount()));
        btnSure.setClickable(true);
        btnSure.setBackgroundColor(getResources().getColor(R.color.red));
        btnSure.setText(R.string.button_sure);
    }

    /**
     * 提示
     *
     * @param str
     */
    protected void showShortToast(String str) {
        // This local helper, like the two below, exists because the class extends Activity rather
        // than BaseActivity.
        Toast.makeText(AddCartActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动Activity
     *
     * @param cls
     * @param bundle
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        // A null bundle starts the target with no extras.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 启动Activity并取回结果
     *
     * @param cls
     * @param bundle
     * @param requestcode
     */
    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestcode) {
        // Same as startActivity plus a request code; here 0 is used for login and 1 for payment.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the shared activity stack drops this screen once
        // it is destroyed.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
