/*
 * Shows the account page: a profile header whose name and avatar follow the MyInfoBean login flag,
 * and entries that open order, collection, address, points, coupon, sign-in and settings screens.
 * Every click first checks for an active network. Most entries then either open their screen or,
 * when logged out, start LoginActivity for a result, and onActivityResult refreshes the header or
 * continues on to sign-in. The contact entry places a phone call after a runtime CALL_PHONE
 * permission round trip. The activity joins ActivityStackUtil in onCreate and leaves it in
 * onDestroy.
 */
package com.solrolio.caixiangji.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.QiyuUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonActivity extends BaseActivity {

    /**
     * Holds the last call intent built by submitPhoneCall; nothing else here reads it.
     */
    private Intent intent;

    private View vContact, vCustomer, vScore, vCard, vAddress,vCollect;
    private TextView tvLogin, tvSign, tvPaymentNo, tvDeliverNo, tvAllOrder;
    private CircleImageView ivProfile;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code falls through to the superclass.
     */
    private static final int PERMISSIONS_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the shared stack holds this instance only
        // while it is alive.
        ActivityStackUtil.getInstance().addActivity(this);
        // initView must run first: init refreshes tvLogin and ivProfile through showLoginState, and
        // initEvent attaches listeners to the same views.
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_person);
        initTitleBar();

        vContact = findViewById(R.id.vContact);
        vCustomer = findViewById(R.id.vCustomer);
        vScore = findViewById(R.id.vScore);
        vCard = findViewById(R.id.vCard);
        vAddress = findViewById(R.id.vAddress);
        vCollect=findViewById(R.id.vCollect);

        ivProfile = (CircleImageView) findViewById(R.id.ivProfile);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvSign = (TextView) findViewById(R.id.tvSign);
        tvPaymentNo = (TextView) findViewById(R.id.tvPaymentNo);
        tvDeliverNo = (TextView) findViewById(R.id.tvDeliverNo);
        tvAllOrder = (TextView) findViewById(R.id.tvAllOrder);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setRightIcon(R.mipmap.ic_setting);
    }

    @Override
    protected void init() {
        showLoginState();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Every view routes to this activity's onClick, which dispatches on the view id.
        vContact.setOnClickListener(this);
        vCustomer.setOnClickListener(this);
        vAddress.setOnClickListener(this);
        vCollect.setOnClickListener(this);
        vScore.setOnClickListener(this);
        vCard.setOnClickListener(this);

        tvLogin.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        tvPaymentNo.setOnClickListener(this);
        tvDeliverNo.setOnClickListener(this);
        tvAllOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login flag is read before the network check; every entry except contact, online
        // service and settings branches on it.
        MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();
        boolean isLogin = myInfoBean.isLogin();
        // 判断网络
        boolean isNet = NetWorkUtil.getActiveNetwork(this) != null;
        // When offline, no entry does anything but show the toast, including the phone call and
        // settings.
        if (isNet) {
            switch (v.getId()) {
                case R.id.tvLogin://登录
                    if (isLogin) {// 查看信息
                        // Request code 0 makes onActivityResult refresh the header after the edit
                        // or login screen returns RESULT_OK.
                        startActivityForResult(EditUserActivity.class, null, 0);
                    } else {// 登录
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.tvSign://签到
                    if (isLogin) {// 签到
                        startActivity(SignInActivity.class);
                    } else {// 登录
                        // Request code 1 differs from the other login launches: after a successful
                        // login, onActivityResult goes straight on to SignInActivity instead of
                        // refreshing the header.
                        startActivityForResult(LoginActivity.class, null, 1);
                    }
                    break;
                case R.id.tvPaymentNo://待付款
                    if (isLogin) {// 加载订单列表
                        Bundle bundle = new Bundle();
                        // OrderHistoryActivity receives the list kind as an int under the "data"
                        // key; this entry passes 2, and the next two pass 3 and 0.
                        bundle.putInt("data", 2);
                        startActivity(OrderHistoryActivity.class, bundle);
                    } else {// 登录
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.tvDeliverNo://待收货
                    if (isLogin) {// 加载订单列表
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", 3);
                        startActivity(OrderHistoryActivity.class, bundle);
                    } else {// 登录
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.tvAllOrder://全部订单
                    if (isLogin) {// 加载订单列表
                        Bundle bundle = new Bundle();
                        bundle.putInt("data", 0);
                        startActivity(OrderHistoryActivity.class, bundle);
                    } else {// 登录
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.vCollect://商品收藏
                    if (isLogin) {// 商品收藏列表
                        startActivity(ProductCollectActivity.class);
                    } else {// 登录
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.vAddress://管理收货地址
                    if (isLogin) {// 管理收货地址
                        startActivity(AddressActivity.class);
                    } else {// 登录
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.vScore://积分
                    if (isLogin) {// 积分
                        // The points entry opens the same SignInActivity as the sign-in entry.
                        startActivity(SignInActivity.class);
                    } else {
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.vCard://优惠券
                    if (isLogin) {// 优惠券列表
                        startActivity(TicketActivity.class);
                    } else {
                        startActivityForResult(LoginActivity.class, null, 0);
                    }
                    break;
                case R.id.vContact:// 呼叫客服
                    // This may only request the permission; in that case the call itself happens
                    // later in onRequestPermissionsResult.
                    callPhone();
                    break;
                case R.id.vCustomer://在线客服

                    // The online service session is not gated on login, and all extra arguments
                    // are null.
                    QiyuUtil.consultService(this, null, null, null);
                    break;
                case R.id.vRight:// 设置
                    startActivity(SettingActivity.class);
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断返回状态
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    showLoginState();
                    break;
                case 1:
                    startActivity(SignInActivity.class);
                    break;
            }
        }
    }

    /**
     * 判断是否已登录（头像）
     */
    private void showLoginState() {
        // Example: when logged out, the header shows the mine_nologin string and the bundled
        // avatar; when logged in, it shows the stored name and lets ImageLoader load the icon URL
        // into the circular view asynchronously.
        MyInfoBean myInfoBean = MyInfoBean.getInstance();
        boolean isLogin = myInfoBean.isLogin();
        if (!isLogin) {// 未登录
            tvLogin.setText(getResources().getString(R.string.mine_nologin));
            ivProfile.setImageResource(R.mipmap.ic_person_avatar);
        } else {// 已登录
            tvLogin.setText(myInfoBean.getName());
            ImageLoader.getInstance().displayImage(MyInfoBean.getInstance().getIcon(), ivProfile);
        }
    }

    public void callPhone() {
        // The runtime permission is checked on every call because it can be revoked between calls;
        // when it is missing, the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_CALL_PHONE);
        } else {
            submitPhoneCall();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_CALL_PHONE) {
            // 请求被取消时结果为空
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A denied or cancelled request only shows a toast and does not ask again.
                showShortToast(R.string.toast_permission_no);
            } else {
                submitPhoneCall();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 提交拨打号码
     */
    private void submitPhoneCall() {
        String phoneNumber = "400-123-4567";
        // Dashes are stripped before building the tel: URI, so for example "1-2-3" becomes
        // "tel:123".
        String tel = "tel:" + phoneNumber.replace("-", "");
        // ACTION_CALL dials directly, without the dialer's confirmation step, which is why
        // CALL_PHONE must be granted first.
        intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // tvLogin is null only before initView has bound the views; otherwise the header is
        // refreshed each time the page returns to the foreground, picking up a login or logout
        // done on other screens.
        if (tvLogin != null) {
            showLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the stack it joined in onCreate.
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
