/*
 * A ViewPager that never intercepts or consumes touches, so swipes never turn pages; pages change
 * only through setCurrentItem calls.
 */
package com.solrolio.caixiangji.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动翻页的ViewPager，只通过setCurrentItem切换页面。
 */
public class NoneScrollViewPager extends ViewPager {

    public NoneScrollViewPager(Context context) {
        super(context);
    }

    public NoneScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children always receive the whole touch stream.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves unhandled touches to the parent.
        return false;
    }
}
