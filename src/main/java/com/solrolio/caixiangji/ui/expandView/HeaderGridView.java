/*
 * Gives a GridView full-width header rows above its items by wrapping the caller's adapter.
 * setAdapter wraps the adapter in HeaderViewGridAdapter, which reserves numColumns positions per
 * header. The first cell of each header row is the header's container, and the rest of the row is
 * invisible fillers that match its height. onMeasure records the grid width, which each
 * HeaderContainer uses to measure across the whole row. It measures again once the real column
 * count is known, so header rows stay aligned with the data. The header list is shared by the grid
 * and the wrapper adapter, and adding a header notifies the wrapper.
 */
package com.solrolio.caixiangji.ui.expandView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可添加头部的GridView：每个头部占满一整行，即占用numColumns个位置，
 * 例如两列时第一个商品的位置为2
 */
public class HeaderGridView extends GridView {

    /**
     * Each header is kept inside its container; a header's index in this list is its row number,
     * found as position / numColumns in getView.
     */
    private ArrayList<HeaderContainer> headerViews = new ArrayList<>();
    /**
     * Null until a non-null adapter is set, so addHeaderView only notifies once one exists.
     */
    private HeaderViewGridAdapter headerAdapter;
    /**
     * Width given by the last measure spec, so a header can span the whole grid.
     */
    private int gridWidth;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加头部，需在setAdapter之前或之后调用均可
     */
    public void addHeaderView(View view) {
        HeaderContainer container = new HeaderContainer(getContext());
        // Without layout params, the header fills the container's width and wraps its height.
        // Params the caller already set are kept as given.
        if (view.getLayoutParams() == null) {
            container.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            container.addView(view);
        }
        headerViews.add(container);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            headerAdapter = null;
            super.setAdapter(null);
            return;
        }
        // getNumColumns may not be positive before the grid has measured, so at least one column
        // is assumed. numColumns is a divisor in getView, and onMeasure replaces it with the real
        // value.
        headerAdapter = new HeaderViewGridAdapter(adapter, Math.max(getNumColumns(), 1));
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stored before super.onMeasure, because the header containers read it while GridView
        // measures its children.
        gridWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is only known after GridView has measured; the header rows follow it.
        int columns = getNumColumns();
        // Example: the wrapper was built with 1 column and the grid measures 3. With two headers,
        // the header cells go from 2 to 6, so the data is notified and the grid is measured again
        // with the shifted positions.
        if (headerAdapter != null && columns > 0 && columns != headerAdapter.numColumns) {
            headerAdapter.numColumns = columns;
            headerAdapter.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 头部的容器，测量时使用整个GridView的宽度
     */
    private class HeaderContainer extends FrameLayout {

        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid lays its children inside its padding, so the padding is subtracted. While
            // gridWidth is still 0, the spec from GridView is kept.
            int width = gridWidth - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 头部行中除第一格外的空白格，高度与头部相同，不显示
     */
    private static class HeaderFiller extends View {

        private View header;

        HeaderFiller(Context context, View header) {
            super(context);
            this.header = header;
            // Invisible rather than gone, so the cell still takes its place in the row and keeps
            // the row's height.
            setVisibility(INVISIBLE);
        }

        @Override
        public boolean isLayoutRequested() {
            // GridView takes a row's height from its last cell, so follow the header's height:
            // GridView asks this before laying out a kept cell, after the header was measured.
            if (getMeasuredHeight() != header.getMeasuredHeight()) {
                forceLayout();
            }
            return super.isLayoutRequested();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the width the grid offers and the header's last measured height, so the filler
            // never sets a row height of its own.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * 包装原适配器：前面每个头部占numColumns个位置，其后为原适配器的条目
     */
    private class HeaderViewGridAdapter extends BaseAdapter {

        private ListAdapter adapter;
        private int numColumns;

        HeaderViewGridAdapter(ListAdapter adapter, int numColumns) {
            this.adapter = adapter;
            this.numColumns = numColumns;
        }

        /**
         * Example: 2 headers and 3 columns give 6 header cells, so data item 0 sits at position 6.
         */
        private int getHeaderCellCount() {
            return headerViews.size() * numColumns;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellCount();
            return position < headerCells ? null : adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellCount();
            // Header and filler cells carry no id, so they report -1.
            return position < headerCells ? -1 : adapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Any header makes this false, because header cells are never enabled.
            return headerViews.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellCount();
            return position >= headerCells && adapter.isEnabled(position - headerCells);
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellCount();
            // ITEM_VIEW_TYPE_IGNORE keeps header and filler views out of recycling, so they are
            // never handed back as convertView to the wrapped adapter.
            return position < headerCells ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : adapter.getItemViewType(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use the ignore type, so they add no view type to the wrapped adapter's
            // count.
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // Integer division picks the header row. With 3 columns, positions 3, 4 and 5
                // belong to header 1, and only position 3 returns the header itself.
                HeaderContainer header = headerViews.get(position / numColumns);
                if (position % numColumns == 0) {
                    return header;
                }
                // A new filler is built on every call; fillers are not reused.
                return new HeaderFiller(parent.getContext(), header);
            }
            return adapter.getView(position - headerCells, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // The wrapped adapter's notifyDataSetChanged reaches the grid directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Mirrors registerDataSetObserver, so the observer is removed from both the wrapper
            // and the wrapped adapter.
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
