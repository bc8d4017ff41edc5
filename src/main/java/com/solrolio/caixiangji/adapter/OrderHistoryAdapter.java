/*
 * Renders each order as a row with agent name, product count, postage, total price and a status
 * label. Each row also holds a nested expandable list of the order's products, bound through a new
 * PayAdapter on every bind. The status label comes from matching the order's status code against
 * statusNum and taking the text at the same index of orderStatus. Clicks go to the caller's
 * listeners. The title view carries the row position as its tag, and the nested list carries the
 * order's product list, so a listener can tell which order or product was touched.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.OrderBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.ui.expandView.ExpandListView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<OrderBean> orderList;
    /**
     * This array runs parallel to statusNum: orderStatus[i] is the label for status code
     * statusNum[i].
     */
    private String[] orderStatus;
    private int[] statusNum;
    /**
     * One listener is shared by every row's title view, and the row position is available from
     * that view's tag.
     */
    private View.OnClickListener titleListener;
    /**
     * One listener is shared by every nested product list, and each list's tag holds the products
     * it shows.
     */
    private AdapterView.OnItemClickListener elproductListener;

    public OrderHistoryAdapter(Context context, ArrayList<OrderBean> orderList, View.OnClickListener titleListener, AdapterView.OnItemClickListener elproductListener, String[] orderStatus, int[] statusNum) {
        this.context = context;
        this.orderList = orderList;
        this.titleListener = titleListener;
        this.elproductListener = elproductListener;
        this.orderStatus = orderStatus;
        this.statusNum = statusNum;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_history, null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.titleView);
            holder.tvAgentname = (TextView) convertView.findViewById(R.id.tvAgentname);
            holder.tvPostage = (TextView) convertView.findViewById(R.id.tvPostage);
            holder.tvPdNum = (TextView) convertView.findViewById(R.id.tvPdNum);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            holder.elProductList = (ExpandListView) convertView.findViewById(R.id.elProductList);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderBean order = orderList.get(position);
        ArrayList<ProductBean> productList = order.getProductArray();

        // A null product list clears the nested list and counts as 0 products below.
        if (productList != null) {
            // A new adapter is built on every bind, so a recycled row shows this order's products
            // rather than the previous order's.
            PayAdapter payAdapter = new PayAdapter(context, productList, null);
            holder.elProductList.setAdapter(payAdapter);
        } else {
            holder.elProductList.setAdapter(null);
        }

        holder.tvAgentname.setText(order.getAgentname());
        // Example: 3 products fill the count format with 3, and a null list fills it with 0.
        holder.tvPdNum.setText(String.format(context.getString(R.string.order_product_num), productList != null ? productList.size() : 0));
        holder.tvPostage.setText(String.format(context.getString(R.string.order_product_postage), order.getPostage()));
        // Price and postage are decimal strings added exactly, so non-numeric text throws
        // NumberFormatException. Example: price "12.5" and postage "8" show 20.5.
        BigDecimal totalPrice = new BigDecimal(order.getPrice()).add(new BigDecimal(order.getPostage()));
        holder.tvTotal.setText(String.valueOf(totalPrice));
        // statusNum must not be longer than orderStatus. The text stays empty when no code matches,
        // and a later duplicate code wins.
        holder.tvOrderStatus.setText("");
        for (int i = 0; i < statusNum.length; i++) {
            if (order.getStatus() == statusNum[i]) {
                holder.tvOrderStatus.setText(orderStatus[i]);
            }
        }
        // The tag is set again on every bind because a recycled row moves to a new position.
        holder.titleView.setTag(position);
        holder.titleView.setOnClickListener(titleListener);
        // This tag is null when the order has no product list.
        holder.elProductList.setTag(productList);
        holder.elProductList.setOnItemClickListener(elproductListener);

        return convertView;
    }

    class ViewHolder {

        View titleView;
        ExpandListView elProductList;
        TextView tvName, tvAgentname, tvPostage, tvPdNum, tvTotal, tvOrderStatus;

    }
}
