/*
 * Stand-in of the XRefreshView library (com.andview.refreshview): a pull-to-refresh container of
 * one content child (a ListView or GridView from the layout). Dragging down while the content is
 * at its top brings the custom header in; released past the header's height it stays and the
 * listener's onRefresh runs. Dragging up at the bottom, or scrolling a list to its end with auto
 * load more, brings the custom footer in and runs onLoadMore. stopRefresh/stopLoadMore hide them.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新、上拉加载更多的容器
 */
public class XRefreshView extends ViewGroup {

    /**
     * 刷新、加载监听
     */
    public interface XRefreshViewListener {

        /** 下拉刷新 */
        void onRefresh();

        /**
         * 加载更多
         *
         * @param isSilence 是否不显示 footer 加载（这里总是显示，为 false）
         */
        void onLoadMore(boolean isSilence);

        /**
         * 手指松开
         *
         * @param direction 松开时拖动的距离，向下为正
         */
        void onRelease(float direction);

        /**
         * header 随手指移动
         *
         * @param headerMovePercent 拖出的距离与 header 高度之比
         * @param offsetY           拖出的距离
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** 拖动距离与手指移动距离之比 */
    private static final float DRAG_RATE = 0.5f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final int touchSlop;
    private View contentView;
    private View headerView;
    private View footerView;
    private XRefreshViewListener listener;

    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean moveForHorizontal;
    private int pinnedTime;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean atEnd;

    private int dragMode = DRAG_NONE;
    private float downX;
    private float downY;
    private float dragStartY;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            if (!refreshing) {
                scrollTo(0, 0);
                headerView.setVisibility(INVISIBLE);
            }
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // 滚动到底（列表能向上滚，不能再向下滚）的那一刻自动加载更多
                    boolean end = totalItemCount > 0 && canScroll(-1) && !canScroll(1);
                    if (end && !atEnd && autoLoadMore) {
                        startLoadMore();
                    }
                    atEnd = end;
                }
            });
        }
    }

    /** 是否可以上拉加载更多 */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    /** 刷新完成后 header 停留的毫秒数 */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** 列表滚动到底时是否自动加载更多 */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** true 时横向为主的拖动留给内容（如轮播图），不当作下拉/上拉 */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /**
     * Pull-down refresh can start only after a header is set here, because startDrag and
     * startRefresh need headerView; the real XRefreshView falls back to a default header of its
     * own.
     */
    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loading more likewise needs a footer set here (startLoadMore returns while footerView is
     * null), whereas the real library adds a default footer when pull-load is enabled.
     */
    public void setCustomFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        footer.setVisibility(INVISIBLE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /**
     * 结束刷新，header 在 pinnedTime 毫秒后收起
     */
    public void stopRefresh() {
        refreshing = false;
        if (headerView != null) {
            removeCallbacks(hideHeader);
            postDelayed(hideHeader, pinnedTime);
        }
    }

    /**
     * 结束加载更多，收起 footer
     */
    public void stopLoadMore() {
        loadingMore = false;
        if (footerView != null) {
            scrollTo(0, 0);
            footerView.setVisibility(INVISIBLE);
        }
    }

    private void startRefresh() {
        refreshing = true;
        removeCallbacks(hideHeader);
        // The header jumps into place through scrollTo, unlike the real XRefreshView, which
        // scrolls it smoothly; every scrollTo in this stub moves in one step the same way.
        scrollTo(0, -headerView.getMeasuredHeight());
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing || footerView == null) {
            return;
        }
        loadingMore = true;
        footerView.setVisibility(VISIBLE);
        scrollTo(0, footerView.getMeasuredHeight());
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    /**
     * 内容在该方向（负为向上，正为向下）还能否滚动
     */
    private boolean canScroll(int direction) {
        if (contentView instanceof AbsListView) {
            return ((AbsListView) contentView).canScrollList(direction);
        }
        return contentView.canScrollVertically(direction);
    }

    /**
     * 纵向移动超过 touchSlop 时，若内容在顶部（下拉）或底部（上拉）已滚不动，开始拖动
     */
    private boolean startDrag(MotionEvent ev) {
        if (refreshing || loadingMore || contentView == null) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || (moveForHorizontal && dx > Math.abs(dy))) {
            return false;
        }
        if (dy > 0 && headerView != null && !canScroll(-1)) {
            dragMode = DRAG_DOWN;
            removeCallbacks(hideHeader);
            headerView.setVisibility(VISIBLE);
        } else if (dy < 0 && pullLoadEnable && footerView != null && !canScroll(1)) {
            dragMode = DRAG_UP;
            footerView.setVisibility(VISIBLE);
        } else {
            return false;
        }
        dragStartY = ev.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = DRAG_NONE;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return dragMode != DRAG_NONE || startDrag(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接收按下时，由这里接收后续事件
                dragMode = DRAG_NONE;
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE && !startDrag(ev)) {
                    return true;
                }
                int offset = (int) ((ev.getY() - dragStartY) * DRAG_RATE);
                if (dragMode == DRAG_DOWN) {
                    offset = Math.max(0, offset);
                    scrollTo(0, -offset);
                    if (listener != null) {
                        int height = headerView.getMeasuredHeight();
                        listener.onHeaderMove(height > 0 ? (double) offset / height : 0, offset);
                    }
                } else {
                    scrollTo(0, Math.max(0, -offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_NONE) {
                    return true;
                }
                int distance = -getScrollY();
                if (listener != null) {
                    listener.onRelease(distance);
                }
                if (dragMode == DRAG_DOWN) {
                    if (distance >= headerView.getMeasuredHeight()) {
                        startRefresh();
                    } else {
                        scrollTo(0, 0);
                        headerView.setVisibility(INVISIBLE);
                    }
                } else {
                    if (-distance >= footerView.getMeasuredHeight()) {
                        startLoadMore();
                    } else {
                        scrollTo(0, 0);
                        footerView.setVisibility(INVISIBLE);
                    }
                }
                dragMode = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            height = contentView.getMeasuredHeight();
        }
        int barWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int barHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(barWidthSpec, barHeightSpec);
        }
        if (footerView != null) {
            footerView.measure(barWidthSpec, barHeightSpec);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // header 在顶边之上，footer 在底边之下，靠 scrollTo 拉进来
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        }
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
    }
}
