/*
 * List adapter for a shipment's tracking steps, one row per ExpressBean showing its time and route
 * text. The marker image depends only on position: position 0 gets the end marker, the last
 * position the start marker, and every row between the center marker.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.ExpressBean;
import com.solrolio.caixiangji.R;

import java.util.ArrayList;

public class ExpressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExpressBean> expressArray;

    public ExpressAdapter(Context context, ArrayList<ExpressBean> expressArray) {
        this.context = context;
        this.expressArray = expressArray;
    }

    @Override
    public int getCount() {
        return expressArray.size();
    }

    @Override
    public Object getItem(int position) {
        return expressArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_express, null);
            holder = new ViewHolder();
            holder.ivIndex = (ImageView) convertView.findViewById(R.id.ivIndex);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvRoadmap = (TextView) convertView.findViewById(R.id.tvRoadmap);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpressBean express = expressArray.get(position);
        holder.tvTime.setText(express.getTime());
        holder.tvRoadmap.setText(express.getRoadmap());

        // Position 0 is checked first, so a one-item list shows only the end marker. With three
        // items, positions 0, 1 and 2 get end, center and start.
        if (position == 0) {
            holder.ivIndex.setImageResource(R.mipmap.ic_express_end);
        } else if (position == expressArray.size() - 1) {
            holder.ivIndex.setImageResource(R.mipmap.ic_express_start);
        } else {
            // Every branch sets an image, so a recycled view never keeps the marker of its former
            // position.
            holder.ivIndex.setImageResource(R.mipmap.ic_express_center);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivIndex;
        TextView tvTime;
        TextView tvRoadmap;
    }
}
