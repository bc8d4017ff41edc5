/*
 * Product-detail snap layout whose drag-back check combines static flags written from outside; the
 * bottom page counts as at top when its list is at top or the selected detail tab is empty.
 */
package com.solrolio.caixiangji.ui.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品详情的上下吸附布局：上页为商品图片和信息，下页为图文详情、参数、评论分页。
 */
public class McoySnapPageLayout extends SnapPageLayout {

    /**
     * 下页当前列表是否在顶部，由详情页面的列表写入
     */
    public static boolean isTop = true;

    /**
     * 当前选中的详情分页（图文、参数、评论），由商品详情页写入
     */
    public static boolean isImage, isParam, isComment;

    /**
     * 各详情分页内容是否为空，由各分页写入；当前分页为空时同样可下拉回上页
     */
    public static boolean isImageEmpty, isParamEmpty, isCommentEmpty;

    public McoySnapPageLayout(Context context) {
        super(context);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isBottomPageTop() {
        // For example, isTop false with isParam and isParamEmpty both true gives true, so pulling
        // down still returns to the top page.
        return isTop
                || (isImage && isImageEmpty)
                || (isParam && isParamEmpty)
                || (isComment && isCommentEmpty);
    }

    @Override
    protected void setBottomPageTop(boolean top) {
        // setSnapPages resets only isTop; the tab and emptiness flags persist across layouts and
        // instances.
        isTop = top;
    }
}
