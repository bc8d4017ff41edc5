/*
 * Collects a refund or return request for one order line and posts it to the server. init reads
 * the product id, order id and amount from the launching intent. The radio group and spinner
 * callbacks keep refundType and reason up to date as the user changes them. Tapping submit while a
 * network is active reads the explanation, builds a parameter map from the current field values
 * and posts it asynchronously. A success code sets RESULT_OK and closes the screen; any other code
 * shows the server message.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.solrolio.caixiangji.common.Constant;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 申请退款
 */
public class RefundActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private RadioGroup rgRefundType;
    private Spinner spReason;
    private EditText etAmount;
    private EditText etExplain;
    private Button btnSubmit;
    private int refundType;
    private String reason;
    private String amount;
    private String explain;
    private String orderId;
    private String productId;
    private String[] reasons;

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
        setContentView(R.layout.activity_refund);
        initTitleBar();

        rgRefundType = (RadioGroup) findViewById(R.id.rgRefundType);
        spReason = (Spinner) findViewById(R.id.spReason);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etExplain = (EditText) findViewById(R.id.etExplain);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_refund_apply);
    }

    @Override
    protected void init() {
        // These defaults mean a submit without touching the controls still sends a type and the
        // first entry of reason_type.
        refundType = Constant.REFUND;
        reasons = getResources().getStringArray(R.array.reason_type);
        reason = reasons[0];

        // Any of these extras is null if the caller did not supply it. The amount string is later
        // sent unchanged as both "amount" and "refundmoney".
        productId = getIntent().getStringExtra("productId");
        orderId = getIntent().getStringExtra("id");
        amount = getIntent().getStringExtra("data");
        etAmount.setText(amount);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        rgRefundType.setOnCheckedChangeListener(this);
        spReason.setOnItemSelectedListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is dropped with a toast when no active network is reported, so submit never
        // starts a request offline.
        if (NetWorkUtil.getActiveNetwork(this) != null) {//network connected
            switch (v.getId()) {
                case R.id.btnSubmit://submit refund
                    submitRefund();
                    break;
                default:
                    break;
            }
        } else {//network unconnected
            showShortToast(R.string.toast_net_null);
        }
    }

    //提交退款申请
    private void submitRefund() {
        explain = etExplain.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and blocks the
        // request.
        if (null == explain || explain.length() == 0) {//未输入申请说明
            showShortToast(R.string.order_input_explain);
        } else {//确定退款
            // refundType comes from onCheckedChanged and reason from onItemSelected or the default
            // in init. The explanation is sent under the key "state".
            HttpRequestUtil request = new HttpRequestUtil();
            request.set("aid", MyInfoBean.getInstance().getAccoutid());
            request.set("type", String.valueOf(refundType));
            request.set("reason", reason);
            request.set("amount", amount);
            request.set("state", explain);
            request.set("refundmoney", amount);
            request.set("productid", productId);
            request.set("orderid", orderId);
            HashMap<String, String> params = request.encrypt();
            OkHttpClientManager.postAsyn(Server.SITE_REFUND_ORDER, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    NetWorkUtil.errorToast(RefundActivity.this);
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(response);
                    HttpResultUtil result = new HttpResultUtil(response);
                    int code = result.getCode();
                    // Only Server.RESPONSE_SUCCESS counts as success, and RESULT_OK tells the
                    // calling screen that the request went through.
                    if (code == Server.RESPONSE_SUCCESS) {
                        showShortToast(R.string.order_submit_success);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showShortToast(result.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id other than these two buttons leaves refundType unchanged.
        switch (checkedId) {
            case R.id.rbRefund:
                refundType = Constant.REFUND;
                break;
            case R.id.rbRtProduct:
                refundType = Constant.RETURN_PRODUCT;
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes reasons directly. The spinner's entries must therefore keep the same
        // order and length as the reason_type array, or the wrong text is sent or the index goes
        // out of range.
        reason = reasons[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
