/*
 * Top page of the discount-ticket snap layout; the base wraps the given content in a vertical
 * scroll container.
 */
package com.solrolio.caixiangji.ui.snapdiscountticketscrollview;

import android.content.Context;
import android.view.View;

import com.solrolio.caixiangji.ui.snapscrollview.SnapTopPage;

/**
 * 优惠券吸附布局的上页
 */
public class McoyDiscountTicketTopPage extends SnapTopPage {

    public McoyDiscountTicketTopPage(Context context, View view) {
        super(context, view);
    }
}
