/*
 * Side drawer that shows the user's login state and sends each menu tap to a screen. onCreateView
 * inflates the layout once and then runs initView, init and initEvent in that order, so the views
 * are bound before showLoginState and the click listeners use them. Every tap in onClick first
 * needs an active network. The order, collection, address, points and voucher items, and the
 * avatar and name, open the login screen instead when the user is not logged in. Screens started
 * with request code 0 refresh the header when they return RESULT_OK, and onResume refreshes it as
 * well.
 */
package com.solrolio.caixiangji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.activity.AddressActivity;
import com.solrolio.caixiangji.activity.EditUserActivity;
import com.solrolio.caixiangji.activity.LoginActivity;
import com.solrolio.caixiangji.activity.OrderHistoryActivity;
import com.solrolio.caixiangji.activity.ProductCollectActivity;
import com.solrolio.caixiangji.activity.RuleActivity;
import com.solrolio.caixiangji.activity.SettingActivity;
import com.solrolio.caixiangji.activity.SignInActivity;
import com.solrolio.caixiangji.activity.TicketActivity;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.solrolio.caixiangji.util.QiyuUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * DESCRIPTION:侧边抽屉容器Fragment
 */

public class DrawerFragment extends BaseFragment {


  // 定义各个View变量
  private View vSetting;
  private View vRule;
  private View vContact;
  private View vCustomer;
  private TextView tvLogin;
  private CircleImageView ivProfile; // 用户头像
  private View vOrder;// 我的订单
  private View vCollect;// 我的收藏
  private View vAddress;// 收货地址
  private View vScore;// 积分签到
  private View vCard;// 购物代金券

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    // The inflated view is kept in the inherited rootView and reused. On later calls it is first
    // detached from its old parent, because a view that already has a parent cannot be added to a
    // new container.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_left_drawer, null);
      initView();
      init();
      initEvent();
    } else {
      ViewGroup vg = (ViewGroup) rootView.getParent();
      if (vg != null) {
        vg.removeView(rootView);
      }
    }
    return rootView;
  }

  @Override protected void initView() {
    // 绑定各个View变量
    vSetting = rootView.findViewById(R.id.vSetting);
    vRule = rootView.findViewById(R.id.vRule);
    vContact = rootView.findViewById(R.id.vContact);
    vCustomer = rootView.findViewById(R.id.vCustomer);
    vOrder = rootView.findViewById(R.id.vOrder);
    vScore = rootView.findViewById(R.id.vScore);
    vCard = rootView.findViewById(R.id.vCard);
    vAddress = rootView.findViewById(R.id.vAddress);
    vCollect = rootView.findViewById(R.id.vCollect);
    ivProfile = (CircleImageView) rootView.findViewById(R.id.ivProfile);
    tvLogin = (TextView) rootView.findViewById(R.id.tvLogin);
  }

  @Override protected void init() {
    // 检测是否登录
    showLoginState();
  }

  @Override protected void initEvent() {
    vSetting.setOnClickListener(this);
    vRule.setOnClickListener(this);
    vContact.setOnClickListener(this);
    vCustomer.setOnClickListener(this);
    vAddress.setOnClickListener(this);
    vCollect.setOnClickListener(this);
    vScore.setOnClickListener(this);
    vCard.setOnClickListener(this);
    vOrder.setOnClickListener(this);
    tvLogin.setOnClickListener(this);
    ivProfile.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    MyInfoBean myInfoBean = MyInfoBean.getMyInfoBean();
    boolean isLogin = myInfoBean.isLogin();
    // With no active network, no item does anything except show a toast, including the rules, dial
    // and service items that need no login.
    boolean isNetAlive = NetWorkUtil.getActiveNetwork(getActivity()) != null;
    if (isNetAlive) {
      switch (v.getId()) {
        case R.id.vSetting:// 点击设置
          // Request code 0 makes onActivityResult refresh the header when the settings screen
          // returns RESULT_OK.
          startActivityForResult(SettingActivity.class, null, 0);
          break;


        case R.id.vRule:// 点击活动规则
          startActivity(RuleActivity.class);
          break;

        case R.id.vContact:// 点击联系我们
          submitPhoneCall();
          break;

        case R.id.vCustomer: // 点击联系客服
          QiyuUtil.consultService(getActivity(), null, null, null);
          break;

        case R.id.vOrder: // 点击我的订单
          if (isLogin) {
            startActivity(OrderHistoryActivity.class);
          } else {
            // Login is started with request code 0, so a successful login refreshes the header.
            // The order screen is not opened afterwards; the user has to tap again.
            startActivityForResult(LoginActivity.class, null, 0);
          }
          break;

        case R.id.vCollect:
          if (isLogin) {
            startActivity(ProductCollectActivity.class);
          } else {
            startActivityForResult(LoginActivity.class, null, 0);
          }
          break;

        case R.id.vAddress:
          if (isLogin) {
            startActivity(AddressActivity.class);
          } else {
            startActivityForResult(LoginActivity.class, null, 0);
          }
          break;

        case R.id.vScore:
          if (isLogin) {
            startActivity(SignInActivity.class);
          } else {
            startActivityForResult(LoginActivity.class, null, 0);
          }
          break;

        case R.id.vCard:
          if (isLogin) {
            startActivity(TicketActivity.class);
          } else {
            startActivityForResult(LoginActivity.class, null, 0);
          }
          break;

        case R.id.ivProfile:
        case R.id.tvLogin: // 点击头像或下面文字
          // Logged-in users go to profile editing. Both branches use request code 0, so either
          // screen's RESULT_OK refreshes the header.
          if (isLogin == true) {
            startActivityForResult(EditUserActivity.class, null, 0);
          } else {

            startActivityForResult(LoginActivity.class, null, 0);
          }
          break;
      }
    } else {
      showShortToast(R.string.toast_net_null);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK counts, so a cancelled login or edit leaves the header as it was.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 0:
          showLoginState();
          break;
      }
    }
  }

  private void showLoginState() {
    // 检测是否登录，动态改变“登录”按钮的显示样式
    MyInfoBean myInfoBean = MyInfoBean.getInstance();
    // Logged-out users see the stock text and the white default avatar. Logged-in users see their
    // name, and ImageLoader loads their icon address into the avatar.
    if (myInfoBean.isLogin() == false) {
      tvLogin.setText(getResources().getString(R.string.mine_nologin));
      ivProfile.setImageResource(R.mipmap.ic_avatar_white);
    } else {
      tvLogin.setText(myInfoBean.getName());
      ImageLoader.getInstance()
          .displayImage(MyInfoBean.getInstance().getIcon(), ivProfile);
    }
  }

  /**
   * 打开拨号界面拨打客服电话
   */
  private void submitPhoneCall(){
    // The dashes are stripped so the tel: URI carries digits only. ACTION_DIAL opens the dialer
    // with the number filled in and does not place the call itself.
    String phone_tel = "400-000-0000".replace("-","");
    Uri phone_call = Uri.parse("tel:"+phone_tel);
    Intent intent = new Intent(Intent.ACTION_DIAL,phone_call);
    startActivity(intent);
  }

  @Override public void onResume() {
    super.onResume();
    // tvLogin stays null until initView has run, so this guard skips the refresh when the views
    // are not yet bound.
    if (tvLogin != null) { // 可见的时候重新检测一次
      showLoginState();
    }
  }
}
