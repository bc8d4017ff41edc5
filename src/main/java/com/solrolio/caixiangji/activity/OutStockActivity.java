/*
 * Shows the out-of-stock layout under the product-detail title and keeps the activity on the
 * shared stack while it lives; it loads no data and binds no views.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.view.View;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;

public class OutStockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added to the activity stack here and removed in onDestroy.
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_out_stock);
        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.product_detail_title);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The switch has no cases, so with a network a click does nothing more here; without one,
        // a no-network toast is shown.
        if (NetWorkUtil.getActiveNetwork(this) != null) {
            switch (v.getId()) {

            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
