/*
 * Registers a phone account and binds it to a third-party login, using the same request-code,
 * validate-code, submit chain as the plain registration screen. The launching intent's extras
 * supply the platform name, which picks the prompt text, plus the platform id and type sent with
 * the registration. The code button starts a countdown that locks it until the timer finishes.
 * After the server validates the code, the passwords are checked locally and a registration
 * flagged as fast registration is posted. On success the user is stored in MyInfoBean and this
 * screen, JointActivity and LoginActivity are all finished.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.Md5Util;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.RegexpUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 快速注册绑定页
 */
public class RegisterBindActivity extends BaseActivity {
    /**
     * Extras from the launching intent. They are read for "name" in init and for "platformId" and
     * "platformType" only when registration is submitted.
     */
    private Bundle bundle;

    private EditText etMobile;
    private EditText etPassword;
    private EditText etConfirm;
    private EditText etCode;
    private TextView tvRegisterPrompt;
    private Button btnCode;
    private Button btnRegister;

    /**
     * Created in init, started on each accepted code request, and cancelled on successful
     * registration and in onDestroy.
     */
    private TimeCounter timeCounter;       // 倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the shared activity stack here and removed in onDestroy, which keeps the
        // stack's class-based finishActivity calls in step with live screens.
        ActivityStackUtil.getInstance().addActivity(this);

        // Order matters: init writes into tvRegisterPrompt, so initView must have looked it up
        // first, and the timer must exist before initEvent enables the clicks that start it.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register_bind);
        initTitleBar();
        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirm = (EditText) findViewById(R.id.etConfirm);
        etCode = (EditText) findViewById(R.id.etCode);
        tvRegisterPrompt = (TextView) findViewById(R.id.tvRegisterPrompt);
        btnCode = (Button) findViewById(R.id.btnCode);
        btnRegister = (Button) findViewById(R.id.btnRegister);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_register_bind);
    }

    @Override
    protected void init() {
        // Requires extras with a "name" entry, since both the bundle and the name are dereferenced
        // without a check. Only "QQ", "Wechat" and "SinaWeibo" change the prompt; any other name
        // leaves its layout text.
        bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        if (name.equals("QQ")) {
            // The shared prompt format receives the localized platform label, so the three
            // branches differ only in which string resource is inserted.
            tvRegisterPrompt.setText( String.format(getString(R.string.login_register_bind_prompt),  getResources().getString(R.string.login_type_qq)));
        } else if (name.equals("Wechat")) {
            tvRegisterPrompt.setText( String.format(getString(R.string.login_register_bind_prompt),  getResources().getString(R.string.login_type_wechat)));
        } else if (name.equals("SinaWeibo")) {
            tvRegisterPrompt.setText( String.format(getString(R.string.login_register_bind_prompt),  getResources().getString(R.string.login_type_weibo)));
        }

        // 60 秒倒计时，每秒刷新一次
        timeCounter = new TimeCounter(Config.TIME_VALIDATE_CODE, Config.FREQ_VALIDATE_CODE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both buttons route to this activity's onClick, which dispatches on the view id.
        btnCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without an active network, neither button sends anything and only the no-network toast
        // appears.
        boolean netIsOK = (NetWorkUtil.getActiveNetwork(this)) != null;
        if (netIsOK) {
            switch (v.getId()) {
                case R.id.btnCode:  // 获取验证码
                    String phone = phoneForm();
                    if (phone != null) {
                        // The countdown starts before the request is sent and regardless of its
                        // result, so a failed send still locks the button until the timer ends.
                        timeCounter.start(); // 执行计时器
                        sendCode(phone);
                    }
                    break;
                case R.id.btnRegister:  // 注册
                    phone = phoneForm();
                    if (phone != null) {
                        // Locally the code is only required to be non-empty. The server decides
                        // whether it matches in validateCode.
                        String code = etCode.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            showShortToast(R.string.login_code_empty);
                        } else {
                            validateCode(code, phone);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Nullable
    private String phoneForm() {
        String phone = etMobile.getText().toString().trim();
        if (phone.length() != 11) {
            showShortToast(R.string.user_phone_len_error);
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            showShortToast(R.string.login_account_empty);
            return null;
        }

        if (!RegexpUtil.isMobileNO(phone)) {
            showShortToast(R.string.user_phone_format_error);
            return null;
        }

        return phone;
    }

    private void sendCode(String phone) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        httpRequestUtil.set("phone", phone);
        HashMap<String, String> params = httpRequestUtil.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_SEND_CODE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(RegisterBindActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil httpResultUtil = new HttpResultUtil(response);
                int code = httpResultUtil.getCode();
                // Only the success and error codes produce feedback. Any other code is logged and
                // otherwise ignored.
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.login_send_validate);
                } else if (code == Server.RESPONSE_ERROR) {
                    showShortToast(httpResultUtil.getMsg());
                }
            }
        });
    }

    /**
     * Passwords are read only once the server accepts the code, so a password error appears after
     * validation, and retrying register sends the code for validation again.
     */
    private void validateCode(String code, String phone) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        httpRequestUtil.set("code", code);
        httpRequestUtil.set("phone", phone);
        HashMap<String, String> params = httpRequestUtil.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_VALIDATE_CODE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(RegisterBindActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil httpResultUtil = new HttpResultUtil(response);
                int code = httpResultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) { // 注册
                    String password = etPassword.getText().toString().trim();
                    String confirm = etConfirm.getText().toString().trim();
                    String pushKey = MyInfoBean.getMyInfoBean().getPushkey();
                    if (TextUtils.isEmpty(password)) {
                        showShortToast(R.string.user_password_empty);
                    } else if (TextUtils.isEmpty(confirm)) {
                        showShortToast(R.string.user_password_confirm_empty);
                    } else if (!password.equals(confirm)) {
                        showShortToast(R.string.user_update_password_diff);
                    } else {
                        // Platform id and type are read from the intent extras only at this point.
                        // If they are absent, the values passed on are whatever the bundle returns
                        // for missing keys.
                        submitRegister(phone, password, bundle.getString("platformId"), bundle.getString("platformType"), pushKey);
                    }
                } else if (code == Server.RESPONSE_ERROR) {
                    showShortToast(httpResultUtil.getMsg());
                }
            }
        });
    }

    /**
     * isfastReg "1" marks a fast registration, which, unlike the plain screen's "0", also carries
     * platformId and platformType. The password goes out as its Md5Util digest rather than the
     * typed text.
     */
    private void submitRegister(String phone, String password, String platformId, String platformType, String pushKey) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        httpRequestUtil.set("isfastReg", "1");
        httpRequestUtil.set("phone", phone);
        httpRequestUtil.set("password", Md5Util.getMD5(password));
        httpRequestUtil.set("platformId", platformId);
        httpRequestUtil.set("platformType", platformType);
        httpRequestUtil.set("pushkey", pushKey);
        HashMap<String, String> params = httpRequestUtil.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_REGISTER, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(RegisterBindActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil httpResultUtil = new HttpResultUtil(response);
                int code = httpResultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // The returned "user" object fills the shared MyInfoBean, which is the state
                    // the rest of the app reads for the signed-in account.
                    JSONObject jsonObject = httpResultUtil.getJSONObjectByKey("user");
                    MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();
                    myInfoBean.parse(jsonObject);
                    showShortToast(R.string.login_register_success);
                    // 取消计时器
                    timeCounter.cancel();
                    // Besides finishing itself, this closes JointActivity and LoginActivity
                    // through the activity stack, so the whole login flow is removed on success
                    // without setting a result.
                    finish();
                    ActivityStackUtil.getInstance().finishActivity(JointActivity.class);
                    ActivityStackUtil.getInstance().finishActivity(LoginActivity.class);
                } else if (code == Server.RESPONSE_ERROR) {
                    showShortToast(httpResultUtil.getMsg());
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending tick or finish callback from touching btnCode after
        // destruction.
        timeCounter.cancel();
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * Locks the code button during the countdown: each tick disables it and rewrites its text with
     * the seconds left, and the finish callback makes it clickable again with the re-obtain label.
     */
    private class TimeCounter extends CountDownTimer {

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnCode.setText(getString(R.string.login_validate_reobtain));
            btnCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setClickable(false);
            // Remaining seconds use integer division. For example, 59800 ms left gives 59, which
            // fills the resend format string.
            btnCode.setText(String.format(getString(R.string.login_validate_resend), millisUntilFinished / 1000));
        }
    }
}
