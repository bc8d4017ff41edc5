/*
 * Shows the signed-in user's profile from MyInfoBean and lets each row edit one field. Avatar,
 * birthday and sex are changed on this page: the avatar comes from the TuSdk avatar component and
 * is uploaded, the birthday from a DatePickerDialog, and the sex from a single-choice dialog. Each
 * of these posts the account id plus the new value to Server.SITE_UPDATE_INFO and, on success,
 * writes MyInfoBean and refreshes the screen. Name, phone and password open their own pages
 * through startActivityForResult, and onActivityResult copies back the returned name and phone.
 * Both the back key and the back view finish the page with RESULT_OK.
 */
package com.solrolio.caixiangji.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solrolio.caixiangji.common.Config;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.FileUtil;
import com.solrolio.caixiangji.util.HttpRequestUtil;
import com.solrolio.caixiangji.util.HttpResultUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class EditUserActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the results apart; CODE_EDIT_PASSWORD has
     * no branch there, so nothing is refreshed after a password change.
     */
    private static final int CODE_EDIT_NAME = 0;
    private static final int CODE_EDIT_PASSWORD = 1;
    private static final int CODE_EDIT_PHONE = 2;

    //views
    private View  iconView, nameView, birthView, sexView, mobileView,passwordView;
    private CircleImageView ivProfile;
    private TextView tvName,tvBirth,tvSex,tvPhone;


    //data
    private MyInfoBean myInfo;
    /**
     * Read by fixed character positions in showDatePicker, so it must look like "2014-02-11": at
     * least 10 characters, with digits at positions 0–3, 5–6 and 8–9.
     */
    private String birthday;
    /**
     * The decimal index into R.array.sex_type, parsed with Integer.parseInt both in init and on
     * every sex tap.
     */
    private String  sex;

    /**
     * Called back once the filters are loaded, replacing the "initing" status set in initTuSdk
     * with a success message.
     */
    private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {


        // 当滤镜加载完成后回调此处
        @Override
        public void onFilterManagerInited(FilterManager manager) {
            TuSdk.messageHub().showSuccess(EditUserActivity.this, R.string.lsq_inited);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        // initView must run first because init and initEvent use the views it binds.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_user);

        initTitleBar();

        //初始化组件
        initTuSdk();

        iconView = findViewById(R.id.iconView);
        nameView = findViewById(R.id.nameView);
        birthView = findViewById(R.id.birthView);
        sexView = findViewById(R.id.sexView);
        mobileView = findViewById(R.id.mobileView);
        passwordView = findViewById(R.id.passwordView);

        ivProfile = (CircleImageView) findViewById(R.id.ivProfile);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBirth= (TextView) findViewById(R.id.tvBirth);
        tvSex= (TextView) findViewById(R.id.tvSex);
        tvPhone= (TextView) findViewById(R.id.tvPhone);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_edit_user);
    }


    //init sdk
    private void initTuSdk() {
        // Shows the loading status first; checkFilterManager reports completion through
        // mFilterManagerDelegate.
        TuSdk.messageHub().setStatus(this, R.string.lsq_initing);
        TuSdk.checkFilterManager(mFilterManagerDelegate);

    }

    @Override
    protected void init() {
        // Copies the profile from the shared bean into the fields and labels.
        myInfo = MyInfoBean.getInstance();
        ImageLoader.getInstance().displayImage(myInfo.getIcon(), ivProfile);
        tvName.setText(myInfo.getName());

        birthday=myInfo.getBirthday(); //"2014-02-11"
        // The literal text "null" marks an unset birthday. The label says so, but the field takes
        // the default date string so the picker still opens on a parseable date.
        if (birthday.equals("null")){
            birthday=getString(R.string.user_birth_default);
            tvBirth.setText(R.string.user_birth_no);
        }else{
            tvBirth.setText(birthday);
        }
        sex=myInfo.getSex();
        // An unset sex defaults to Config.USER_MALE, so the parseInt below always receives a
        // number string.
        if (sex.equals("null")){
            sex=String.valueOf(Config.USER_MALE);
        }
        int sex_int=Integer.parseInt(sex);
        // Any value other than Config.USER_FEMALE is shown with the male label.
        if (sex_int == Config.USER_FEMALE) {
            tvSex.setText(getString(R.string.user_sex_f));
        }else{
            tvSex.setText(getString(R.string.user_sex_m));
        }
        tvPhone.setText(myInfo.getPhone());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iconView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        birthView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        mobileView.setOnClickListener(this);
        passwordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checked once per click. The back view does not use it, so it works offline.
        boolean isNetReachable = NetWorkUtil.getActiveNetwork(this) != null; //网络

        switch (v.getId()) {
            case R.id.iconView: {
                if (isNetReachable){
                    selectIcon();
                }else{
                    showShortToast(R.string.toast_net_null);
                }
            }
            break;
            case R.id.nameView: {
                if (isNetReachable) {
                    Bundle bundle = new Bundle();
                    // Sends the current name to EditNameActivity under "data"; the result comes
                    // back under "name".
                    String data=(String) tvName.getText();
                    bundle.putString("data", data);
                    startActivityForResult(EditNameActivity.class, bundle, CODE_EDIT_NAME);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
            }
            break;
            case R.id.sexView: {
                if (isNetReachable) {
                    // The stored value becomes the preselected item in the choice dialog.
                    int sex_int=Integer.parseInt(sex);
                    switchSex(sex_int);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
            }
            break;
            case R.id.birthView: {
                if (isNetReachable) {
                    showDatePicker(birthday);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
            }
            break;
            case R.id.mobileView:{
                if (isNetReachable) {
                    // No extras are passed; EditPhoneActivity reads the current number from
                    // MyInfoBean itself.
                    startActivityForResult(EditPhoneActivity.class, null,CODE_EDIT_PHONE);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
            }
            break;
            case R.id.passwordView: {
                if (isNetReachable) {
                    startActivityForResult(EditPasswordActivity.class, null, CODE_EDIT_PASSWORD);
                } else {
                    showShortToast(R.string.toast_net_null);
                }
            }
            break;
            // Same result as the back key in onKeyDown, so the caller sees RESULT_OK both ways.
            case R.id.backView: {
                setResult(RESULT_OK);
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned Intent is read only on RESULT_OK, so a cancelled child page changes
        // nothing.
        if (requestCode == CODE_EDIT_NAME) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                tvName.setText(name);
            }
        } else if (requestCode == CODE_EDIT_PHONE) {
            if (resultCode == RESULT_OK) {
                String phone = data.getStringExtra("data");
                tvPhone.setText(phone);
            }
        }
    }

    //上传头像
    private void uploadIcon(ArrayList<String> images){
        // Converts every path, but only the first one is encoded and sent; an empty list skips the
        // request entirely.
        File[] files = new File[images.size()];
        String[] imageNames = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            String s = images.get(i);
            files[i] = new File(s); // 将数组里面的路径值依次转换成文件值,并放入文件数组
            imageNames[i] = s;        //请求中要求有上传图片的参数
        }
        if (images.size() > 0) {
            HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
            String aid= MyInfoBean.getInstance().getAccoutid();
            httpRequestUtil.set("aid",aid);
            try {
                // If encoding throws, the stack trace is printed and the request is still sent,
                // without an "icon" entry.
                String encodeString= FileUtil.fileToString(imageNames[0]);
                httpRequestUtil.set("icon",encodeString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, String> params = httpRequestUtil.encrypt();
            OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    NetWorkUtil.errorToast(EditUserActivity.this);
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(response);
                    HttpResultUtil httpResultUtil=new HttpResultUtil(response);
                    int code=httpResultUtil.getCode();
                    // Only success is handled here; a failure code produces no message.
                    if (code == Server.RESPONSE_SUCCESS) {
                        showShortToast(R.string.user_icon_success);
                        //获取新的用户头像
                        JSONObject object=httpResultUtil.getJSONObjectByKey("user");
                        MyInfoBean myInfoBean=MyInfoBean.getInstance();
                        myInfoBean.setIcon(object.optString("icon"));
                        ImageLoader.getInstance().displayImage(object.optString("icon"), ivProfile);
                    }
                }
            };
            String url=Server.SITE_UPDATE_INFO;
            OkHttpClientManager.postAsyn(url, params, resultCallback);
        }
    }

    /**
     * bd is final so the callback can store it once the server confirms.
     */
    private void updateBirthday(final String bd){
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        String aid= MyInfoBean.getInstance().getAccoutid();
        httpRequestUtil.set("aid",aid);
        httpRequestUtil.set("birthday", bd);

        HashMap<String, String> params = httpRequestUtil.encrypt();
        String url = Server.SITE_UPDATE_INFO;
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(EditUserActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code== Server.RESPONSE_SUCCESS) {
                    //成功
                    showShortToast(R.string.user_update_success);
                    MyInfoBean myInfoBean=MyInfoBean.getInstance();
                    myInfoBean.setBirthday(bd);
                    // Updating the field as well as the label makes the next date picker open on
                    // the saved date.
                    birthday = bd;
                    tvBirth.setText(bd);
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }


    /**
     * The parameter hides the field of the same name, so the callback writes the field through
     * EditUserActivity.this.
     */
    private void updateSex(final String sex){
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        String aid= MyInfoBean.getInstance().getAccoutid();
        httpRequestUtil.set("aid",aid);
        httpRequestUtil.set("sex", sex);

        HashMap<String, String> params = httpRequestUtil.encrypt();
        String url = Server.SITE_UPDATE_INFO;
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                NetWorkUtil.errorToast(EditUserActivity.this);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(response);
                HttpResultUtil resultUtil = new HttpResultUtil(response);
                int code = resultUtil.getCode();
                if (code== Server.RESPONSE_SUCCESS) {
                    //成功
                    showShortToast(R.string.user_update_success);
                    MyInfoBean myInfoBean=MyInfoBean.getInstance();
                    myInfoBean.setSex(sex);
                    EditUserActivity.this.sex = sex;
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }

    /**
     * The component callback takes the path of the finished image, wraps it in a one-item list and
     * hands it to uploadIcon.
     */
    private void selectIcon() {
        TuAvatarComponent component = TuSdkGeeV1.avatarCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                ArrayList<String>imageArrayList=new ArrayList<>();
                String imagePath=result.imageSqlInfo.path;

                imageArrayList.add(imagePath);
                try {
                    //upload to server
                    uploadIcon(imageArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 配置保存到系统相册的目录名称
        component.componentOption().editTurnAndCutOption().setSaveToAlbumName("caixiangji");

        // 配置滤镜相关信息
        String[] filters = new String[] {
                "SkinNature", "SkinPink", "SkinJelly", "SkinNoir", "SkinRuddy", "SkinPowder", "SkinSugar"
        };
        // Limits the camera to the filter names listed above.
        component.componentOption().cameraOption().setFilterGroup(Arrays.asList(filters));

        // The component closes itself when finished, and its callback starts the upload.
        component.setAutoDismissWhenCompleted(true).showComponent();
    }

    /**
     * Takes the initial date from fixed positions: "2014-02-11" gives year 2014, month "02" minus
     * one (1, because the dialog counts months from zero), and day 11.
     */
    public void showDatePicker(String bd){
        final Calendar calendar = Calendar.getInstance();	//取得Calendar实例
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Gets the month back in the zero-based form that Calendar.set expects, so the
                // formatted date comes out as a normal month number.
                calendar.set(year, monthOfYear, dayOfMonth);	//将选中的年、月、日设到calendar
                String birth=(String)DateFormat.format("yyy-MM-dd", calendar);
                // The label changes only in updateBirthday's success callback, not here.
                updateBirthday(birth);
            }
        }, Integer.valueOf(bd.substring(0, 4)), Integer.valueOf(bd.substring(5,7)) - 1,
                Integer.valueOf(bd.substring(8, 10)));                                        //对话框打开时默认的年月日期
        dialog.show();
    }

    private void switchSex(int i){
        // The item order in R.array.sex_type defines the index values that are stored and sent.
        final String [] sex=getResources().getStringArray(R.array.sex_type);
        // A one-element array gives the anonymous listeners a holder they can write to for the
        // selection.
        final int[] pt = {i};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.user_switch_sex));
        builder.setSingleChoiceItems(sex, i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pt[0] = which;
            }
        });
        builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.button_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label changes before the server answers, and the chosen index is sent as
                // text: the second item sends "1". The field and bean change only on success.
                tvSex.setText(sex[pt[0]]);
                updateSex(String.valueOf(pt[0]));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key is handled; it is consumed and finishes the page with
        // RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
