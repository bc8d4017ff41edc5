/*
 * Stand-in of the Android-PickerView library (com.bigkoo.pickerview): an options picker shown as
 * a dialog with a title, a confirm button and two linked lists (first options, then the second
 * options of the chosen first one). Confirm hands the chosen indexes to the select listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 联动选择器（两级）
 */
public class OptionsPickerView {

    /**
     * 选中回调，参数为各级选中的索引（只有两级，第三级为0）
     */
    public interface OnOptionsSelectListener {
        /**
         * In this stub the third index is always 0, because it has only two lists; the library's
         * picker can have a third level and reports its index here.
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /** 循环列表重复数据的次数 */
    private static final int CYCLE_COUNT = 1000;

    private final Dialog dialog;
    private final TextView tvTitle;
    private final ListView lvOptions1;
    private final ListView lvOptions2;
    private final OptionAdapter adapter1 = new OptionAdapter();
    private final OptionAdapter adapter2 = new OptionAdapter();

    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private boolean linkage;
    private int selected1;
    private int selected2;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setPadding(padding, padding, padding, padding);
        topBar.addView(tvTitle, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvConfirm = new TextView(context);
        tvConfirm.setText("确定");
        tvConfirm.setTextColor(Color.parseColor("#E53935"));
        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvConfirm.setPadding(padding, padding, padding, padding);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(selected1, selected2, 0);
                }
            }
        });
        topBar.addView(tvConfirm);
        root.addView(topBar);

        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.HORIZONTAL);
        // Two plain ListViews stand in for the library's scrolling wheels, so an option is chosen
        // by tapping it, not by scrolling it to the centre of a wheel.
        lvOptions1 = new ListView(context);
        lvOptions2 = new ListView(context);
        lists.addView(lvOptions1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lists.addView(lvOptions2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (240 * density)));

        lvOptions1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvOptions2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvOptions1.setAdapter(adapter1);
        lvOptions2.setAdapter(adapter2);
        lvOptions1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected1 = adapter1.indexOf(position);
                if (linkage) {
                    // 联动：第二级换成所选第一级的选项，从第一项开始
                    selected2 = 0;
                    showOptions2();
                }
            }
        });
        lvOptions2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected2 = adapter2.indexOf(position);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置两级数据
     *
     * @param linkage 第二级是否随第一级的选择变化
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.linkage = linkage;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置各级列表能否循环（只有两级，第三个参数不起作用）
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // This stub has no third list, so cyclic3 is ignored; the library applies it to its third
        // wheel.
        adapter1.cyclic = cyclic1;
        adapter2.cyclic = cyclic2;
    }

    /**
     * 设置默认选中的索引
     */
    public void setSelectOptions(int option1, int option2) {
        selected1 = option1;
        selected2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        selected1 = Math.max(0, Math.min(selected1, options1Items.size() - 1));
        adapter1.setItems(options1Items);
        lvOptions1.setItemChecked(adapter1.positionOf(selected1), true);
        lvOptions1.setSelection(adapter1.positionOf(selected1));
        showOptions2();
        dialog.show();
    }

    /**
     * 显示第一级所选项对应（不联动时为第一项）的第二级选项
     */
    private void showOptions2() {
        int index = linkage ? selected1 : 0;
        ArrayList<String> items = index < options2Items.size() ? options2Items.get(index)
                : new ArrayList<String>();
        selected2 = Math.max(0, Math.min(selected2, items.size() - 1));
        adapter2.setItems(items);
        lvOptions2.clearChoices();
        lvOptions2.setItemChecked(adapter2.positionOf(selected2), true);
        lvOptions2.setSelection(adapter2.positionOf(selected2));
    }

    /**
     * 选项列表的适配器；循环时数据重复 CYCLE_COUNT 次，从中间开始
     */
    private static class OptionAdapter extends BaseAdapter {
        private ArrayList<String> items = new ArrayList<>();
        private boolean cyclic;

        void setItems(ArrayList<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /** 列表位置对应的数据索引 */
        int indexOf(int position) {
            return position % items.size();
        }

        /** 数据索引对应的列表位置 */
        int positionOf(int index) {
            return cyclic ? items.size() * (CYCLE_COUNT / 2) + index : index;
        }

        @Override
        public int getCount() {
            return cyclic ? items.size() * CYCLE_COUNT : items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(indexOf(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            text.setTextColor(Color.parseColor("#333333"));
            text.setText(getItem(position));
            return convertView;
        }
    }
}
