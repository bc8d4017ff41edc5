/*
 * Shows the return address and deadline for a refund in progress. From there the user can submit
 * the courier company and tracking number for the returned goods, or cancel the refund. init reads
 * the order id and fetches the refund details at once. That response fills the deadline and
 * address views, plus two parallel lists of courier codes and names that back the spinner. The
 * spinner callback keeps selectedCompany and code on the same index, and submitRefund sends that
 * code with the typed number. Cancelling needs a confirmation dialog first. Both paths set
 * RESULT_OK and finish on success, and clicks are ignored with a toast when no network is active.
 */
package com.solrolio.caixiangji.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.CountDownUtil;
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
 * 进行中的退款
 */
public class RefundIngActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private TextView tvRefundTime;
    private TextView tvConsignee;
    private TextView tvRefundPhone;
    private TextView tvRefundAdr;
    private TextView tvPostcode;
    private Spinner spCompany;
    private EditText etSerial;
    private Button btnSubmit;

    /**
     * Courier code sent as "com". It is kept in step with selectedCompany, and only
     * selectedCompany is checked for emptiness before submitting.
     */
    private String code;
    private String selectedCompany;
    private String serial;
    private String orderId;
    /**
     * Parallel lists: index i of codeList holds the code for the name at index i of comList. The
     * spinner shows comList, so one spinner position indexes both lists.
     */
    private ArrayList<String> codeList;
    private ArrayList<String> comList;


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
        setContentView(R.layout.activity_refund_ing);
        initTitleBar();

        tvRefundTime = (TextView) findViewById(R.id.tvRefundTime);
        tvConsignee = (TextView) findViewById(R.id.tvConsignee);
        tvRefundPhone = (TextView) findViewById(R.id.tvRefundPhone);
        tvRefundAdr = (TextView) findViewById(R.id.tvRefundAdr);
        tvPostcode = (TextView) findViewById(R.id.tvPostcode);
        spCompany = (Spinner) findViewById(R.id.spCompany);
        etSerial = (EditText) findViewById(R.id.etSerial);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_refunding_apply);
        setRight(R.string.order_refund_cancel);
    }

    @Override
    protected void init() {
        // The lists are created before getRefundInfo runs, so the asynchronous response has
        // somewhere to append.
        codeList = new ArrayList<>();
        comList = new ArrayList<>();
        orderId = getIntent().getStringExtra("id");//订单id
        getRefundInfo();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        spCompany.setOnItemSelectedListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (NetWorkUtil.getActiveNetwork(this) != null) {//network connected
            switch (v.getId()) {
                case R.id.btnSubmit://submit refund
                    submitRefund();
                    break;
                // A click on the view with id tvRight opens the confirmation dialog instead of
                // cancelling directly.
                case R.id.tvRight://取消退款
                    refundDialog();
                    break;
                default:
                    break;
            }
        } else {//network unconnected
            showShortToast(R.string.toast_net_null);
        }
    }

    //获取退款信息
    private void getRefundInfo() {
        HttpRequestUtil request = new HttpRequestUtil();
        // Only the order id is sent; the parsed reply drives every view filled below.
        request.set("orderid", orderId);
        HashMap<String, String> param = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_REFUND_DETAIL, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(RefundIngActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // 退款结束的日期
                    String endTime = CountDownUtil.formatTime(RefundIngActivity.this,
                            Long.valueOf(result.getParam("endtime")) * 1000L, 2);
                    // The end time is built from endtime in seconds times 1000, so 60 becomes
                    // 60000 ms. The formatted text then fills the order_refund_endtime pattern.
                    tvRefundTime.setText(String.format(getString(R.string.order_refund_endtime), endTime));

                    //退款地址信息
                    JSONObject addressObject = result.getJSONObjectByKey("consignee");
                    // An empty consignee object leaves the address views with whatever the layout
                    // shows.
                    if (addressObject.length() != 0) {
                        tvConsignee.setText(addressObject.optString("name"));
                        tvRefundPhone.setText(addressObject.optString("phone"));
                        // Province, city and street are joined with no separator, so "A", "B" and
                        // "C" give "ABC".
                        tvRefundAdr.setText(addressObject.optString("prov") + addressObject.optString("city") + addressObject.optString("address"));
                        tvPostcode.setText(addressObject.optString("postcode"));
                    }

                    //退款快递公司
                    JSONArray kuaidiArray = result.getJSONArrayByKey("kuaidicompany");
                    // With no couriers the spinner gets no adapter and selectedCompany stays null,
                    // so submitRefund stops at the company prompt.
                    if (kuaidiArray.length() != 0) {
                        for (int i = 0; i < kuaidiArray.length(); i++) {
                            JSONObject object = kuaidiArray.optJSONObject(i);
                            codeList.add(object.optString("comcode"));
                            comList.add(object.optString("comname"));
                        }
                        // The first courier is preset so a submit works even before any selection
                        // callback has run.
                        selectedCompany = comList.get(0);
                        // The qualified name is needed because the local int code declared above
                        // shadows the String field.
                        RefundIngActivity.this.code = codeList.get(0);
                        spCompany.setAdapter(new ArrayAdapter<>(RefundIngActivity.this, android.R.layout.simple_spinner_item, comList));
                    }
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    //取消退款
    private void refundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.order_refund_is);
        builder.setPositiveButton(R.string.button_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel request is only sent after the user confirms.
                dialog.dismiss();
                cancelRefund();
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //取消退款申请
    private void cancelRefund() {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("orderid", orderId);
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_REFUND_CANCEL, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(RefundIngActivity.this);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // On success the order_refund_cancel text is shown, and RESULT_OK lets the
                    // caller know the refund was withdrawn.
                    showShortToast(R.string.order_refund_cancel);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    //提交退款快递信息
    private void submitRefund() {
        serial = etSerial.getText().toString().trim();
        // The company is checked before the tracking number, so with both missing only the company
        // prompt appears. The number is trimmed, so spaces alone count as empty.
        if (TextUtils.isEmpty(selectedCompany)) {
            showShortToast(R.string.order_input_company);
        } else if (TextUtils.isEmpty(serial)) {
            showShortToast(R.string.order_input_serial);
        } else {
            HttpRequestUtil request = new HttpRequestUtil();
            request.set("orderid", orderId);
            // This is the field set by onItemSelected or preset to the first courier. The code
            // declared inside the callback below is the response code, not this value.
            request.set("com", code);
            request.set("nu", serial);
            HashMap<String, String> params = request.encrypt();
            OkHttpClientManager.postAsyn(Server.SITE_REFUND_NU, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    NetWorkUtil.errorToast(RefundIngActivity.this);
                }

                @Override
                public void onResponse(String response) {
                    HttpResultUtil result = new HttpResultUtil(response);
                    int code = result.getCode();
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
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both lists are read at the same position, which keeps the displayed name and the sent
        // code paired.
        selectedCompany = comList.get(position);
        code = codeList.get(position);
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
