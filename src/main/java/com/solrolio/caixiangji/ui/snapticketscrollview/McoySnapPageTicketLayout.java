/*
 * Snap layout for tickets; its bottom-list-at-top check reads and writes one static flag shared by
 * every instance of this class.
 */
package com.solrolio.caixiangji.ui.snapticketscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.solrolio.caixiangji.ui.snapscrollview.SnapPageLayout;

/**
 * 卡券的上下吸附布局：上页为可用券，下页为历史券。
 */
public class McoySnapPageTicketLayout extends SnapPageLayout {

    /**
     * 下页历史券列表是否在顶部，由卡券页面的列表写入
     */
    public static boolean isTop = true;

    public McoySnapPageTicketLayout(Context context) {
        super(context);
    }

    public McoySnapPageTicketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isBottomPageTop() {
        // Because the flag is static, every instance sees the value last written by the list code.
        return isTop;
    }

    @Override
    protected void setBottomPageTop(boolean top) {
        // setSnapPages resets this to true when new pages are installed.
        isTop = top;
    }
}
