/*
 * Product-detail top page; its content scrolls inside the base's vertical scroll container.
 */
package com.solrolio.caixiangji.ui.snapscrollview;

import android.content.Context;
import android.view.View;

/**
 * 商品详情吸附布局的上页
 */
public class McoyProductTopPage extends SnapTopPage {

    public McoyProductTopPage(Context context, View view) {
        super(context, view);
    }
}
