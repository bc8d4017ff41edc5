/*
 * A plain frame that stretches its single content view over the whole page; all scrolling is left
 * to that content.
 */
package com.solrolio.caixiangji.ui.snapscrollview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 吸附布局的下页：内容铺满整页，由内容里的列表自己滚动。
 */
public abstract class SnapBottomPage extends FrameLayout {

    protected SnapBottomPage(Context context, View content) {
        super(context);
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
