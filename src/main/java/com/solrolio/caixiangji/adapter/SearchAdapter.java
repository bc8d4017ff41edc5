/*
 * Lists search keywords with a one-based rank beside each, reusing rows through a ViewHolder. The
 * rank comes from each bean's own index, not from the row position.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.SearchBean;
import com.solrolio.caixiangji.R;

import java.util.ArrayList;

/**
 * 热搜关键词列表，序号从1开始
 */
public class SearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchBean> searchList;

    public SearchAdapter(Context context, ArrayList<SearchBean> searchList) {
        this.context = context;
        this.searchList = searchList;
    }

    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, then its ViewHolder is kept as tag so later binds skip
            // the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search, null);

            holder = new ViewHolder();
            holder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
            holder.tvKeyword = (TextView) convertView.findViewById(R.id.tvKeyword);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchBean search = searchList.get(position);

        // getIndex is zero-based, so 0 shows "1" and 9 shows "10"; rows appear in list order
        // whatever ranks their indexes give.
        holder.tvIndex.setText(String.valueOf(search.getIndex() + 1));
        holder.tvKeyword.setText(search.getKeyword());

        return convertView;
    }

    class ViewHolder {

        TextView tvIndex, tvKeyword;

    }
}
