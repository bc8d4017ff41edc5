/*
 * Gives each screen a shared title bar, toasts, one reusable loading dialog and shortcuts for
 * starting activities with optional extras. A subclass sets its layout first, then calls
 * initTitleBar so that the title-bar views exist before setTitle, setLeftIcon, setRightIcon or
 * setRight use them. Clicks on all three title-bar controls arrive at onClick, but only the back
 * icon is handled here. A subclass that needs the right-hand controls overrides onClick and calls
 * super to keep back working.
 */
package com.solrolio.caixiangji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolio.caixiangji.R;

/**
 * Activity基类：标题栏、Toast、加载框和页面跳转。
 * 子类在onCreate中自行调用initView、init、initEvent，并自行加入/移出ActivityStackUtil。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 标题栏（layout/view_title_bar），initTitleBar之后可用
     */
    protected TextView tvTitle;
    protected TextView tvRight;
    private ImageView backView;
    private ImageView vRight;

    private ProgressDialog loadingDialog;

    /**
     * 设置布局并绑定控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void init();

    /**
     * 设置监听，标题栏的点击已在initTitleBar中设置
     */
    protected void initEvent() {
    }

    /**
     * 绑定布局中的标题栏，点击交给onClick
     */
    protected void initTitleBar() {
        // The layout must contain all four ids; a missing one leaves a null view, and the
        // setOnClickListener calls below then throw.
        backView = (ImageView) findViewById(R.id.backView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        vRight = (ImageView) findViewById(R.id.vRight);
        backView.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        vRight.setOnClickListener(this);
    }

    /**
     * 标题同时写入标题栏；setTitle(int)也经由此方法
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // tvTitle is null before initTitleBar, so an earlier setTitle sets only the window title.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 左侧返回图标，0为隐藏
     */
    protected void setLeftIcon(int resId) {
        // backView is used unguarded here, as are the views in the other two setters, so all three
        // require initTitleBar to have run first.
        if (resId == 0) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setImageResource(resId);
            backView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右侧图标
     */
    protected void setRightIcon(int resId) {
        vRight.setImageResource(resId);
        vRight.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧文字
     */
    protected void setRight(int resId) {
        tvRight.setText(resId);
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backView) {
            finish();
        }
    }

    protected void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框
     */
    protected void showLoading(String message) {
        // Created once and reused, so repeated calls update the same dialog's message instead of
        // stacking new dialogs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    protected void dismissLoading() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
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
        Intent intent = new Intent(this, cls);
        // A null bundle leaves the intent with no extras; startActivityForResult below follows the
        // same rule.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 启动Activity并取回结果
     */
    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
