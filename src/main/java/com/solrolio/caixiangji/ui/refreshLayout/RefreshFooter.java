/*
 * Footer tip for pull-up loading; it reuses the shared spinner-and-text row and only picks the
 * loading string resource as its label.
 */
package com.solrolio.caixiangji.ui.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.solrolio.caixiangji.R;

/**
 * 上拉加载更多底部："加载中…"。
 */
public class RefreshFooter extends RefreshTipView {

    public RefreshFooter(Context context) {
        this(context, null);
    }

    public RefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.loading_loading);
    }
}
