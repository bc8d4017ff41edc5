/*
 * Lets the signed-in user replace their phone number through three chained server calls. Tapping
 * the code button checks the typed number, starts a countdown that locks that button, and asks the
 * server to send a code. Tapping the right button checks both the number and the code and posts
 * them for checking; only when that succeeds does updatePhone post the number against the account
 * id. Each request is built by HttpRequestUtil.encrypt and sent with OkHttpClientManager.postAsyn,
 * and transport errors go to NetWorkUtil.errorToast. A successful update writes the number into
 * the shared MyInfoBean, cancels the countdown and returns the number to the caller with
 * RESULT_OK.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.RegexpUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class EditPhoneActivity extends BaseActivity {
    //timer
    private class TimeCounter extends CountDownTimer {

        /**
         * Both values are in milliseconds and are passed straight to CountDownTimer.
         */
        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs once when the countdown ends and unlocks the button so a new code can be
            // requested.
            tvCode.setText(getString(R.string.login_validate_reobtain));
            tvCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locks the button on every tick. The seconds shown are truncated, so 59400 ms
            // remaining is shown as 59.
            tvCode.setClickable(false);
            tvCode.setText(String.format(getString(R.string.login_validate_resend), millisUntilFinished / 1000));
        }
    }

    //views
    private TextView tvPhone,tvCode;
    private EditText etPhone,etCode;
    /**
     * Created in init and used by onClick, updatePhone and onDestroy, so init must run before any
     * of those.
     */
    private TimeCounter timeCounter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the page with ActivityStackUtil; onDestroy removes it again.
        ActivityStackUtil.getInstance().addActivity(this);
        // The views must be bound first, because init writes to tvPhone and initEvent attaches a
        // listener to tvCode.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_phone);

        initTitleBar();

        tvPhone = (TextView) findViewById(R.id.tvPhone);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_edit_phone);
        setRight(R.string.button_edit);
    }

    @Override
    protected void init() {
        // Shows the number currently stored in MyInfoBean, not what the user is typing.
        tvPhone.setText(String.format(getString(R.string.user_phone_current),MyInfoBean.getInstance().getPhone()));
        // Config.TIME_VALIDATE_CODE sets the total lock time and Config.FREQ_VALIDATE_CODE sets
        // how often the label refreshes.
        timeCounter = new TimeCounter(Config.TIME_VALIDATE_CODE, Config.FREQ_VALIDATE_CODE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The network check covers every button here; with no active network, only a toast appears
        // and nothing is sent.
        boolean isNetReachable = NetWorkUtil.getActiveNetwork(this) != null; //网络
        if (isNetReachable) {
            switch (v.getId()) {
                // Submit path: phoneForm shows its own toast and returns null on a bad number, so
                // nothing further happens in that case.
                case R.id.tvRight: {
                    String phone = phoneForm();
                    if (phone != null) {
                        String code = etCode.getText().toString().trim();
                        // An empty or whitespace-only code stops the submit before any request is
                        // made.
                        if (TextUtils.isEmpty(code)) {
                            showShortToast(R.string.login_code_empty);
                        } else {
                            validateCode(code, phone);
                        }
                    }
                }
                break;
                case R.id.tvCode: {
                    String phone = phoneForm();
                    if (phone!=null) {
                        // The countdown starts before the request goes out, so the button stays
                        // locked until it finishes even if sending fails.
                        timeCounter.start();
                        sendCode(phone);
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


    //获取验证码
    private void sendCode(String phone) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        httpRequestUtil.set("phone", phone);

        // Builds the request body from the single "phone" entry.
        HashMap<String, String> params = httpRequestUtil.encrypt();
        String url = Server.SITE_SEND_CODE;
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(EditPhoneActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                // Only the success and error codes get a message; any other code returns silently.
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.login_send_validate);
                } else if (code == Server.RESPONSE_ERROR) {
                    showShortToast(resultUtil.getMsg());
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }

    //验证验证码
    private void validateCode(String code,final String phoneNum) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        httpRequestUtil.set("code", code);
        httpRequestUtil.set("phone", phoneNum);


        HashMap<String, String> params = httpRequestUtil.encrypt();
        String url = Server.SITE_VALIDATE_CODE;
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(EditPhoneActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    // The update is sent only after the server accepts the code, so a wrong code
                    // never changes the stored number.
                    updatePhone(phoneNum);
                } else if (code == Server.RESPONSE_ERROR) {
                    showShortToast(resultUtil.getMsg());
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }


    private void updatePhone(final String phone) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        // The account id identifies whose record the update changes.
        String aid = MyInfoBean.getInstance().getAccoutid();
        httpRequestUtil.set("aid",aid);
        httpRequestUtil.set("phone", phone);

        HashMap<String, String> params = httpRequestUtil.encrypt();
        String url = Server.SITE_UPDATE_INFO;
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(EditPhoneActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                // Every code other than success is shown as "number already used", including
                // unrelated server errors.
                if (code== Server.RESPONSE_SUCCESS) {
                    //成功
                    showShortToast(R.string.user_update_success);
                    MyInfoBean myInfoBean=MyInfoBean.getInstance();
                    // Updates the shared bean so other screens read the new number without
                    // reloading it.
                    myInfoBean.setPhone(phone);
                    //timer
                    timeCounter.cancel();
                    Intent intent=new Intent();
                    // The "data" key is the one EditUserActivity reads back for its phone request.
                    intent.putExtra("data",phone);
                    setResult(RESULT_OK,intent);
                    finish();
                } else{
                    //失败
                    showShortToast(R.string.user_phone_used);
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }


    /**
     * Returns the trimmed number, or null after showing exactly one toast that explains the
     * problem.
     */
    @Nullable
    private String phoneForm() {
        String phone = etPhone.getText().toString().trim();
        // Only an entry of exactly 11 characters after trimming gets past this check; a
        // 10-character entry gets the length error toast.
        if (phone != null && phone.trim().length() == 11) {
            if (TextUtils.isEmpty(phone)) {
                showShortToast(R.string.login_account_empty);
            } else if (!RegexpUtil.isMobileNO(phone)) {
                showShortToast(R.string.user_phone_format_error);
            } else {
                return phone;
            }
        } else {
            showShortToast(R.string.user_phone_len_error);
        }
        return null;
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
        // Stops the ticks once the page is gone; a paused page keeps counting down.
        timeCounter.cancel();
        // Matches the addActivity call in onCreate.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
