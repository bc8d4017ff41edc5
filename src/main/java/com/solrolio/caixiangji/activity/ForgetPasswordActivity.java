/*
 * Resets a forgotten password through a phone code, in three chained requests. Pressing tvCode
 * validates the phone, starts the countdown and asks the server to send a code. Pressing the right
 * title button validates the phone and the typed code and calls validateCode. Its success callback
 * checks the two new-password fields and then calls submitModify. That call posts the MD5 of the
 * new password and, on success, stops the timer and closes the screen. The phone field and
 * timeCounter are shared between the click handler, the callbacks and onDestroy.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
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

/**
 * 忘记密码--->修改密码
 */

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Clear buttons: each one empties the matching EditText in onClick.
     */
    private ImageView ivCodeDel;
    private ImageView ivNewDel;
    private ImageView ivConfirmDel;
    private EditText etPhone;
    private EditText etCode;
    private EditText etNew;
    private EditText etConfirm;
    private TextView tvCode;

    /**
     * The last phone number that passed phoneForm; each tvCode or tvRight click overwrites it, or
     * sets it to null when validation fails.
     */
    private String phone;
    /**
     * A single countdown instance, reused for every code request and cancelled both on success and
     * in onDestroy.
     */
    private TimeCounter timeCounter;
    /**
     * Result codes these three endpoints are compared against. In sendCode and validateCode, a
     * code other than these two shows nothing.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_ERROR = 1;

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
        setContentView(R.layout.activity_forget_password);
        initTitleBar();
        ivCodeDel = (ImageView) findViewById(R.id.ivCodeDel);
        ivNewDel = (ImageView) findViewById(R.id.ivNewDel);
        ivConfirmDel = (ImageView) findViewById(R.id.ivConfirmDel);

        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        etNew = (EditText) findViewById(R.id.etNew);
        etConfirm = (EditText) findViewById(R.id.etConfirm);

        tvCode = (TextView) findViewById(R.id.tvCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_forget_password);
        // The right title button submits the reset and is handled as tvRight in onClick.
        setRight(R.string.button_edit);
    }

    @Override
    protected void init() {
        // Total duration and tick interval both come from Config; the same object is restarted
        // each time a code is requested.
        timeCounter = new TimeCounter(Config.TIME_VALIDATE_CODE, Config.FREQ_VALIDATE_CODE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Routes these views to this activity's onClick, which dispatches them by view id.
        tvCode.setOnClickListener(this);
        ivCodeDel.setOnClickListener(this);
        ivNewDel.setOnClickListener(this);
        ivConfirmDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Computed for every click, but only the two server actions check it; clearing a field
        // works offline.
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        switch (v.getId()) {
            case R.id.ivCodeDel:
                etCode.setText("");
                break;
            case R.id.ivNewDel:
                etNew.setText("");
                break;
            case R.id.ivConfirmDel:
                etConfirm.setText("");
                break;
            case R.id.tvCode:
                if (isNet) {
                    phone = phoneForm();
                    if (phone != null) {
                        // The countdown is started before the request is sent, so tvCode is
                        // disabled right away, whatever the request's outcome.
                        timeCounter.start();
                        sendCode(phone);
                    }
                } else {
                    showShortToast(R.string.toast_net_null);
                }

                break;
            case R.id.tvRight:
                if (isNet) {
                    phone = phoneForm();
                    if (phone != null) {
                        String code = etCode.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            showShortToast(R.string.login_code_empty);
                        } else {
                            // The code is checked on the server first; the password fields are
                            // read only after that check succeeds.
                            validateCode(code,phone);
                        }
                    }
                } else {
                    showShortToast(R.string.toast_net_null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     * @param phone
     */
    private void sendCode(String phone) {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("phone",phone);
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_SEND_CODE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(ForgetPasswordActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == CODE_OK) {
                    showShortToast(R.string.login_send_validate);
                } else if (code == CODE_ERROR) {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 验证验证码是否正确
     * @param code
     * @param phone
     */
    private void validateCode(String code,final String phone) {
        // phone is final because the response callback passes it on to submitModify.
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("code",code);
        request.set("phone",phone);
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_VALIDATE_CODE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(ForgetPasswordActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == CODE_OK) {
                    // The fields are read when the response arrives, so edits made while the
                    // request was pending are the ones used.
                    String newPassword = etNew.getText().toString().trim();
                    String confirm = etConfirm.getText().toString().trim();
                    if (TextUtils.isEmpty(newPassword)) {
                        showShortToast(R.string.user_password_new_empty);
                    } else if (TextUtils.isEmpty(confirm)) {
                        showShortToast(R.string.user_password_confirm_empty);
                    } else if (!newPassword.equals(confirm)) {
                        showShortToast(R.string.user_update_password_diff);
                    } else {
                        submitModify(phone,newPassword);
                    }
                } else if (code == CODE_ERROR) {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 提交修改密码
     * @param phone
     * @param newPassword
     */
    private void submitModify(String phone,String newPassword) {
        HttpRequestUtil request = new HttpRequestUtil();
        request.set("phone",phone);
        // Only the MD5 of the trimmed new password is sent, never the plain text.
        request.set("password",Md5Util.getMD5(newPassword));
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_FORGET_PWD, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(ForgetPasswordActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == CODE_OK) {
                    showShortToast(R.string.user_update_success);
                    // Cancelled before finish so the timer does not keep ticking and updating
                    // tvCode after the screen closes.
                    timeCounter.cancel();
                    finish();
                } else {
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 验证电话号码
     * @return
     */
    @Nullable
    private String phoneForm() {
        // Returns null after a toast on the first failed rule: empty, not 11 characters, or
        // rejected by RegexpUtil.isMobileNO. Otherwise it returns the trimmed number.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showShortToast(R.string.login_account_empty);
            phone = null;
        } else if (phone.length() != 11) {
            showShortToast(R.string.user_phone_len_error);
            phone = null;
        } else if (!RegexpUtil.isMobileNO(phone)) {
            showShortToast(R.string.user_phone_format_error);
            phone = null;
        }
        return phone;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so onTick and onFinish do not touch tvCode after destruction.
        timeCounter.cancel();
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * Drives the tvCode button: it stays disabled while counting down and is re-enabled with new
     * text when the countdown finishes.
     */
    private class TimeCounter extends CountDownTimer {

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvCode.setText(getString(R.string.login_validate_reobtain));
            tvCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick so the button stays locked for the whole countdown.
            tvCode.setClickable(false);
            // Integer division shows whole seconds left. For example, 59500 ms displays as 59.
            tvCode.setText(String.format(getString(R.string.login_validate_resend),millisUntilFinished/1000));
        }
    }
}
