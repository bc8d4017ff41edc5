/*
 * A two-page vertical container. Both children are measured to the layout's exact size and stacked
 * one above the other, and switching pages means scrolling this view by one page height. A
 * vertical drag is taken over only when the current page allows it; the view then follows the
 * finger with scrollTo, picks a page on release by distance or fling speed, and animates there
 * with a Scroller driven from computeScroll. Touch handling does nothing until setSnapPages is
 * called, and subclasses supply the check that the bottom page is at its top.
 */
package com.solrolio.caixiangji.ui.snapscrollview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的吸附布局，各页与本布局等高，上页在上、下页在下。
 * 上页滚到底后继续上拉，松手吸附到下页；下页内容在顶部时下拉，松手吸附回上页。
 * 拉动不足时回到原页。下页内容是否在顶部由子类的静态标志给出（页面里的列表写入）。
 */
public abstract class SnapPageLayout extends ViewGroup {

    /**
     * Page index; multiplied by the height it gives the resting scrollY of 0 or height.
     */
    private static final int PAGE_TOP = 0;
    private static final int PAGE_BOTTOM = 1;
    private static final int SNAP_DURATION = 300;//吸附动画时长（毫秒）
    /**
     * With a height of 1000 the snap distance is 200px.
     */
    private static final int SNAP_DISTANCE_RATIO = 5;//拉过页高的五分之一即翻页

    private SnapTopPage topPage;
    private SnapBottomPage bottomPage;
    /**
     * The page the layout rests on or is snapping to; it is updated when a snap starts, not when
     * the animation ends.
     */
    private int currentPage = PAGE_TOP;

    private final Scroller scroller;
    private final int touchSlop;
    private final int snapVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * scrollY when the current drag began; drag movement is measured from it.
     */
    private int downScrollY;
    /**
     * True while this layout owns the gesture. It also stops onLayout from resetting the scroll
     * during a drag.
     */
    private boolean dragging;

    public SnapPageLayout(Context context) {
        this(context, null);
    }

    public SnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is eight times the platform minimum, so slow flicks fall back to the
        // distance rule.
        snapVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    /**
     * 下页内容是否在顶部（可下拉回上页）
     */
    protected abstract boolean isBottomPageTop();

    /**
     * 新放入的下页内容在顶部，由子类写入自己的静态标志
     */
    protected abstract void setBottomPageTop(boolean top);

    /**
     * 放入上下两页，显示上页
     */
    public void setSnapPages(SnapTopPage topPage, SnapBottomPage bottomPage) {
        // Any earlier pages are replaced. Layout is done by child index, so the children must be
        // exactly these two in this order.
        removeAllViews();
        this.topPage = topPage;
        this.bottomPage = bottomPage;
        addView(topPage);
        addView(bottomPage);
        currentPage = PAGE_TOP;
        // Any snap animation is cancelled and the view rests on the top page.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        // New bottom content is treated as starting at its top.
        setBottomPageTop(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child gets exactly this layout's size, so each page fills the view.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i occupies rows i*height to (i+1)*height: the top page covers 0..h and the
            // bottom page covers h..2h.
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
        // After a size change the scroll is re-anchored to the current page, but not during a drag
        // or a snap, where it would make the content jump.
        if (!dragging && scroller.isFinished()) {
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without pages there is nothing to snap to, so children get every event.
        if (topPage == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                if (!scroller.isFinished()) {
                    // 吸附动画中按下：停住并接管本次拖动
                    scroller.forceFinished(true);
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Children receive the down event and early moves. Once a page-turning drag is
                // recognised, returning true takes the rest of the gesture from them.
                if (!dragging && startsDrag(ev)) {
                    beginDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture ends here when a child kept it, so state is reset without snapping.
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topPage == null) {
            return super.onTouchEvent(ev);
        }
        // The tracker is created lazily per gesture, because every up or cancel recycles it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子View接收时由本布局接收，后续移动才能判断是否翻页
                if (!dragging) {
                    startTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves arrive here directly when no child consumed the down event.
                if (!dragging && startsDrag(ev)) {
                    beginDrag(ev);
                }
                if (dragging) {
                    // Finger movement maps 1:1 to scrolling. Dragging up 50px from scrollY 0 gives
                    // a target of 50.
                    int target = downScrollY - (int) (ev.getY() - downY);
                    // The scroll is clamped to 0..height, so neither outer edge can be pulled
                    // past.
                    scrollTo(0, Math.max(0, Math.min(target, getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second; an upward fling is negative.
                    velocityTracker.computeCurrentVelocity(1000);
                    snapTo(releasePage(velocityTracker.getYVelocity()));
                }
                dragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled gesture returns to the page it was on.
                    snapTo(currentPage);
                }
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        // Every event is consumed so that the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        // The snap animation advances each frame until the Scroller reports that it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Per-gesture state is reset on touch down, and dragging is cleared.
     */
    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScrollY = getScrollY();
        dragging = false;
    }

    /**
     * downY is rebased when the drag starts, so the content does not jump by the touch-slop
     * distance.
     */
    private void beginDrag(MotionEvent ev) {
        dragging = true;
        downY = ev.getY();
        downScrollY = getScrollY();
    }

    /**
     * 竖直拖动超过触摸阈值，且方向可翻页：上页到底时上拉，下页在顶部时下拉
     */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The move must exceed touchSlop vertically and be more vertical than horizontal; dy 20
        // with dx 25 does not start a drag.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (currentPage == PAGE_TOP) {
            // On the top page, only an upward drag (dy < 0) counts, and only once its content
            // cannot scroll further down.
            return dy < 0 && topPage.isAtBottom();
        }
        // On the bottom page, only a downward drag counts, gated by the subclass's at-top check.
        return dy > 0 && isBottomPageTop();
    }

    /**
     * 松手后停在哪一页：拉过页高五分之一，或朝翻页方向快速滑动，即翻到另一页
     */
    private int releasePage(float velocityY) {
        // For example, with height 1000 on the top page and scrollY 250, the offset is 250, which
        // exceeds 200, so the result is the bottom page.
        int offset = getScrollY() - currentPage * getHeight();//上拉为正，下拉为负
        int snapDistance = getHeight() / SNAP_DISTANCE_RATIO;
        if (currentPage == PAGE_TOP && offset > 0
                && (offset > snapDistance || velocityY < -snapVelocity)) {
            return PAGE_BOTTOM;
        }
        if (currentPage == PAGE_BOTTOM && offset < 0
                && (-offset > snapDistance || velocityY > snapVelocity)) {
            return PAGE_TOP;
        }
        // Otherwise the view returns to the page it started on.
        return currentPage;
    }

    private void snapTo(int page) {
        // currentPage changes before the animation runs, so a touch during the snap is judged
        // against the target page.
        currentPage = page;
        int startY = getScrollY();
        // The animation runs from the current scroll to page*height; the distance can be zero when
        // the view is already there.
        scroller.startScroll(0, startY, 0, page * getHeight() - startY, SNAP_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
