/*
 * Signs the user in either with a phone number and password or through QQ, Wechat or SinaWeibo via
 * ShareSDK. On success it fills the shared MyInfoBean, sets RESULT_OK and finishes. Third-party
 * sign-in runs in steps: authorize asks the platform for the user, onComplete hands the PlatformDb
 * to AuthHandler, and AuthHandler packs the account fields into a Bundle and calls
 * submitOAuthLogin. The server's binding flag then either finishes this screen or opens
 * JointActivity with that bundle. The QQ and SinaWeibo buttons clear loginClick while a request is
 * pending, and each failure, cancel or return from JointActivity sets it back to true. A click is
 * acted on only when an active network exists.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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

public class LoginActivity extends BaseActivity implements PlatformActionListener {

    private Button btnLogin;
    private TextView tvForget, tvWechat, tvQQ, tvWeibo;
    private EditText etAccount, etPassword;

    /**
     * Gate for the third-party buttons. It is false from the tap until an authorization or server
     * failure, a cancel, or the return from request 1 sets it true again. A bound-account success
     * finishes the screen instead.
     */
    private boolean loginClick = true;

    /**
     * Moves the PlatformDb from ShareSDK's onComplete into handleMessage, which runs on the thread
     * that created the handler; here that is the UI thread during init.
     */
    private AuthHandler authHandler;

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
        setContentView(R.layout.activity_login);
        initTitleBar();
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvForget = (TextView) findViewById(R.id.tvForget);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvWechat = (TextView) findViewById(R.id.tvWechat);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvWeibo = (TextView) findViewById(R.id.tvWeibo);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_login);
        setRight(R.string.title_register);
    }

    @Override
    protected void init() {
        authHandler = new AuthHandler();
        // Runs during onCreate, before any click, so the ShareSDK.getPlatform calls in onClick
        // find an initialised SDK.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btnLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String phone;
        String password;
        boolean net = true;
        // With no active network the switch is skipped entirely, including the register link, and
        // only a toast appears.
        if (NetWorkUtil.getActiveNetwork(this) == null) {
            net = false;
        }
        if (net) {
            switch (v.getId()) {
                case R.id.tvRight:
                    // Request code 0 marks the register screen; onActivityResult closes this
                    // screen too when it comes back with RESULT_OK.
                    startActivityForResult(RegisterActivity.class, null, 0);
                    break;

                case R.id.btnLogin:
                    // phoneForm shows its own toast before returning null, so a null result needs
                    // no further message here.
                    phone = phoneForm();
                    if (phone != null) {
                        password = etPassword.getText().toString().trim();
                        String pushKey = MyInfoBean.getMyInfoBean().getPushkey();
                        if (TextUtils.isEmpty(password)) {
                            showShortToast(R.string.login_password_empty);
                        } else {

                            submitLogin(phone, password, pushKey);
                        }
                    }
                    break;

                case R.id.tvForget:
                    startActivity(ForgetPasswordActivity.class);
                    break;

                case R.id.tvWechat://微信登陆
                    if (loginClick) {
                        loginClick = false;
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        authorize(wechat);
                    }
                    loginClick = true;
                    break;

                case R.id.tvQQ://QQ登陆
                    // Only one authorization at a time: loginClick stays false until onError,
                    // onCancel, a failed server answer or onActivityResult sets it back.
                    if (loginClick) {
                        loginClick = false;
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        authorize(qq);
                    }
                    break;

                case R.id.tvWeibo://微博登陆
                    if (loginClick) {
                        loginClick = false;
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        authorize(weibo);
                    }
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
    private void submitLogin(String phone, String password, String pushkey) {
        // The password is sent as Md5Util's hash of the trimmed input; request.encrypt() turns the
        // three fields into the form parameters posted to SITE_LOGIN.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("phone", phone);
        request.set("password", Md5Util.getMD5(password));
        request.set("pushkey", pushkey);
        HashMap params = request.encrypt();
        // On RESPONSE_SUCCESS the "user" object fills the MyInfoBean singleton and RESULT_OK tells
        // the caller the user is signed in. Any other code shows the server's own message.
        OkHttpClientManager.postAsyn(Server.SITE_LOGIN, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(LoginActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    MyInfoBean myInfo = MyInfoBean.getInstance();
                    myInfo.parse(result.getJSONObjectByKey("user"));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Second step of third-party sign-in, called by AuthHandler with the bundle it built. If the
     * account has no bound phone, the same bundle goes on to JointActivity, so it must carry name,
     * icon and nickname besides the request fields.
     */
    public void submitOAuthLogin(String PushKey, final Bundle bundle) {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("gender", bundle.getString("gender"));
        request.set("icon", bundle.getString("icon"));
        request.set("nickname", bundle.getString("nickname"));
        request.set("platformId", bundle.getString("platformId"));
        request.set("platformType", bundle.getString("platformType"));
        request.set("pushkey", PushKey);
        HashMap params = request.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_THIRD_LOGIN, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(LoginActivity.this);
                loginClick = true;
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {//逻辑成功
                    int isBinding;
                    // The binding param maps to 1, 0 or -1. Any value other than the strings
                    // "true" and "false" counts as failure and only re-enables the buttons,
                    // without a toast.
                    switch (result.getParam("binding")) {
                        case "true":
                            isBinding = 1;
                            break;

                        case "false":
                            isBinding = 0;
                            break;

                        default:
                            isBinding = -1;
                            break;
                    }
                    switch (isBinding) {
                        case -1://oauth逻辑失败
                            loginClick = true;
                            break;

                        case 0://未绑手机,跳转绑定界面
                            // Request code 1 is handled in onActivityResult, which resets
                            // loginClick whatever the result.
                            startActivityForResult(JointActivity.class, bundle, 1);
                            break;

                        case 1://已绑定手机
                            MyInfoBean myInfo = MyInfoBean.getInstance();
                            myInfo.parse(result.getJSONObjectByKey("user"));
                            setResult(Activity.RESULT_OK);
                            finish();
                            break;

                        default:

                            break;
                    }
                } else {
                    showShortToast(R.string.login_login_error);
                    loginClick = true;
                }
            }
        });

    }


    /**
     * 从注册或绑定界面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the JointActivity flow. loginClick is reset for any result code, including
        // a back press, so the third-party buttons respond again.
        if (requestCode == 1) {//quick_joint_back, whatever JointActivity returns
            loginClick = true;
        }
        // Only a successful return from the register screen (request 0) closes this screen;
        // RESULT_OK for request 1 does nothing more here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0://注册页面返回
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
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
        // The length test runs before the pattern test, so a 10-digit input gets the length
        // message rather than the format one.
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

    /**
     * 登陆函数
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        // showUser(null) asks the platform for the current user's profile. The outcome arrives on
        // this activity's onComplete, onError or onCancel, because it was set as the listener just
        // before.
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * 完成
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the PlatformDb is passed on. The hashMap of profile fields is not used, because
        // AuthHandler reads everything it needs back from the db.
        PlatformDb db = platform.getDb();
        Message msg = authHandler.obtainMessage();
        msg.obj = db;
        authHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        //清除平台用户信息
        clearPlat(platform);
        // Removing the cached platform account first means the next tap starts a new
        // authorization.
        showShortToast(R.string.login_sso_error);
        loginClick = true;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        //清除平台用户信息
        clearPlat(platform);
        showShortToast(R.string.login_sso_cancel);
        loginClick = true;
    }

    /**
     * 清除第三方登陆缓存
     */
    private void clearPlat(Platform platform) {
        // Looks the platform up again by name with this context, and removes its stored account
        // only when it holds a valid one.
        Platform plat1 = ShareSDK.getPlatform(this, platform.getName());
        if (plat1.isValid()) {
            plat1.removeAccount();
        }
    }

    private class AuthHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = new Bundle();
            PlatformDb db = (PlatformDb) msg.obj;
            // The db's platform name picks the branch. Each branch reads the same fields from the
            // ShareSDK platform of that name, so they differ only in platformType. An unknown name
            // leaves only gender in the bundle.
            String platform = db.getPlatformNname();
            int platformType;//1 微信登陆, 2微博登陆,3qq登录
            String platformId;//第三方的用户编号
            if (QQ.NAME.equals(platform)) {//QQ
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                platformId = String.valueOf(qq.getDb().getUserId());
                platformType = Config.LOGIN_TYPE_QQ;
                // name is the platform's getName(), the value JointActivity and LoginBindActivity
                // compare against "QQ", "Wechat" and "SinaWeibo".
                bundle.putString("name", qq.getName());
                bundle.putString("icon", qq.getDb().get("icon"));
                bundle.putString("nickname", qq.getDb().get("nickname"));
                bundle.putString("platformId", platformId);
                bundle.putString("platformType", String.valueOf(platformType));
            } else if (Wechat.NAME.equals(platform)) {//微信
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                platformId = String.valueOf(wechat.getDb().getUserId());
                platformType = Config.LOGIN_TYPE_WECHAT;
                bundle.putString("name", wechat.getName());
                bundle.putString("icon", wechat.getDb().get("icon"));
                bundle.putString("nickname", wechat.getDb().get("nickname"));
                bundle.putString("platformId", platformId);
                bundle.putString("platformType", String.valueOf(platformType));
            } else if (SinaWeibo.NAME.equals(platform)) {//新浪
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                platformId = String.valueOf(weibo.getDb().getUserId());
                platformType = Config.LOGIN_TYPE_WEIBO;
                bundle.putString("name", weibo.getName());
                bundle.putString("icon", weibo.getDb().get("icon"));
                bundle.putString("nickname", weibo.getDb().get("nickname"));
                bundle.putString("platformId", platformId);
                bundle.putString("platformType", String.valueOf(platformType));
            }
            // Gender defaults to male. "m" gives USER_MALE and "f" gives USER_FEMALE, while any
            // other value, including null, stays USER_MALE.
            int gender = Config.USER_MALE;//1男,0女
            String sex = db.getUserGender();
            if ("m".equals(sex)) {
                gender = Config.USER_MALE;
            } else if ("f".equals(sex)) {
                gender = Config.USER_FEMALE;
            }
            bundle.putString("gender", String.valueOf(gender));
            submitOAuthLogin(MyInfoBean.getMyInfoBean().getPushkey(), bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
