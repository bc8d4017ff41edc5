/*
 * Binds the third-party account carried in the intent extras to an existing phone account. The
 * user enters a phone number and password, and the request goes to SITE_THIRD_BINDING together
 * with the platformId and platformType from those extras. On success the shared MyInfoBean is
 * filled from the "user" object, and this screen, JointActivity and LoginActivity are all closed,
 * the last two through ActivityStackUtil. init reads the extras after initView and keeps them in
 * bundle for the click handler.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class LoginBindActivity extends BaseActivity {

    private Button btnLogin;
    private TextView tvLoginPrompt, tvForget;
    private EditText etAccount, etPassword;

    /**
     * Extras received from JointActivity; name, platformId and platformType are read from them.
     */
    private Bundle bundle;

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
        setContentView(R.layout.activity_login_bind);
        initTitleBar();
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvLoginPrompt = (TextView) findViewById(R.id.tvLoginPrompt);
        tvForget = (TextView) findViewById(R.id.tvForget);
        btnLogin = (Button) findViewById(R.id.btnLogin);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_login_bind);
    }

    @Override
    protected void init() {
        bundle = this.getIntent().getExtras();
        String name = bundle.getString("name");
        // Only the three known platform names set the prompt; any other name leaves the laid-out
        // text.
        if (name.equals("QQ")) {
            tvLoginPrompt.setText(String.format(getString(R.string.login_bind_prompt),
                    getResources().getString(R.string.login_type_qq)));
        } else if (name.equals("Wechat")) {
            tvLoginPrompt.setText(String.format(getString(R.string.login_bind_prompt),
                    getResources().getString(R.string.login_type_wechat)));
        } else if (name.equals("SinaWeibo")) {
            tvLoginPrompt.setText(String.format(getString(R.string.login_bind_prompt),
                    getResources().getString(R.string.login_type_weibo)));
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvForget.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String phone;
        String password;
        boolean net = true;
        // Without a network no action runs, not even the forgot-password link; only the toast is
        // shown.
        if (NetWorkUtil.getActiveNetwork(this) == null) {
            net = false;
        }
        if (net) {
            switch (v.getId()) {
                case R.id.btnLogin:
                    phone = phoneForm();
                    if (phone != null) {
                        password = etPassword.getText().toString().trim();
                        if (TextUtils.isEmpty(password)) {
                            showShortToast(R.string.login_password_empty);
                        } else {
                            // platformId and platformType arrive as strings, as LoginActivity's
                            // AuthHandler stored them, and are sent unchanged.
                            String id = bundle.getString("platformId");
                            String platform = bundle.getString("platformType");
                            submitLogin(phone, password, id, platform);
                        }
                    }
                    break;

                case R.id.tvForget:
                    startActivity(ForgetPasswordActivity.class);
                    break;

                default:
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * 提交登陆
     */
    private void submitLogin(String phone, String password, String platformId, String platformType) {
        // Unlike LoginActivity's phone login, no push key is sent here. The password is hashed
        // with Md5Util before it is added.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("phone", phone);
        request.set("password", Md5Util.getMD5(password));
        request.set("platformId", platformId);
        request.set("platformType", platformType);
        HashMap params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_THIRD_BINDING, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(LoginBindActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    MyInfoBean myInfo = MyInfoBean.getInstance();
                    myInfo.parse(result.getJSONObjectByKey("user"));
                    // Closes this screen, then the JointActivity and LoginActivity instances held
                    // in the ActivityStackUtil stack, so the whole sign-in chain ends after the
                    // bind.
                    setResult(Activity.RESULT_OK);
                    finish();
                    ActivityStackUtil.getInstance().finishActivity(JointActivity.class);
                    ActivityStackUtil.getInstance().finishActivity(LoginActivity.class);
                } else {
                    // A failed bind shows a fixed message rather than the server's text, and the
                    // form stays open for another try.
                    showShortToast(R.string.login_login_error);
                }
            }
        });
    }

    /**
     * 表单验证
     */
    @Nullable
    private String phoneForm() {
        String phone = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showShortToast(R.string.login_account_empty);
            return null;
        }
        // The length check runs first. For example, "1380013800" (10 digits) stops here with the
        // length message before RegexpUtil.isMobileNO runs.
        if (phone.length() != 11) {
            showShortToast(R.string.user_phone_len_error);
            return null;
        }
        if (!RegexpUtil.isMobileNO(phone)) {
            showShortToast(R.string.user_phone_format_error);
            return null;
        }
        return phone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
