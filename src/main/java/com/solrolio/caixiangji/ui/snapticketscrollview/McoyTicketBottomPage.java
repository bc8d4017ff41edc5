/*
 * Bottom page of the ticket snap layout; the base stretches the given content over the whole page.
 */
package com.solrolio.caixiangji.ui.snapticketscrollview;

import android.content.Context;
import android.view.View;

import com.solrolio.caixiangji.ui.snapscrollview.SnapBottomPage;

/**
 * 卡券吸附布局的下页
 */
public class McoyTicketBottomPage extends SnapBottomPage {

    public McoyTicketBottomPage(Context context, View view) {
        super(context, view);
    }
}
