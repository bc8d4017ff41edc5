/*
 * Stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview): the app's factory of
 * the menu items each row of a SwipeMenuListView shows when swiped.
 */
package com.baoyz.swipemenulistview;

/**
 * 生成每一行的侧滑菜单
 */
public interface SwipeMenuCreator {

    /**
     * 往 menu 中添加菜单项
     */
    void create(SwipeMenu menu);
}
