/*
 * Adapts a list of TicketBean to rows of adapter_discount_ticket, caching the three text views in
 * a ViewHolder on the row's tag so that recycled rows skip findViewById. getCount, getItem and
 * getView read the list given to the constructor directly, so a null list fails on first use and
 * edits to it need notifyDataSetChanged.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.TicketBean;
import com.solrolio.caixiangji.R;

import java.util.ArrayList;

/**
 * 代金券列表：名称、折扣和有效期。
 */
public class DiscountTicketAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TicketBean> ticketArray;

    public DiscountTicketAdapter(Context context, ArrayList<TicketBean> ticketArray) {
        this.context = context;
        this.ticketArray = ticketArray;
    }

    @Override
    public int getCount() {
        return ticketArray.size();
    }

    @Override
    public Object getItem(int position) {
        return ticketArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fetched before the recycle check; every bind rewrites all three texts, so no value from
        // a recycled row remains.
        TicketBean ticket = ticketArray.get(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_discount_ticket, null);

            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDiscountNum = (TextView) convertView.findViewById(R.id.tvDiscountNum);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 折扣与有效期的显示方式同TicketAdapter
        holder.tvName.setText(ticket.getName());
        // String.valueOf on the double: 8.5 prints as 8.5, 8 as 8.0.
        holder.tvDiscountNum.setText(String.valueOf(ticket.getDiscount()));
        // Start and end strings are joined as start~end with no reformatting.
        holder.tvTime.setText(ticket.getStarttime() + "~" + ticket.getEndtime());

        return convertView;
    }

    class ViewHolder {

        TextView tvName;
        TextView tvDiscountNum;
        TextView tvTime;

    }
}
