/*
 * List adapter for the add-to-cart options. It can draw attribute rows, each a single-choice tag
 * group, and a quantity stepper row. getCount is 1 and getItemViewType always yields the quantity
 * type, so the list shows one stepper row, which reports changes to the listener given to the
 * constructor. Choices go out through OnTagChangeListener.selectItem as a row position and a
 * string value. initAttrisMap builds, for each parameter key, the sorted distinct values of that
 * attribute across the given beans.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.snappingstepper.SnappingStepper;
import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;
import com.solrolio.caixiangji.Bean.AddCartBean;
import com.solrolio.caixiangji.Bean.AddCartParam;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.ui.flowlayout.FlowLayout;
import com.solrolio.caixiangji.ui.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class AddCartAdapter extends BaseAdapter {

    private Context context;
    private int mCurrentType;
    /**
     * Two recycling pools, one per row layout, so a convertView handed back is always of the type
     * being drawn.
     */
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_NUM_ITEM = 1;
    private SnappingStepperValueChangeListener numChangeListener;
    private ArrayList<AddCartParam> paramList;
    private HashMap<String, ArrayList> attrisMap;
    private OnTagChangeListener tagChangeListener;

    public AddCartAdapter(Context context, SnappingStepperValueChangeListener numChangeListener) {
        this.context = context;
        this.numChangeListener = numChangeListener;
    }

    /**
     * For each parameter key, the attribute from every bean goes into a TreeSet, which sorts and
     * drops duplicates. For example, colors "red", "blue", "red" become ["blue", "red"]. attrisMap
     * must be non-null here. A bean lacking the key adds null, which TreeSet rejects with a
     * NullPointerException.
     */
    private void initAttrisMap(ArrayList<AddCartBean> addCartList, ArrayList<AddCartParam> paramList) {
        Iterator<AddCartParam> iter = paramList.iterator();
        while (iter.hasNext()) {
            AddCartParam param = iter.next();
            TreeSet<String> set = new TreeSet<>();
            String mapKey = param.getKey();
            for (AddCartBean bean : addCartList) {
                set.add(bean.getAttrisMap().get(mapKey));
            }
            ArrayList<String> attrisList = new ArrayList<>(set);
            attrisMap.put(mapKey, attrisList);
        }
    }

    public void setOnSelectChangedListener(OnTagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NUM_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stored before branching; the type depends only on position.
        mCurrentType = getItemViewType(position);
        if (mCurrentType == TYPE_NORMAL_ITEM) {
            NormalHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_add_cart_select, null);
                holder = new NormalHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.flytSelect = (TagFlowLayout) convertView.findViewById(R.id.flyt_select);
                convertView.setTag(holder);
            } else {
                holder = (NormalHolder) convertView.getTag();
            }

            holder.name.setText(paramList.get(position).getValue());

            // Made final so the click listener below can look up this row's value list by key.
            final String mapKey = paramList.get(position).getKey();
            TagFlowLayout flowLayout = holder.flytSelect;
            AddCartTagAdapter tagAdapter = new AddCartTagAdapter(context, attrisMap.get(mapKey));
            flowLayout.setAdapter(tagAdapter);
            // Only one tag per group can be chosen.
            flowLayout.setMaxSelectCount(1);

            // The first value is preselected and reported at once, so the listener gets a default
            // for this row every time it is drawn. An empty value list for the key fails at
            // get(0).
            tagAdapter.setSelectedList(new int[]{0});
            tagChangeListener.selectItem(position, (String) attrisMap.get(mapKey).get(0));
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int index, FlowLayout parent) {
                    // index is the tapped tag's place in the same list the tag adapter shows, so
                    // it maps straight to the value.
                    tagChangeListener.selectItem(position, (String) attrisMap.get(mapKey).get(index));
                    return true;
                }
            });
        } else if (mCurrentType == TYPE_NUM_ITEM) {
            NumHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_add_cart_num, null);
                holder = new NumHolder();
                holder.numChangeView = (SnappingStepper) convertView.findViewById(R.id.numChangeView);
                // The listener is attached only when the view is inflated; a recycled view keeps
                // it.
                holder.numChangeView.setOnValueChangeListener(numChangeListener);
                convertView.setTag(holder);
                // "0" is reported only on first inflation, not on reuse. tagChangeListener must be
                // set before the list draws.
                tagChangeListener.selectItem(position, "0");
            } else {
                holder = (NumHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    public interface OnTagChangeListener {
        void selectItem(int position, String value);
    }

    static class NormalHolder {
        TextView name;
        TagFlowLayout flytSelect;
    }

    static class NumHolder {
        SnappingStepper numChangeView;
        TextView name;
    }
}
