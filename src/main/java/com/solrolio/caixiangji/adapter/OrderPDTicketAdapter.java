/*
 * Lists order products in a ListView, each row carrying a ticket area, and hands clicks to two
 * listeners supplied by the caller. The product image carries the product id as its tag and the
 * ticket area carries the row index. From these tags the shared listeners can tell from the
 * clicked view which product or row was hit. Rows are recycled through a holder stored as the
 * row's tag, and every bind resets listeners, tags and texts.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderPDTicketAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ProductBean> productList;
    private View.OnClickListener productListener;
    private View.OnClickListener ticketListener;

    public OrderPDTicketAdapter(Context context, ArrayList<ProductBean> productList, View.OnClickListener productListener, View.OnClickListener ticketListener) {
        this.context = context;
        this.productList = productList;
        this.productListener = productListener;
        this.ticketListener = ticketListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        TicketViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_pd_ticket, null);
            holder = new TicketViewHolder();

            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);

            holder.ticketView = convertView.findViewById(R.id.ticketView);
            holder.tvTicketInfo = (TextView) convertView.findViewById(R.id.tvTicketInfo);

            convertView.setTag(holder);
        } else {
            holder = (TicketViewHolder) convertView.getTag();
        }

        ProductBean productBean = productList.get(position);

        ImageLoader.getInstance().displayImage(productBean.getImage(), holder.ivImage);
        holder.ivImage.setOnClickListener(productListener);
        // Set on every bind because a recycled row would otherwise keep the tag of the product it
        // showed before.
        holder.ivImage.setTag(productBean.getId());

        holder.tvName.setText(productBean.getName());
        holder.tvNum.setText("x"+productBean.getSumSalecount());
        // Clearing the text on null keeps a recycled row from showing another product's spec.
        if (productBean.getSpec() != null) {
            holder.tvSpec.setText(productBean.getSpec());
        } else {
            holder.tvSpec.setText("");
        }
        holder.tvPrice.setText("¥" + String.valueOf(productBean.getPrice()));

        holder.ticketView.setOnClickListener(ticketListener);

        // The tag is the list index, not the product id, so ticketListener has to look the product
        // up in productList by position.
        holder.ticketView.setTag(position);
        holder.tvTicketInfo.setText(productBean.getTicketInfo());

        return convertView;
    }

    class TicketViewHolder {
        ImageView ivImage;
        TextView tvName, tvSpec, tvPrice, tvNum;
        View ticketView;
        TextView tvTicketInfo;
    }

}
