/*
 * Changes the account password through three fields (old, new and confirm), each with its own
 * clear button. Save requires all three to be non-empty and the new value to equal the
 * confirmation. It then posts MD5 hashes of the old and new passwords, with the account id and
 * phone from MyInfoBean, to the same update-info endpoint used for nickname edits. Success shows a
 * toast and closes the screen; failure shows the server's message.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.Md5Util;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 修改密码
 */
public class EditPasswordActivity extends BaseActivity {

    /**
     * Each clear button empties only its own field; the cases are matched by view id in onClick.
     */
    private ImageButton ivOldDel, ivNewDel, ivConfirmDel;
    private EditText etOld, etNew, etConfirm;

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
        setContentView(R.layout.activity_edit_password);
        initTitleBar();
        ivOldDel = (ImageButton) findViewById(R.id.ivOldDel);
        ivNewDel = (ImageButton) findViewById(R.id.ivNewDel);
        ivConfirmDel = (ImageButton) findViewById(R.id.ivConfirmDel);
        etOld = (EditText) findViewById(R.id.etOld);
        etNew = (EditText) findViewById(R.id.etNew);
        etConfirm = (EditText) findViewById(R.id.etConfirm);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_edit_password);
        setRight(R.string.button_save);
    }

    /**
     * Nothing is pre-filled, so all three fields start empty.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ivOldDel.setOnClickListener(this);
        ivNewDel.setOnClickListener(this);
        ivConfirmDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the save case checks connectivity; the clear buttons work offline.
        boolean netState = NetWorkUtil.getActiveNetwork(this) != null;
        switch (v.getId()) {
            case R.id.tvRight:
                if (netState) {
                    // Values are trimmed before validation and hashing, so "  abc " is treated as
                    // "abc".
                    String old = etOld.getText().toString().trim();
                    String newP = etNew.getText().toString().trim();
                    String confirm = etConfirm.getText().toString().trim();
                    if (TextUtils.isEmpty(old)) {
                        showShortToast(R.string.user_password_old_empty);
                        return;
                    }
                    if (TextUtils.isEmpty(newP)) {
                        showShortToast(R.string.user_password_new_empty);
                        return;
                    }
                    if (TextUtils.isEmpty(confirm)) {
                        showShortToast(R.string.user_password_confirm_empty);
                        return;
                    }
                    // Only the new password and the confirmation are compared. Reusing the old
                    // password, or any length, passes this step.
                    if (!newP.equals(confirm)) {
                        showShortToast(R.string.user_update_password_diff);
                        return;
                    }
                    // No re-entry guard exists, so each passing tap sends another request.
                    updatePassword(old, newP);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
                break;
            case R.id.ivOldDel:
                etOld.setText("");
                break;
            case R.id.ivNewDel:
                etNew.setText("");
                break;
            case R.id.ivConfirmDel:
                etConfirm.setText("");
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePassword(final String old, String newP) {
        HttpRequestUtil req = new HttpRequestUtil();
        MyInfoBean info = MyInfoBean.getInstance();
        req.set("aid", info.getAccoutid());
        // The phone comes from the stored MyInfoBean, not from any field on this screen.
        req.set("phone", info.getPhone());
        // Only the MD5 digests are put in the params; encrypt() then processes the whole map.
        req.set("newpassword", Md5Util.getMD5(newP));
        req.set("password", Md5Util.getMD5(old));
        HashMap<String, String> params = req.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_UPDATE_INFO, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(EditPasswordActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.d(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                // On success, the screen closes without setting a result.
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.user_update_success);
                    finish();
                }else{
                    // On failure, the server's message is shown and the typed fields are kept for
                    // another attempt.
                    showShortToast(result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the shared activity stack, pairing with addActivity in
        // onCreate.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
