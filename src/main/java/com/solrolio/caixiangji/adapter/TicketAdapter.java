/*
 * Shows a RecyclerView list of tickets, each drawn as either a makeup ticket or a discount ticket,
 * with a check icon that reflects the ticket's selected flag. getItemViewType chooses the layout
 * from the ticket's type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it from the ticket at the same position. Row clicks go to an optional OnItemClickListener,
 * which is attached only to rows bound after it is set.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.TicketBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.ui.view.CustomTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TicketBean> ticketList;
    private static final int TYPE_DISCOUNT_TICKET = 1;
    private static final int TYPE_MAKEUP_TICKET = 2;
    private static final int ITEM_COUNT = 2;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TicketAdapter(Context context, ArrayList<TicketBean> ticketList) {
        this.context = context;
        this.ticketList = ticketList;
    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    @Override
    public int getItemViewType(int position) {
        TicketBean ticket = ticketList.get(position);
        // Type 2 selects the makeup layout; every other value, including 1, falls back to the
        // discount layout.
        return ticket.getType() == 2 ? TYPE_MAKEUP_TICKET : TYPE_DISCOUNT_TICKET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // getItemViewType only returns these two types, so one of the branches always assigns
        // holder.
        if (viewType == TYPE_MAKEUP_TICKET) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_makeup_ticket_use, parent, false);
            holder = new MakeupTicketViewHolder(view);
        } else if (viewType == TYPE_DISCOUNT_TICKET) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_discount_ticket_use, parent, false);
            holder = new DiscountTicketViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MakeupTicketViewHolder) {

            final MakeupTicketViewHolder makeupHolder = (MakeupTicketViewHolder) holder;
            TicketBean ticket = ticketList.get(position);

            // The listener is attached only if one was set when this row was bound.
            if (onItemClickListener != null) {
                makeupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Reads the holder's current layout position at click time instead of the
                        // bind-time position, which may be stale after items move.
                        int position = makeupHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(makeupHolder.itemView, position);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            // reducecost goes to tvPrice and leastcost to tvAchievePrice, each converted to text
            // with String.valueOf.
            makeupHolder.tvPrice.setText(String.valueOf(ticket.getReducecost()));
            makeupHolder.tvAchievePrice.setText(String.valueOf(ticket.getLeastcost()));
            // The validity period is shown as start and end joined by a tilde.
            makeupHolder.tvTime.setText(ticket.getStarttime() + "~" + ticket.getEndtime());

            // Both branches set an icon, so each bind replaces the previous ticket's check state
            // on a recycled row.
            if (ticket.isSelected()) {
                makeupHolder.ivSelect.setImageResource(R.mipmap.ic_check_selected);
            } else {
                makeupHolder.ivSelect.setImageResource(R.mipmap.ic_check_normal);
            }

        } else if (holder instanceof DiscountTicketViewHolder) {

            final DiscountTicketViewHolder discountHolder = (DiscountTicketViewHolder) holder;
            TicketBean ticket = ticketList.get(position);

            if (onItemClickListener != null) {
                discountHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        int position = discountHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(discountHolder.itemView, position);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            discountHolder.tvName.setText(ticket.getName());
            discountHolder.tvDiscountNum.setText(String.valueOf(ticket.getDiscount()));
            discountHolder.tvTime.setText(ticket.getStarttime() + "~" + ticket.getEndtime());

            if (ticket.isSelected()) {
                discountHolder.ivSelect.setImageResource(R.mipmap.ic_check_selected);
            } else {
                discountHolder.ivSelect.setImageResource(R.mipmap.ic_check_normal);
            }
        }
    }

    /**
     * A non-static inner class, unlike MakeupTicketViewHolder, so each instance keeps a reference
     * to the enclosing adapter.
     */
    class DiscountTicketViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSelect;
        TextView tvName, tvTime;
        CustomTextView tvDiscountNum;

        public DiscountTicketViewHolder(View itemView) {
            super(itemView);
            ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDiscountNum = (CustomTextView) itemView.findViewById(R.id.tvDiscountNum);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    static class MakeupTicketViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSelect;
        TextView tvTime;
        CustomTextView tvPrice, tvAchievePrice;

        public MakeupTicketViewHolder(View itemView) {
            super(itemView);
            ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
            tvPrice = (CustomTextView) itemView.findViewById(R.id.tvPrice);
            tvAchievePrice = (CustomTextView) itemView.findViewById(R.id.tvAchievePrice);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * Receives the clicked row view and its layout position, which equals the index into
     * ticketList because this list has no head row.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
