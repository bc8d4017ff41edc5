/*
 * Runs a looping ViewPager over an AutoLoopSwitchBaseAdapter, with a row of indicator dots. It
 * advances one page every SWITCH_INTERVAL while attached to a window and not being touched. When
 * the pager rests on either extra page, jumpFromExtraPage moves it without animation to the real
 * page showing the same item, so scrolling seems endless. Data changes reach resetPage through the
 * registered observer, which returns to the first item, rebuilds the dots and restarts the timer.
 * The handler, the attached flag and touch handling together decide whether switchTask is pending.
 */
package com.solrolio.caixiangji.ui.loopswitch;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrolio.caixiangji.util.OperationUtil;

import java.util.List;

/**
 * 自动循环切换的图片轮播：ViewPager加底部的页面指示点
 */
public class AutoSwitchView extends FrameLayout {

    /**
     * 自动切换的间隔（毫秒）
     */
    private static final long SWITCH_INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout indicateLayout;
    private AutoLoopSwitchBaseAdapter adapter;
    private int normalRes;
    private int focusRes;
    /**
     * Bound to the looper of the thread that constructs the view, so switchTask runs there.
     */
    private Handler handler = new Handler();
    private boolean attached;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetPage();
        }
    };

    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // Normalises first, so the +1 never runs past the trailing extra page. Example with 3
            // items: resting on page 4 jumps to 1, then animates to 2.
            jumpFromExtraPage();
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            // Reposts itself; startSwitch and stopSwitch remove any pending run first.
            handler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public AutoSwitchView(Context context) {
        super(context);
        init(context);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicateLayout = new LinearLayout(context);
        indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = OperationUtil.dp2px(getContext(), 8);
        addView(indicateLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    // The page index is mapped to a data index, so both extra pages light the
                    // matching dot.
                    updateIndicate(adapter.toDataPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumping only once the pager is idle lets the scroll onto an extra page finish
                // before the silent jump.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    jumpFromExtraPage();
                }
            }
        });
    }

    public void setAdapter(AutoLoopSwitchBaseAdapter adapter) {
        if (this.adapter != null) {
            // The observer moves from the old adapter to the new one, so changes to the old data
            // no longer reset this view.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        adapter.registerDataSetObserver(dataSetObserver);
        resetPage();
    }

    /**
     * 设置指示点图片：第一个为普通状态，第二个为当前页
     */
    public void initIndicate(List<Integer> indicateRes) {
        // Expects at least two entries. Until this runs, normalRes is 0 and buildIndicate shows no
        // dots.
        normalRes = indicateRes.get(0);
        focusRes = indicateRes.get(1);
        buildIndicate();
    }

    /**
     * 回到第一条数据，重建指示点并重新开始自动切换
     */
    private void resetPage() {
        // With extra pages, page 1 holds the first data item. With one item or none, the pager
        // stays where it is.
        if (adapter.getDataCount() > 1) {
            viewPager.setCurrentItem(1, false);
        }
        buildIndicate();
        startSwitch();
    }

    private void buildIndicate() {
        indicateLayout.removeAllViews();
        // No dots are shown for a single item, for an empty adapter, or before initIndicate has
        // supplied resources.
        if (adapter == null || normalRes == 0 || adapter.getDataCount() <= 1) {
            return;
        }
        int margin = OperationUtil.dp2px(getContext(), 4);
        for (int i = 0; i < adapter.getDataCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            indicateLayout.addView(dot, lp);
        }
        // The dots are created without images; they get them here, from the current page mapped to
        // its data index.
        updateIndicate(adapter.toDataPosition(viewPager.getCurrentItem()));
    }

    private void updateIndicate(int dataPosition) {
        for (int i = 0; i < indicateLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicateLayout.getChildAt(i);
            dot.setImageResource(i == dataPosition ? focusRes : normalRes);
        }
    }

    /**
     * 停在首尾多出的页面时，无动画地跳到它所显示的那条数据的页面
     */
    private void jumpFromExtraPage() {
        if (adapter == null || adapter.getDataCount() <= 1) {
            return;
        }
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            // Page 0 shows the last item, whose real page is dataCount, and the trailing extra
            // page shows the first item, at page 1. Example with 3 items: page 0 jumps to 3 and
            // page 4 jumps to 1.
            viewPager.setCurrentItem(adapter.getDataCount(), false);
        } else if (current == adapter.getCount() - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void startSwitch() {
        // Removing first keeps at most one switchTask pending, however often this is called.
        handler.removeCallbacks(switchTask);
        // attached is true only between onAttachedToWindow and onDetachedFromWindow.
        if (attached && adapter != null && adapter.getDataCount() > 1) {
            handler.postDelayed(switchTask, SWITCH_INTERVAL);
        }
    }

    private void stopSwitch() {
        handler.removeCallbacks(switchTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按下时暂停自动切换，抬起后重新计时
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopSwitch();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startSwitch();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared so that startSwitch, which also runs on touch-up and data changes, schedules
        // nothing while detached.
        attached = false;
        stopSwitch();
        super.onDetachedFromWindow();
    }
}
