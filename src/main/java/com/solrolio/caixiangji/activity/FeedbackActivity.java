/*
 * Sends user feedback together with a contact phone. The title bar's right button, tvRight, acts
 * as submit. onClick first needs an active network and a non-empty trimmed content. Then phoneForm
 * checks the phone, showing a toast and returning null on the first rule that fails. Only when
 * both pass does submitFeedback post the content, the phone and the stored account id. A success
 * code shows a toast and closes the screen; any other code shows a failure toast and keeps the
 * input for another try.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.RegexpUtil;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

    /**
     * Both fields are read only when submit is pressed, not while typing.
     */
    private EditText etPhone;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the activity stack stays balanced.
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        initTitleBar();
        etPhone = (EditText) findViewById(R.id.etPhone);
        etContent = (EditText) findViewById(R.id.etContent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_feedback);
        // The right-hand title button is the submit control handled as tvRight in onClick.
        setRight(R.string.button_submit);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checked before any validation, so with no network nothing is validated and only a toast
        // is shown.
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        if (isNet) {
            switch (v.getId()) {
                case R.id.tvRight:
                    // Trimmed first, so content made only of spaces counts as empty and is
                    // rejected.
                    String content = etContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showShortToast(R.string.feedback_content);
                    } else {
                        String phone = phoneForm();
                        // A null here means phoneForm has already shown the reason, so nothing
                        // more is done.
                        if (phone != null) {
                            submitFeedback(content,phone);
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

    /**
     * 提交意见反馈
     * @param content
     * @param phone
     */
    private void submitFeedback(String content,String phone) {
        HttpRequestUtil request = new HttpRequestUtil();
        // The account id is read from the shared MyInfoBean instance at send time and sent as
        // "aid".
        request.set("aid",MyInfoBean.getInstance().getAccoutid());
        request.set("content",content);
        request.set("contact",phone);
        HashMap<String, String> params = request.encrypt();

        OkHttpClientManager.postAsyn(Server.SITE_FEEDBACK, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(FeedbackActivity.this);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.feedback_success);
                    // The activity closes only on success; on failure it stays open with its
                    // fields intact.
                    finish();
                } else {
                    showShortToast(R.string.feedback_fail);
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
        // The three checks run in order, and only the first failure is reported. For example,
        // "1380013800" has 10 characters, so it gets the length toast and the regex is never
        // tried.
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
