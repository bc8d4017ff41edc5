/*
 * Shows a rating screen for one product, with a star bar, a text box and the product image. The
 * image address comes from the "img" extra and is shown through ImageLoader, while the "id" extra
 * is kept in productId. Views are found in initView before init uses ivProduct, so onCreate keeps
 * that order. With a network connection, pressing submit closes the screen; without one, a toast
 * is shown instead.
 */
package com.solrolio.caixiangji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity {

    //控件
    private RatingBar rbProduct;
    private Button btnSubmit;
    private EditText etComment;
    private ImageView ivProduct;

    //参数
    private String productId;
    private String productImg;

    /**
     * Registers with the activity stack; onDestroy removes the entry again.
     */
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
        setContentView(R.layout.activity_comment);
        initTitleBar();

        rbProduct = (RatingBar) findViewById(R.id.rbProduct);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        etComment = (EditText) findViewById(R.id.etComment);
        ivProduct = (ImageView) findViewById(R.id.ivProduct);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        tvTitle.setText(R.string.title_satisfaction);
    }

    @Override
    protected void init() {
        // Both extras are read by key; getStringExtra returns null for a key the starting intent
        // did not set.
        Intent intent = getIntent();
        productId = intent.getStringExtra("id");
        productImg = intent.getStringExtra("img");
        ImageLoader.getInstance().displayImage(productImg, ivProduct);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Only btnSubmit is registered in initEvent, so it is the only case handled.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        boolean isConnected = NetWorkUtil.getActiveNetwork(this) != null;
        if (isConnected) {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }

}
