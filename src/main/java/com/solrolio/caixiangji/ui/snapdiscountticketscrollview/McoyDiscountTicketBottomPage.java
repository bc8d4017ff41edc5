/*
 * Bottom page of the discount-ticket snap layout; it adds nothing to the base, which stretches the
 * given content to fill the page.
 */
package com.solrolio.caixiangji.ui.snapdiscountticketscrollview;

import android.content.Context;
import android.view.View;

import com.solrolio.caixiangji.ui.snapscrollview.SnapBottomPage;

/**
 * 优惠券吸附布局的下页
 */
public class McoyDiscountTicketBottomPage extends SnapBottomPage {

    public McoyDiscountTicketBottomPage(Context context, View view) {
        super(context, view);
    }
}
