/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager registers a page-change
 * listener and builds one tab per adapter page, titled with getPageTitle. Page scroll callbacks
 * feed the inner strip, which stores the position and fraction and redraws an underline
 * interpolated between neighbouring tabs, while this view scrolls to keep the active tab near the
 * center. The custom tab layout and even distribution are read only while tabs are built, so they
 * must be set before setViewPager. Indicator colors can change at any time.
 */
package com.solrolio.caixiangji.ui.slidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolio.caixiangji.R;

/**
 * ViewPager的水平标签栏：标签文字取自适配器的页面标题，点击标签切换页面，
 * 选中标签下方画一条指示条，随页面滑动移动。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * 0 means each tab is a plain centered TextView created in code.
     */
    private int tabViewLayoutId;//自定义Tab布局
    private int tabViewTextViewId;//自定义Tab布局中显示标题的TextView
    /**
     * This is read only while tabs are built.
     */
    private boolean distributeEvenly;//是否均分宽度

    private ViewPager viewPager;
    /**
     * The strip is the only child of this scroll view and holds the tabs in page order, so a child
     * index equals a page position.
     */
    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to at least this view's width, which lets weighted tabs fill the
        // bar when their content is narrow.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置Tab的布局及其中显示标题的TextView的id
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // This takes effect only for tabs built by a later setViewPager call.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * 设置指示条颜色，按位置依次循环取用
     */
    public void setSelectedIndicatorColors(int... colors) {
        // The colors are forwarded to the strip, which ignores null or empty input.
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * 为true时各Tab平分宽度
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * 绑定ViewPager，按其适配器生成Tab
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The listener keeps the strip and the scroll position in step with swipes and
        // setCurrentItem calls.
        viewPager.addOnPageChangeListener(pageChangeListener);
        populateTabStrip();
    }

    private void populateTabStrip() {
        // The adapter must already be set on the pager, and its count fixes how many tabs are
        // made.
        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (tabViewLayoutId != 0) {
                // The view is inflated with the strip as parent but not attached, so the XML
                // root's layout params are generated as LinearLayout params and reused below.
                tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
                // The id must name a TextView inside that layout.
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                // The default tab has no layout params, so the fallback params below apply to it.
                tabTitleView = new TextView(getContext());
                tabTitleView.setGravity(Gravity.CENTER);
                tabView = tabTitleView;
            }
            tabTitleView.setText(adapter.getPageTitle(i));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            if (params == null) {
                // The fallback tab wraps its width and fills the strip's height.
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            if (distributeEvenly) {
                // A zero width with weight 1 makes the LinearLayout split the strip width equally
                // among all tabs.
                params.width = 0;
                params.weight = 1;
            }
            // This is a final copy of the loop index for the click listener to capture.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, params);
        }
        // The listener has not fired for the starting page, so the indicator and the selection are
        // set here directly.
        int current = viewPager.getCurrentItem();
        tabStrip.onPageScrolled(current, 0f);
        setSelectedTab(current);
    }

    private void setSelectedTab(int position) {
        // Exactly one tab is marked selected so that state-dependent drawables and colors can
        // reflect it; an out-of-range position clears every tab.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * 让选中的Tab滚入可见区域
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        // A position beyond the tab count returns quietly.
        if (tab == null) {
            return;
        }
        // x follows the indicator: the tab's left edge plus the swiped fraction of its width.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // Subtracting half the spare width centers the tab. For example, tab left 300, width 100,
        // view width 400 and offset 0 give 300-150 = 150, which puts the tab at 150..250 on
        // screen. max(0) keeps leading tabs from asking for a negative scroll.
        scrollTo(Math.max(0, x - (getWidth() - tab.getWidth()) / 2), 0);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // This tracks the pager's drag state so onPageSelected can tell a direct jump from a
        // swipe.
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen, and positionOffset is its fraction
            // toward the next page.
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // The selection marks change as soon as the pager selects a page, even in the middle
            // of a swipe.
            setSelectedTab(position);
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // 未经滑动直接切换：指示条直接移到选中Tab
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    /**
     * 放置Tab的条，在选中Tab底部画指示条
     */
    private static class SlidingTabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        /**
         * The indicator height is 3dp rounded to whole pixels.
         */
        private final int indicatorThickness;
        /**
         * This is never empty: it defaults to a single red entry, and setIndicatorColors rejects
         * empty input.
         */
        private int[] indicatorColors;
        /**
         * These hold the last page index and the fraction toward the next page, taken from
         * onPageScrolled.
         */
        private int selectedPosition;
        private float selectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; this enables drawing the indicator.
            setWillNotDraw(false);
            indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
            indicatorColors = new int[]{ContextCompat.getColor(context, R.color.red)};
        }

        void setIndicatorColors(int... colors) {
            if (colors != null && colors.length > 0) {
                // The caller's array is kept as given, not copied.
                indicatorColors = colors;
                invalidate();
            }
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selectedTab = getChildAt(selectedPosition);
            if (selectedTab == null) {
                return;
            }
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            View nextTab = getChildAt(selectedPosition + 1);
            // With offset 0, or on the last tab, the bar sits exactly under the selected tab.
            if (selectionOffset > 0f && nextTab != null) {
                // 滑动中：指示条在当前和下一个Tab之间移动
                left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
            }
            // The color is chosen by page index modulo the array length, so with 3 colors page 4
            // uses colors[1]. During a swipe the color follows the left page.
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            // The bar covers the bottom indicatorThickness pixels of the strip.
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
        }
    }
}
