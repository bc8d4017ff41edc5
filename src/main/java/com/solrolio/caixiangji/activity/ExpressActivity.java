/*
 * Shows the tracking history of one shipment. The shipment comes in the intent as an ExpressBean
 * under the key "express". init reads the company and serial, shows the serial at once, and posts
 * them to the server. It also binds an adapter to expressList. When a success response arrives,
 * the callback fills in the company name and icon. It then appends one ExpressBean per entry of
 * "kuaididata" to that same list and notifies the adapter, so the rows appear without building a
 * new adapter.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.ExpressBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.ExpressAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递详情
 */

public class ExpressActivity extends BaseActivity {

    /**
     * View references are set in initView; init and the response callback write to them, so
     * initView must run first.
     */
    private TextView tvCompany;
    private TextView tvSerial;
    private ImageView ivKuaidi;
    private ListView lvExpress;

    /**
     * The callback mutates this list instance in place, and the adapter created in init displays
     * it, so the list must never be replaced after the adapter is bound.
     */
    private ArrayList<ExpressBean> expressList;
    private ExpressAdapter expressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the activity stack here and removed again in onDestroy, so every created
        // instance is balanced by one removal.
        ActivityStackUtil.getInstance().addActivity(this);
        // The order matters: init writes to tvSerial and lvExpress, which are only found in
        // initView.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_express);
        initTitleBar();
        lvExpress = (ListView) findViewById(R.id.lvExpress);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvSerial = (TextView) findViewById(R.id.tvSerial);
        ivKuaidi = (ImageView) findViewById(R.id.ivKuaidi);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_express);
    }

    @Override
    protected void init() {
        expressList = new ArrayList<>();
        // Only the company and serial of the passed bean are used; its time and roadmap fields are
        // not read here.
        ExpressBean express = (ExpressBean) getIntent().getSerializableExtra("express");
        String company = express.getCompany();
        String serial = express.getSerial();
        getExpressInfo(company,serial);

        // The serial comes from the intent and can be shown before the request finishes; the
        // company name waits for the server's "comname".
        tvSerial.setText(String.format(getString(R.string.express_serial),serial));

        expressAdapter = new ExpressAdapter(this,expressList);
        lvExpress.setAdapter(expressAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The network check comes first: with no active network only a toast is shown; the switch
        // has no cases of its own yet.
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            switch (v.getId()) {
                default:
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * 获取快递信息
     * @param company
     * @param serial
     */
    private void getExpressInfo(String company,String serial) {
        // The query sends the company as "com" and the serial as "nu"; encrypt turns the request
        // into the parameter map that is posted.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("com",company);
        request.set("nu",serial);
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_ORDER_EXPRESS, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a transport failure only a toast is shown, and the list stays empty.
                NetWorkUtil.errorToast(ExpressActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                // Any code other than success is dropped without a message, so the screen keeps
                // only the serial.
                if (code == Server.RESPONSE_SUCCESS) {
                    JSONObject eprObject = result.getJSONObjectByKey("kuaidiInfo");

                    // optString gives an empty string for a missing key, so the format still fills
                    // instead of failing.
                    tvCompany.setText(String.format(getString(R.string.express_company),eprObject.optString("comname")));
                    ImageLoader.getInstance().displayImage(eprObject.optString("comicon"),ivKuaidi);
                    // Starts as an empty array, so if "kuaididata" is missing or not an array, the
                    // catch leaves it empty and the loop below adds no rows.
                    JSONArray eprArray = new JSONArray();
                    try {
                        eprArray = eprObject.getJSONArray("kuaididata");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each array entry becomes one row with its "time" and "context". For example,
                    // 4 entries append 4 beans after any already in the list.
                    for (int i = 0; i < eprArray.length(); i++) {
                        JSONObject object = eprArray.optJSONObject(i);
                        ExpressBean express = new ExpressBean();
                        express.setTime(object.optString("time"));
                        express.setRoadmap(object.optString("context"));
                        expressList.add(express);
                    }
                    // Needed because the list was changed directly; without it the ListView would
                    // not redraw the new rows.
                    expressAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
