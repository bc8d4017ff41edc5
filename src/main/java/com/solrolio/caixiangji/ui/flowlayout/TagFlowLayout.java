/*
 * Builds one child view per adapter item and keeps the selected positions in its own ordered set,
 * copied onto each child's selected state. The selection starts from the adapter's preselected
 * list whenever the adapter is set or changes that list. It grows as tags are clicked, and
 * trimSelection drops the oldest entries beyond maxSelectCount.
 */
package com.solrolio.caixiangji.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 标签流式布局：标签来自TagAdapter，点击可选中，选中的标签View处于selected状态
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter tagAdapter;
    /**
     * 最多可选中的数量，小于等于0时不限制
     */
    private int maxSelectCount = -1;
    private Set<Integer> selectedPositions = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        adapter.attach(this);
        changeAdapter();
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
        trimSelection();
        refreshSelectedState();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        // The old positions referred to the previous views, so they are cleared here; the
        // adapter's preselection is applied at the end.
        selectedPositions.clear();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            // Copied into a final local, so each listener reports its own index.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(v, position);
                }
            });
            addView(tagView);
        }
        onSelectedListChanged();
    }

    /**
     * 适配器的选中列表改变时调用
     */
    void onSelectedListChanged() {
        selectedPositions.clear();
        for (Object pos : tagAdapter.getPreCheckedList()) {
            int position = (Integer) pos;
            // Positions outside the current children are ignored.
            if (position >= 0 && position < getChildCount()) {
                selectedPositions.add(position);
            }
        }
        trimSelection();
        refreshSelectedState();
    }

    /**
     * 点击标签：先通知监听器，监听器返回true（或未设置监听器）时选中该标签，
     * 超过最多选中数量时取消最早选中的标签
     */
    private void onTagClicked(View view, int position) {
        boolean accepted = onTagClickListener == null
                || onTagClickListener.onTagClick(view, position, this);
        // Clicking a tag that is already selected leaves the selection as it is.
        if (accepted && !selectedPositions.contains(position)) {
            selectedPositions.add(position);
            trimSelection();
            refreshSelectedState();
        }
    }

    private void trimSelection() {
        if (maxSelectCount <= 0) {
            return;
        }
        // Removes from the front, which holds the earliest added entries. Example: max 2 and
        // selected {1, 4}; a click on 6 gives {1, 4, 6}, then 1 is removed, leaving {4, 6}.
        Iterator<Integer> iter = selectedPositions.iterator();
        while (selectedPositions.size() > maxSelectCount && iter.hasNext()) {
            iter.next();
            iter.remove();
        }
    }

    private void refreshSelectedState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selectedPositions.contains(i));
        }
    }

    /**
     * 标签点击监听，返回true表示接受此次点击并选中该标签
     */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
