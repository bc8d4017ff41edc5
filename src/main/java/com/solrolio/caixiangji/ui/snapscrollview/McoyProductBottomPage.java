/*
 * Product-detail bottom page; it keeps the base's full-size content behavior unchanged.
 */
package com.solrolio.caixiangji.ui.snapscrollview;

import android.content.Context;
import android.view.View;

/**
 * 商品详情吸附布局的下页
 */
public class McoyProductBottomPage extends SnapBottomPage {

    public McoyProductBottomPage(Context context, View view) {
        super(context, view);
    }
}
