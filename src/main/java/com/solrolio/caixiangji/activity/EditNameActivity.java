/*
 * Edits the user's nickname. The current name arrives as the "data" extra and fills the field.
 * Save trims the input, rejects an empty or unchanged name and posts the new one to the
 * update-info endpoint. On success, it stores the name in the shared MyInfoBean and returns it to
 * the caller under "name". The delete button clears the field.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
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
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 修改昵称
 */
public class EditNameActivity extends BaseActivity {

    private EditText etName;
    private ImageButton ivDel;
    /**
     * Holds the passed-in name first, then the trimmed input once save is tapped.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        // initView must precede init, which writes into etName, and initEvent, which sets a
        // listener on ivDel.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_name);
        initTitleBar();
        ivDel = (ImageButton) findViewById(R.id.ivDel);
        etName = (EditText) findViewById(R.id.etName);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_edit_name);
        setRight(R.string.button_save);
    }

    @Override
    protected void init() {
        name = getIntent().getStringExtra("data");
        etName.setText(name);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ivDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the save case uses the network state, so the clear button still works offline.
        boolean netState = NetWorkUtil.getActiveNetwork(this) != null;
        switch (v.getId()) {
            case R.id.tvRight:
                if (netState) {
                    name = etName.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showShortToast(R.string.user_update_name);
                        return;
                    }
                    // The input is compared with the name in MyInfoBean rather than the intent
                    // extra. An identical name is rejected without sending a request.
                    if (name.equals(MyInfoBean.getInstance().getName())){
                        showShortToast(R.string.user_update_name_same);
                        return;
                    }
                    // No re-entry guard exists here, so each passing tap sends another request.
                    updateUserName(name);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
                break;
            case R.id.ivDel:
                etName.setText("");
                break;
        }
    }

    /**
     * 更新昵称
     */
    private void updateUserName(final String name) {
        HttpRequestUtil req = new HttpRequestUtil();
        req.set("aid", MyInfoBean.getInstance().getAccoutid());
        req.set("nickname", name);
        HashMap<String, String> params = req.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_UPDATE_INFO, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(EditNameActivity.this);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                // A non-success code does nothing, and the screen stays open.
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.user_update_success);
                    MyInfoBean info = MyInfoBean.getInstance();
                    // Updating the singleton lets other code that reads MyInfoBean see the new
                    // name.
                    info.setName(name);
                    Intent intent = new Intent();
                    // The caller reads the new name from the "name" extra of the result.
                    intent.putExtra("name", name);
                    setResult(RESULT_OK, intent);
                    finish();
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
