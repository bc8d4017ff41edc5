/*
 * Shows rob-buy sessions as rows of image, name and time left. Each bind resets the image to a
 * placeholder before the loader fetches the URL, then picks between a formatted countdown and an
 * ended label from the session's endTime.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.RobBuyBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.CountDownUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 抢购专场列表，每行一个专场：图片、名称和距结束的天数或小时数
 */
public class RobBuyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RobBuyBean> productList;

    public RobBuyAdapter(Context context, ArrayList<RobBuyBean> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent view; each new row gets its holder attached as tag so
            // later binds skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_rob_buy, null);

            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RobBuyBean area = productList.get(position);

        // Placeholder first, because a recycled row would otherwise show the previous session's
        // picture until the new one loads.
        holder.ivImage.setImageResource(R.mipmap.bg_pd_default_list);
        ImageLoader.getInstance().displayImage(area.getImage(), holder.ivImage);

        holder.tvName.setText(area.getName());

        // 剩余时间为0时专场结束
        if (area.getEndTime() > 0) {
            // The text from CountDownUtil.formatTime is placed into the activity_rob_end format
            // string; its third argument selects the format, which is 2 here and 1 in
            // TodayBuyAdapter.
            holder.tvEndTime.setText(String.format(context.getString(R.string.activity_rob_end),
                    CountDownUtil.formatTime(context, area.getEndTime(), 2)));
        } else {
            // Any endTime of zero or below, negatives included, shows the ended label.
            holder.tvEndTime.setText(R.string.activity_text_buy_over);
        }

        return convertView;
    }

    class ViewHolder {

        ImageView ivImage;
        TextView tvName, tvEndTime;

    }
}
