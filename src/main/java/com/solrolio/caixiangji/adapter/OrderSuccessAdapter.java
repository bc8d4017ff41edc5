/*
 * Shows the ordered products followed by one footer row with the order total and a button. Two
 * view types are used so that rows of each kind are recycled only with rows of their own kind.
 * Positions below productList.size() are products, and the single position after them is the
 * footer bound to order. The click listener comes from the caller and is attached once, when a
 * footer row is inflated.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.OrderBean;
import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 支付结果：订单的商品，最后一行为订单金额和"查看订单"按钮。
 * The button's tag is the order id, read by readListener. With no products loaded yet the list is
 * empty, so the button never carries a missing id.
 */
public class OrderSuccessAdapter extends BaseAdapter {

    private static final int TYPE_PRODUCT_ITEM = 0;
    private static final int TYPE_ORDER_ITEM = 1;
    private static final int TYPE_COUNT = 2;

    private Context context;
    private View.OnClickListener readListener;
    private OrderBean order;
    private ArrayList<ProductBean> productList;

    public OrderSuccessAdapter(Context context, View.OnClickListener readListener, OrderBean order, ArrayList<ProductBean> productList) {
        this.context = context;
        this.readListener = readListener;
        this.order = order;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        // Three products give four rows, positions 0 to 2 plus the footer at 3; an empty list
        // gives no rows at all, footer included.
        return productList.isEmpty() ? 0 : productList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The footer position returns the OrderBean rather than a product.
        return position < productList.size() ? productList.get(position) : order;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < productList.size() ? TYPE_PRODUCT_ITEM : TYPE_ORDER_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the list hands back convertViews
        // of the same type and the holder casts below hold.
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_PRODUCT_ITEM) {
            ProductHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_pd, null);
                holder = new ProductHolder();
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }

            ProductBean product = productList.get(position);
            ImageLoader.getInstance().displayImage(product.getImage(), holder.ivImage);
            holder.tvName.setText(product.getName());
            // A null spec is replaced with an empty string before setText.
            holder.tvSpec.setText(product.getSpec() != null ? product.getSpec() : "");
            // The double price prints through String.valueOf, so 12.5 shows as ¥12.5.
            holder.tvPrice.setText("¥" + String.valueOf(product.getPrice()));
            // sumSalecount is shown as the line quantity, for example x2.
            holder.tvNum.setText("x" + product.getSumSalecount());
        } else {
            OrderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_success, null);
                holder = new OrderHolder();
                holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
                holder.btnRead = (Button) convertView.findViewById(R.id.btnRead);
                // Attached only at inflation because the listener is the same for every footer;
                // the per-order id goes into the tag on each bind.
                holder.btnRead.setOnClickListener(readListener);
                convertView.setTag(holder);
            } else {
                holder = (OrderHolder) convertView.getTag();
            }

            // Fills the cart_total_price format string with the order's price string.
            holder.tvTotal.setText(String.format(context.getString(R.string.cart_total_price), order.getPrice()));
            // 订单id，供readListener打开订单详情
            holder.btnRead.setTag(order.getOrderId());
        }
        return convertView;
    }

    class ProductHolder {
        ImageView ivImage;
        TextView tvName, tvSpec, tvPrice, tvNum;
    }

    class OrderHolder {
        TextView tvTotal;
        Button btnRead;
    }
}
