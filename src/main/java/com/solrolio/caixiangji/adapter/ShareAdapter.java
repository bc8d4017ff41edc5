/*
 * Builds a grid of share targets from two parallel arrays holding a name and an icon resource per
 * index. The row count comes from names alone, so icons needs at least as many entries.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.R;

/**
 * 分享平台网格，名称和图标按下标一一对应
 */
public class ShareAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int[] icons;

    public ShareAdapter(Context context, String[] names, int[] icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // icons must hold at least names.length entries, because getView reads icons[position] for
        // every position counted here.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the name string, so a click handler reading the item gets the platform
        // name rather than its icon.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_share, null);

            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icon values are drawable resource ids passed straight to setImageResource.
        holder.ivIcon.setImageResource(icons[position]);
        holder.tvName.setText(names[position]);

        return convertView;
    }

    class ViewHolder {

        ImageView ivIcon;
        TextView tvName;

    }
}
