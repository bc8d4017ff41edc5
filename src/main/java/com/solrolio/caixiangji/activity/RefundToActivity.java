/*
 * Displays refund progress for an order from two intent extras: an amount shown after a ¥ sign,
 * and a status number. Status 3 or 4 styles the divider, result icon and result text as not
 * refunded. Status 5 paints them red and swaps in the accepted and success icons. Any other status
 * leaves the layout as inflated, and no request is made here.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;

/**
 * 退款进度
 */
public class RefundToActivity extends BaseActivity {
    private TextView tvMoney;
    private TextView tvResult;
    private View divider;
    private ImageView ivAccept;
    private ImageView ivResult;

    private String totalPrice;
    private int refundstatus;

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
        setContentView(R.layout.activity_refund_to);
        initTitleBar();

        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvResult = (TextView) findViewById(R.id.tvResult);
        divider = findViewById(R.id.divider);
        ivAccept = (ImageView) findViewById(R.id.ivAccept);
        ivResult = (ImageView) findViewById(R.id.ivResult);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_refund_to);
    }

    @Override
    protected void init() {
        // A missing "id" extra defaults to 3, so the screen then shows the not-refunded state. For
        // example, status 5 with data "20.00" shows ¥20.00 in the red success style.
        refundstatus = getIntent().getIntExtra("id", 3);
        totalPrice = getIntent().getStringExtra("data");
        tvMoney.setText("¥"+totalPrice);
        if (refundstatus==3 || refundstatus==4) {//退款未成功
            divider.setBackgroundResource(R.color.app_divider);
            ivResult.setImageResource(R.mipmap.ic_refund_no);
            tvResult.setTextColor(getResources().getColor(R.color.app_divider));
        } else if (refundstatus == 5) {//退款成功
            divider.setBackgroundResource(R.color.red);
            ivAccept.setImageResource(R.mipmap.ic_refund_busine);
            ivResult.setImageResource(R.mipmap.ic_refund_success);
            tvResult.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (NetWorkUtil.getActiveNetwork(this) != null) {//network connected
            switch (v.getId()) {
                default:
                    break;
            }
        } else {//network unconnected
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addActivity call in onCreate, so the stack does not keep a destroyed
        // screen.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
