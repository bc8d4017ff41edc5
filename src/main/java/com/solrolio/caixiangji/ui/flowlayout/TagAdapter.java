/*
 * Supplies tag views to a TagFlowLayout and holds the positions that should start selected.
 * setSelectedList replaces that set. Once TagFlowLayout.setAdapter has attached the adapter, the
 * change is applied to the layout at once.
 */
package com.solrolio.caixiangji.ui.flowlayout;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout的标签适配器：提供每个标签的View和预选中的标签
 */
public abstract class TagAdapter<T> {

    private List<T> tagDatas;
    /**
     * Insertion-ordered, so TagFlowLayout copies the earliest picks first and its trimming drops
     * those first. Duplicate positions collapse into one entry.
     */
    private Set<Integer> checkedPosList = new LinkedHashSet<>();
    private TagFlowLayout tagFlowLayout;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    /**
     * 设置选中的标签位置，已关联的TagFlowLayout随之更新
     */
    public void setSelectedList(int... poses) {
        // A null or empty argument clears every preselection.
        checkedPosList.clear();
        if (poses != null) {
            for (int pos : poses) {
                checkedPosList.add(pos);
            }
        }
        if (tagFlowLayout != null) {
            tagFlowLayout.onSelectedListChanged();
        }
    }

    Set<Integer> getPreCheckedList() {
        return checkedPosList;
    }

    void attach(TagFlowLayout layout) {
        tagFlowLayout = layout;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    /**
     * 返回position处标签的View，选中时其selected状态为true
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
