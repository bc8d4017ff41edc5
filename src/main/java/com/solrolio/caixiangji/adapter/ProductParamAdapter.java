/*
 * Shows product parameters as name/value rows, one row per map in the caller's list. getView
 * copies each map's entry into two text views and reuses rows through a ViewHolder.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolio.caixiangji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品参数列表。Each row is a one-entry map from the parameter name to its value.
 */
public class ProductParamAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, Object>> paramList;

    public ProductParamAdapter(Context context, ArrayList<HashMap<String, Object>> paramList) {
        this.context = context;
        this.paramList = paramList;
    }

    @Override
    public int getCount() {
        return paramList.size();
    }

    @Override
    public Object getItem(int position) {
        return paramList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_product_param, null);
            holder = new ViewHolder();
            holder.tvParam = (TextView) convertView.findViewById(R.id.tvParam);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cleared first so an empty map leaves a recycled row blank instead of showing the
        // previous row's parameter.
        holder.tvParam.setText("");
        holder.tvValue.setText("");
        // With one entry the loop sets the pair once; with several, each pass overwrites the one
        // before, so the row shows whichever entry the HashMap iterates last.
        for (Map.Entry<String, Object> entry : paramList.get(position).entrySet()) {
            holder.tvParam.setText(entry.getKey());
            // String.valueOf turns a null value into the text "null" and other objects into their
            // toString form, e.g. an Integer 500 shows as "500".
            holder.tvValue.setText(String.valueOf(entry.getValue()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvParam, tvValue;
    }
}
