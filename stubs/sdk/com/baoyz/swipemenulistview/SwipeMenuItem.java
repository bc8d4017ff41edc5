/*
 * Stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview): one menu item, drawn
 * as its icon on its background with its width in pixels.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * @param resId 背景（颜色或图片）资源
     */
    public void setBackground(int resId) {
        background = context.getDrawable(resId);
    }

    /**
     * @param width 宽度（像素）
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        icon = context.getDrawable(resId);
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}
