/*
 * Runs initView, init and initEvent in that order from onCreate, after adding itself to
 * ActivityStackUtil, and removes itself from the stack in onDestroy. init depends on the views
 * bound in initView.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.TicketBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;

/**
 * 代金券详情：显示从代金券列表传入（"data"）的一张券的名称、折扣和有效期。
 */
public class StoreTicketActivity extends BaseActivity {

    private TextView tvName, tvDiscountNum, tvTime;

    private TicketBean ticketBean;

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
        setContentView(R.layout.activity_store_ticket);
        initTitleBar();
        tvName = (TextView) findViewById(R.id.tvName);
        tvDiscountNum = (TextView) findViewById(R.id.tvDiscountNum);
        tvTime = (TextView) findViewById(R.id.tvTime);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Runs after super.initTitleBar has bound tvTitle, so the title also reaches the title
        // bar.
        setTitle(R.string.title_store_ticket);
    }

    @Override
    protected void init() {
        // The extra must be a TicketBean; if it is missing, ticketBean is null and the next line
        // throws.
        ticketBean = (TicketBean) getIntent().getSerializableExtra("data");
        tvName.setText(ticketBean.getName());
        // String.valueOf on the double, so 8.5 shows as 8.5 and 8 as 8.0.
        tvDiscountNum.setText(String.valueOf(ticketBean.getDiscount()));
        tvTime.setText(ticketBean.getStarttime() + "~" + ticketBean.getEndtime());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
