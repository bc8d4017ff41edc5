/*
 * Lets the user add a new address or edit one passed in through the intent, then posts it to the
 * server. init fills a province/city picker from an asset file. If an AddressBean arrived, init
 * also pre-fills the fields and switches to edit mode. Tapping save validates the phone and the
 * other fields, then calls addAddress or updateAddress according to editType. The prov and city
 * fields are shared by the edit pre-fill, the picker callback and the save step. The saveClick
 * flag blocks repeat submissions until a request errors or the server answers with a non-success
 * code.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.AddressBean;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.solrolio.caixiangji.util.ProvinceCityDatasUtil;
import com.solrolio.caixiangji.util.RegexpUtil;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加/编辑地址
 */
public class EditAddressActivity extends BaseActivity {

    /**
     * Input views found in initView; their trimmed text is read on save.
     */
    private EditText etName, etMobile, etAddress;
    private TextView tvArea;
    private OptionsPickerView pvOptions;
    /**
     * provinceList.get(i) names province i and cityList.get(i) holds that province's cities, so
     * both lists are addressed by the same first index.
     */
    private ArrayList<String> provinceList;
    private ArrayList<ArrayList<String>> cityList;
    /**
     * Set either from the AddressBean in edit mode or from the picker. They are sent as separate
     * request params, while tvArea only displays them joined.
     */
    private String prov, city;
    private AddressBean addressBean;
    private int editType;//1添加 2编辑
    private InputMethodManager manager;
    /**
     * True means a save may be sent. It is cleared when a request starts and set back only on
     * error or a non-success code, so a successful save leaves it false while the screen finishes.
     */
    private boolean saveClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must run before init, which writes into the views it finds.
        // init must run before initEvent, which sets a listener on the pvOptions built in init.
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_address);
        initTitleBar();
        etName = (EditText) findViewById(R.id.etName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etAddress = (EditText) findViewById(R.id.etAddress);
        tvArea = (TextView) findViewById(R.id.tvArea);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_address);
        setRight(R.string.button_save);
    }

    @Override
    protected void init() {
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();

        pvOptions = new OptionsPickerView(this);
        // The same JSON text feeds both parsers, which keeps province and city indices aligned.
        String JSONString = ProvinceCityDatasUtil.readAssets(this, "province_city.txt");// 获取Assets中的txt中的Json数据
        provinceList = ProvinceCityDatasUtil.getJSONParserProvince(JSONString, "province");
        cityList = ProvinceCityDatasUtil.getJSONParserCity(JSONString, "city");

        // Both lists are handed over together so the second column is chosen by the index of the
        // first.
        pvOptions.setPicker(provinceList, cityList, true);
        pvOptions.setTitle(getString(R.string.address_select));// 选择器标题
        pvOptions.setCyclic(false, false, false);// 设置能否循环，连动选择器不支持循环
        pvOptions.setSelectOptions(0, 1);//设置默认其实选项的index

        // The extra key is spelled exactly as shown, so the launching screen must use the
        // identical string. When the key is absent, the screen stays in add mode.
        addressBean = (AddressBean) getIntent().getSerializableExtra("addresssbean");
        if (addressBean != null) {
            editType = 2;
            etName.setText(addressBean.getName());
            etMobile.setText(addressBean.getMobile());
            etAddress.setText(addressBean.getAddress());
            prov = addressBean.getProv();
            city = addressBean.getCity();
            // Pre-filling tvArea means the area check in onClick passes without opening the
            // picker.
            tvArea.setText(prov + city);
        } else {
            editType = 1;
        }
        // Kept for hideKeyboard.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //软键盘默认不弹出
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Area taps and the save button (tvRight) are both handled in the same onClick switch.
        tvArea.setOnClickListener(this);
        // 地址选择事件，根据省市区的index获取各自的内容
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only two lists were given to the picker, so options3 is ignored. For example,
                // options1=2 and option2=0 pick the first city of the third province.
                prov = provinceList.get(options1);
                city = cityList.get(options1).get(option2);
                tvArea.setText(prov + " " + city);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The network check wraps the whole switch. Offline, even opening the area picker is
        // blocked and only the toast appears.
        boolean netState = NetWorkUtil.getActiveNetwork(this) != null;
        if (netState) {
            switch (v.getId()) {
                case R.id.tvRight://保存
                    // phoneForm shows its own toast and returns null on failure, so none of the
                    // other fields are checked then.
                    String mobile = phoneForm();
                    if (mobile != null) {
                        String name = etName.getText().toString().trim();
                        String area = tvArea.getText().toString().trim();
                        String address = etAddress.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            showShortToast(R.string.address_name_empty);
                            // break leaves the switch without sending anything, and saveClick
                            // stays unchanged.
                            break;
                        }
                        // The area check reads tvArea's text, which is only filled by the edit
                        // pre-fill or a picker selection.
                        if (TextUtils.isEmpty(area)) {
                            showShortToast(R.string.address_area_empty);
                            break;
                        }
                        if (TextUtils.isEmpty(address)) {
                            showShortToast(R.string.address_detail_empty);
                            break;
                        }
                        // This guard drops repeated taps while a request is in flight.
                        if (saveClick) {
                            saveClick = false;
                            // Any value other than 1 takes the update path, which relies on
                            // addressBean being non-null.
                            if (editType == 1) {
                                addAddress(name, mobile, prov, city, address);
                            } else {
                                updateAddress(name, mobile, prov, city, address);
                            }
                        }
                    }
                    break;
                case R.id.tvArea://省市
                    // Hiding the keyboard first keeps it from covering the picker.
                    hideKeyboard();
                    pvOptions.show();
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    /**
     * 添加地址
     */
    private void addAddress(String name, String mobile, String prov, String city, String address) {
        // Params are collected here, and encrypt() returns the map that is actually posted.
        HttpRequestUtil req = new HttpRequestUtil();
        req.set("aid", MyInfoBean.getInstance().getAccoutid());
        req.set("name", name);
        req.set("phone", mobile);
        req.set("prov", prov);
        req.set("city", city);
        req.set("address", address);
        // New addresses are always sent as non-default ("0").
        req.set("isdefault","0");
        HashMap<String, String> params = req.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_ADD_ADDRESS, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Re-enables saving so the user can retry after a transport failure.
                saveClick = true;
                NetWorkUtil.errorToast(EditAddressActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.address_add_success);
                    // Reports success to the launching activity before closing.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A non-success code shows no message; it only re-enables saving.
                    saveClick = true;
                }

            }
        });
    }

    /**
     * 更新地址
     */
    private void updateAddress(String name, String mobile, String prov, String city, String address) {
        HttpRequestUtil req = new HttpRequestUtil();
        req.set("aid", MyInfoBean.getInstance().getAccoutid());
        // The server identifies the record by this id. It exists only in edit mode, which is the
        // only way to reach this method.
        req.set("id", addressBean.getId());
        req.set("name", name);
        req.set("phone", mobile);
        req.set("prov", prov);
        req.set("city", city);
        req.set("address", address);
        // Unlike addAddress, no isdefault field is sent here.
        HashMap<String, String> params = req.encrypt();
        OkHttpClientManager.postAsyn(Server.SITE_UPDATE_ADDRESS, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                saveClick = true;
                NetWorkUtil.errorToast(EditAddressActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil result = new HttpResultUtil(response);
                int code = result.getCode();
                if (code == Server.RESPONSE_SUCCESS) {
                    showShortToast(R.string.address_update_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    saveClick = true;
                }

            }
        });
    }

    /**
     * 手机验证
     */
    @Nullable
    private String phoneForm() {
        // The checks run in order: empty, then length, then RegexpUtil. For example, the 10-digit
        // "1380013800" fails the length check and never reaches the regex.
        String phone = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showShortToast(R.string.login_account_empty);
            return null;
        }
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
     * 隐藏输入板
     */
    private void hideKeyboard() {
        // Hides only when the window's input mode isn't exactly SOFT_INPUT_STATE_HIDDEN and a
        // focused view exists to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the shared stack drops this screen once it is
        // destroyed.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
