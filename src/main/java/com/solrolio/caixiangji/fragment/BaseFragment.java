/*
 * Base class giving fragments short toasts, a modal progress dialog, an in-page loading view and
 * helpers for starting activities. The dialog is created on first use and then reused; the in-page
 * loading view exists only after initVLoading adds it to rootView, so showVLoading and
 * dismissVLoading depend on that call coming first. Each activity helper builds an explicit Intent
 * to the given class and attaches the bundle when one is given.
 */
package com.solrolio.caixiangji.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrolio.caixiangji.R;

/**
 * Fragment基类：Toast、加载框、页面内加载视图和页面跳转。
 * 子类在onCreateView中自行填充rootView并调用initView(或initView(LayoutInflater))、init、initEvent。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * 子类填充的根布局，只创建一次
     */
    protected View rootView;

    /**
     * Created lazily by showLoading and kept for the fragment's lifetime.
     */
    private ProgressDialog loadingDialog;
    /**
     * Null until initVLoading runs.
     */
    private View vLoadingView;

    /**
     * 绑定控件（不需要LayoutInflater的子类重写）
     */
    protected void initView() {
    }

    /**
     * 绑定控件（需要LayoutInflater的子类重写）
     */
    protected void initView(LayoutInflater inflater) {
    }

    /**
     * 初始化数据
     */
    protected abstract void init();

    /**
     * 设置监听
     */
    protected abstract void initEvent();

    protected void showShortToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框
     */
    protected void showLoading(String message) {
        if (loadingDialog == null) {
            // getActivity must be non-null here, so call only while the fragment is attached.
            loadingDialog = new ProgressDialog(getActivity());
        }
        // The message is set on every call, so a reused dialog shows the latest text.
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    protected void dismissLoading() {
        // The isShowing check makes extra dismiss calls harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 在rootView中加入铺满的加载视图（默认隐藏）：FrameLayout、RelativeLayout中加在最后，盖在内容上；
     * 其他布局中加在最前面，显示时占满页面
     */
    protected void initVLoading() {
        // rootView must already be set and be a ViewGroup, otherwise this cast fails.
        ViewGroup root = (ViewGroup) rootView;
        // Inflating with root and false gives the view layout params for root without attaching
        // it, leaving its position to the addView call below.
        vLoadingView = LayoutInflater.from(root.getContext()).inflate(R.layout.view_loading, root, false);
        vLoadingView.setVisibility(View.GONE);
        if (root instanceof FrameLayout || root instanceof RelativeLayout) {
            root.addView(vLoadingView);
        } else {
            root.addView(vLoadingView, 0);
        }
    }

    /**
     * 显示加载视图
     */
    protected void showVLoading() {
        // Throws NullPointerException if initVLoading has not been called first.
        vLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载视图
     */
    protected void dismissVLoading() {
        vLoadingView.setVisibility(View.GONE);
    }

    /**
     * 启动Activity
     */
    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 启动Activity，bundle不为null时作为extras
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 启动Activity并取回结果，结果回到本Fragment的onActivityResult
     */
    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
