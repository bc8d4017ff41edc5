/*
 * Shows whether the user has signed in today and performs the sign-in. On creation the views are
 * bound, then updateSignStatus posts the account id to the status endpoint, and updateUI fills in
 * the points, the days and the button state from the reply. With a network, a tap on tvSign signs
 * in at once. When the user is not logged in, the tap starts LoginActivity with request code 0
 * instead, and onActivityResult signs in after that screen returns RESULT_OK. Both requests build
 * their parameters through HttpRequestUtil.set and then encrypt, and they change views only when
 * the reply code equals Server.RESPONSE_SUCCESS.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    private TextView tvSign;
    private ImageView ivImage;
    private TextView tvScore;
    private TextView tvDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added to ActivityStackUtil here and removed in onDestroy, so the two calls must stay
        // paired.
        ActivityStackUtil.getInstance().addActivity(this);
        // initView must run first because init's reply handler and initEvent's listeners both use
        // the view fields it assigns.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sign_in);
        initTitleBar();
        tvSign = (TextView) findViewById(R.id.tvSign);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvDay = (TextView) findViewById(R.id.tvDay);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_sign_in);
    }

    @Override
    protected void init() {
        updateSignStatus();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both views send clicks to this activity's onClick, but only tvSign has a case there.
        tvSign.setOnClickListener(this);
        ivImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The network check wraps every click: without an active network only the toast shows, and
        // neither login nor sign-in starts.
        if (NetWorkUtil.getActiveNetwork(this) != null) {
            switch (v.getId()) {
                case R.id.tvSign:
                    MyInfoBean myInfo = MyInfoBean.getInstance();
                    boolean login = myInfo.isLogin();
                    if(!login) {
                        // Request code 0 is the one onActivityResult matches to sign in once login
                        // succeeds.
                        startActivityForResult(LoginActivity.class, null, 0);
                    } else {
                        sign(myInfo);
                    }
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    private void sign(MyInfoBean myInfo) {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", myInfo.getAccoutid());
        // encrypt turns the fields set so far into the posted form parameters, so "aid" must be
        // set before this call.
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_SIGN, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetWorkUtil.errorToast(SignInActivity.this);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The raw reply is logged at error level whatever its code.
                        Logger.e(response);
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        // Any other code leaves every view unchanged and shows no message.
                        if (code == Server.RESPONSE_SUCCESS) {
                            tvSign.setText(R.string.sign_in_action_done);
                            // With the view no longer clickable, further taps send no second sign
                            // request.
                            tvSign.setClickable(false);

                            JSONObject object = result.getResponseJson();
                            // optInt gives 0 when "points" or "days" is missing or not numeric, so
                            // the text then shows 0.
                            tvScore.setText(String.format(getString(R.string.sign_in_score), object.optInt("points")));
                            tvDay.setText(String.format(getString(R.string.sign_in_info), object.optInt("days")));
                        }
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled login does nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        MyInfoBean myInfo = MyInfoBean.getInstance();
                        // MyInfoBean is fetched again here rather than reused from the earlier
                        // click, and sign reads its account id.
                        sign(myInfo);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void updateSignStatus() {
        // This runs from init whatever the login state, using whatever account id MyInfoBean holds
        // at that moment.
        MyInfoBean myInfo = MyInfoBean.getInstance();
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("aid", myInfo.getAccoutid());
        HashMap<String, String> params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_SIGN_STATUS, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        NetWorkUtil.errorToast(SignInActivity.this);
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e(response);
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        if (code == Server.RESPONSE_SUCCESS) {
                            JSONObject object = result.getResponseJson();
                            // Only a success reply reaches updateUI. On a request error the
                            // network toast shows and the views keep their layout defaults.
                            updateUI(object);
                        }
                    }
                }
        );
    }

    private void updateUI(JSONObject object) {
        tvScore.setText(String.format(getString(R.string.sign_in_score), object.optInt("points")));
        tvDay.setText(String.format(getString(R.string.sign_in_info), object.optInt("days")));
        // Only status 1 counts as signed in. For example, 0, 2 or a missing field (optInt gives 0)
        // leave the button active with the sign action text.
        boolean sign = false;
        if(object.optInt("status") == 1) {
            sign = true;
        }
        if(sign) {
            tvSign.setText(R.string.sign_in_action_done);
            tvSign.setClickable(false);
        } else {
            tvSign.setText(R.string.sign_in_action);
            // Setting clickable to true explicitly makes the button usable again whatever state it
            // had before.
            tvSign.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
