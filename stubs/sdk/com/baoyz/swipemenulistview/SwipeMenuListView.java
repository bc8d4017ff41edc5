/*
 * Stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows,
 * once a menu creator is set, carry the menu items it makes to the right of the app's row view.
 * A left swipe on a row opens its menu, a tap elsewhere closes it; a tap on a menu item calls
 * onMenuItemClick(position, menu, index) and closes the menu unless that returns true. Taps on
 * the rows still reach setOnItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑出菜单的列表
 */
public class SwipeMenuListView extends ListView {

    /** 向左滑动打开菜单 */
    public static final int DIRECTION_LEFT = 1;

    /**
     * 菜单项点击监听
     */
    public interface OnMenuItemClickListener {

        /**
         * @param position 行的位置
         * @param menu     该行的菜单
         * @param index    菜单项的索引（添加顺序）
         * @return true 保持菜单打开，false 关闭菜单
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_CONSUMED = 2;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int swipeDirection = DIRECTION_LEFT;

    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    private int downOffset;
    private MenuRow touchRow;
    private MenuRow openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    /**
     * Only the sign of direction enters the swipe distance, and the menu is always laid out on the
     * right, so -1 just makes a rightward drag reveal that same right-hand menu; the real library
     * puts the menu on the left for a right swipe.
     */
    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuCreator != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchState = TOUCH_NONE;
                    downX = ev.getX();
                    downY = ev.getY();
                    touchRow = rowAt(downX, downY);
                    downOffset = touchRow != null ? touchRow.getScrollX() : 0;
                    // 有打开的菜单时，点在其菜单项以外的地方只关闭菜单
                    if (openRow != null && !(touchRow == openRow && openRow.isInMenu(downX))) {
                        closeOpenRow();
                        touchState = TOUCH_CONSUMED;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState == TOUCH_NONE && startSwipe(ev)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (touchState == TOUCH_CONSUMED) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchState = TOUCH_NONE;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE && startSwipe(ev)) {
            // 取消列表自身的按下/点击
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (touchState == TOUCH_SWIPE) {
            if (action == MotionEvent.ACTION_MOVE) {
                touchRow.swipeTo(downOffset + (int) ((downX - ev.getX()) * swipeDirection));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // 滑出超过一半则打开，否则收回
                if (touchRow.getScrollX() > touchRow.menuWidth / 2) {
                    touchRow.swipeTo(touchRow.menuWidth);
                    openRow = touchRow;
                } else {
                    touchRow.swipeTo(0);
                    if (openRow == touchRow) {
                        openRow = null;
                    }
                }
                touchState = TOUCH_NONE;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 横向移动超过 touchSlop 且大于纵向移动时开始侧滑
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (touchRow != null && dx > touchSlop && dx > dy) {
            touchState = TOUCH_SWIPE;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.swipeTo(0);
            openRow = null;
        }
    }

    private void onMenuItemClick(MenuRow row, int index) {
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.swipeTo(0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /**
     * 一行：App 的行视图，右侧是菜单（关闭时在可见区域之外，打开时整行左移菜单宽度）
     */
    private class MenuRow extends ViewGroup {
        final SwipeMenu menu;
        final LinearLayout menuView;
        final int menuWidth;
        View contentView;
        int position;

        MenuRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            int width = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                // Each item shows only its icon over its background; the real SwipeMenuItem can
                // also carry a title, for which this stub offers no setter.
                ImageView itemView = new ImageView(context);
                itemView.setBackground(item.getBackground());
                itemView.setImageDrawable(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            addView(menuView);
        }

        void setContentView(View view) {
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            addView(view, 0);
        }

        /** 左移 offset 像素（0 到菜单宽度） */
        void swipeTo(int offset) {
            // The row jumps straight to the new offset, where the real library animates opening
            // and closing with a scroller.
            scrollTo(Math.max(0, Math.min(offset, menuWidth)), 0);
        }

        /** x（列表坐标）是否落在露出的菜单上 */
        boolean isInMenu(float x) {
            return getScrollX() > 0 && x >= getRight() - getScrollX();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = contentView.getLayoutParams();
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = contentView.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            contentView.layout(0, 0, width, height);
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }

    /**
     * 包装 App 的适配器：设置了 menuCreator 后，每行放进带菜单的 MenuRow
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null) {
                return adapter.getView(position, convertView, parent);
            }
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                View content = adapter.getView(position, row.contentView, parent);
                if (content != row.contentView) {
                    row.setContentView(content);
                }
            } else {
                // The creator gets a bare SwipeMenu; the real library also stores the row's view
                // type on the menu so the creator can give each type a different menu, which this
                // stub does not do.
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                row = new MenuRow(getContext(), menu);
                row.setContentView(adapter.getView(position, convertView, parent));
            }
            row.position = position;
            // 重新绑定的行总是关闭的
            row.swipeTo(0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
