/*
 * Top page of the ticket snap layout; the base wraps the given content in a vertical scroll
 * container.
 */
package com.solrolio.caixiangji.ui.snapticketscrollview;

import android.content.Context;
import android.view.View;

import com.solrolio.caixiangji.ui.snapscrollview.SnapTopPage;

/**
 * 卡券吸附布局的上页
 */
public class McoyTicketTopPage extends SnapTopPage {

    public McoyTicketTopPage(Context context, View view) {
        super(context, view);
    }
}
