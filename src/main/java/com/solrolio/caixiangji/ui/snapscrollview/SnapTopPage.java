/*
 * Scrollable top page. Fill-viewport lets short content stretch to the full height, and isAtBottom
 * reports that scrolling further down is impossible, which gates the upward page turn.
 */
package com.solrolio.caixiangji.ui.snapscrollview;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * 吸附布局的上页：内容放在可竖直滚动的容器中，滚到底后再上拉即翻到下页。
 */
public abstract class SnapTopPage extends ScrollView {

    protected SnapTopPage(Context context, View content) {
        super(context);
        setFillViewport(true);
        addView(content);
    }

    /**
     * 内容已滚到底（或不满一页）
     */
    boolean isAtBottom() {
        return !canScrollVertically(1);
    }
}
