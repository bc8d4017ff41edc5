/*
 * Shows products in a ListView with two row layouts: the failure layout for products whose type is
 * 1 and the normal layout for all others. getViewTypeCount and getItemViewType tell the ListView
 * to recycle rows only within one layout. That lets getView cast a recycled row's tag to the
 * holder class of the same layout. Each layout caches its child views in a holder stored as the
 * row's tag. Each bind fills in image, name, price and quantity from the product at the same
 * index, and the spec where one is set.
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

public class OrderPDAdapter extends BaseAdapter {

    private ArrayList<ProductBean> productList;
    private Context context;

    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_FAILURE_ITEM = 1;
    /**
     * Must equal the number of distinct values getItemViewType returns, here 0 and 1.
     */
    private static final int TYPE_COUNT = 2;
    /**
     * Set from getItemViewType at the start of each getView and read only within that call.
     */
    private int mCurrentType;

    public OrderPDAdapter(Context context, ArrayList<ProductBean> productList) {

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
        // The row index doubles as the id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ProductBean product = productList.get(position);
        return product.getType() == 1 ? TYPE_FAILURE_ITEM : TYPE_NORMAL_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        mCurrentType = getItemViewType(position);

        if (mCurrentType == TYPE_NORMAL_ITEM) {

            NormalViewHolder holder = null;

            if (convertView == null) {
                // Inflated without a parent, so the root's layout parameters from the XML are not
                // applied against the ListView.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_pd, null);
                holder = new NormalViewHolder();
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
                convertView.setTag(holder);
            } else {
                holder = (NormalViewHolder) convertView.getTag();
            }

            ProductBean productBean = productList.get(position);
            ImageLoader.getInstance().displayImage(productBean.getImage(), holder.ivImage);
            holder.tvName.setText(productBean.getName());
            holder.tvPrice.setText("¥" + String.valueOf(productBean.getPrice()));
            // A null spec clears the text, so a recycled row does not keep another product's spec.
            if (productBean.getSpec() != null) {
                holder.tvSpec.setText(productBean.getSpec());
            } else {
                holder.tvSpec.setText("");
            }
            // Quantity is shown as x followed by the sum sale count, for example x3 for a count of
            // 3.
            holder.tvNum.setText("x" + productBean.getSumSalecount());
            holder.tvPrice.setText("¥" + String.valueOf(productBean.getPrice()));
            holder.tvNum.setText("x"+productBean.getSumSalecount());

        } else if (mCurrentType == TYPE_FAILURE_ITEM) {

            FailureViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_pd_fail, null);
                holder = new FailureViewHolder();
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
                convertView.setTag(holder);
            } else {
                holder = (FailureViewHolder) convertView.getTag();
            }

            ProductBean productBean = productList.get(position);
            ImageLoader.getInstance().displayImage(productBean.getImage(), holder.ivImage);
            holder.tvName.setText(productBean.getName());
            holder.tvNum.setText("x"+productBean.getSumSalecount());
            // In this layout a null spec leaves whatever text the row already had.
            if (productBean.getSpec() != null) {
                holder.tvSpec.setText(productBean.getSpec());
            }
            holder.tvPrice.setText("¥" + String.valueOf(productBean.getPrice()));
            holder.tvNum.setText("x" + productBean.getSumSalecount());
        }

        return convertView;
    }

    /**
     * The two holders have the same fields but are separate classes, so each tag cast matches only
     * rows of its own layout.
     */
    class NormalViewHolder {
        ImageView ivImage;
        TextView tvName, tvSpec, tvPrice, tvNum;
    }

    class FailureViewHolder {
        ImageView ivImage;
        TextView tvName, tvSpec, tvPrice, tvNum;
    }
}
