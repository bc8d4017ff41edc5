/*
 * Binds a list of tickets into rows that show a background image and a start-to-end time range.
 * getView reuses rows through a ViewHolder kept in the view's tag. It then picks a background by
 * row position. Last, it applies the history mode fixed at construction, which replaces that
 * background and hides the time text.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.TicketBean;
import com.solrolio.caixiangji.R;

import java.util.ArrayList;

public class MakeupTicketAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TicketBean> ticketArray;
    /**
     * This stays fixed for the adapter's life, so a time view hidden in history mode never has to
     * be shown again in a recycled row.
     */
    private boolean isHistory;

    public MakeupTicketAdapter(Context context, ArrayList<TicketBean> ticketArray, boolean isHistory) {
        this.context = context;
        this.ticketArray = ticketArray;
        this.isHistory = isHistory;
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
        TicketBean ticket = ticketArray.get(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_makeup_ticket, null);

            holder = new ViewHolder();
            holder.ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions 1, 2 and 3 get their own backgrounds, while position 0 and every position from
        // 4 on share the default one. Example: position 5 uses bg_makeup_ticket.
        switch (position){
            case 1:
                holder.ivBackground.setBackgroundResource(R.mipmap.bg_makeup_ticket2);
                break;
            case 2:
                holder.ivBackground.setBackgroundResource(R.mipmap.bg_makeup_ticket3);
                break;
            case 3:
                holder.ivBackground.setBackgroundResource(R.mipmap.bg_makeup_ticket4);
                break;
            default:
                holder.ivBackground.setBackgroundResource(R.mipmap.bg_makeup_ticket);
                break;
        }

        // This runs after the position switch, so in history mode the history background overrides
        // whatever the switch chose.
        if(isHistory){
            holder.ivBackground.setBackgroundResource(R.mipmap.bg_history_makeup_ticket);
            holder.tvTime.setVisibility(View.GONE);
        }else {
            // Example: start "10:00" and end "12:00" display as "10:00~12:00".
            holder.tvTime.setText(ticket.getStarttime() + "~" + ticket.getEndtime());
        }

        return convertView;
    }

    class ViewHolder {

        ImageView ivBackground;
        TextView tvTime;

    }
}
