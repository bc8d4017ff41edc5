/*
 * Header tip for pull-down refresh; it reuses the shared spinner-and-text row and only supplies
 * the pull-refresh string resource as its label.
 */
package com.solrolio.caixiangji.ui.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.solrolio.caixiangji.R;

/**
 * 下拉刷新头部："下拉刷新"。
 */
public class RefreshHeader extends RefreshTipView {

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.fragment_pull_refresh);
    }
}
