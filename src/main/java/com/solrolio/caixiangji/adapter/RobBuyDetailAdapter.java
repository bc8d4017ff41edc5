/*
 * Fills a grid of rob-buy products with image, name, sale price and struck-through original price.
 * Cells are recycled through a ViewHolder, and each bind resets the image to a placeholder before
 * the loader fetches the product's URL.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.RobBuyBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 抢购专场内的商品网格：图片、名称、抢购价和原价
 */
public class RobBuyDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RobBuyBean> productList;

    public RobBuyDetailAdapter(Context context, ArrayList<RobBuyBean> productList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_rob_buy_detail, null);

            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvOriginal = (TextView) convertView.findViewById(R.id.tvOriginalPrice);
            // The strike-through is ORed into the existing paint flags once at inflation; flags
            // stay on the view when it is reused, so no per-bind call is needed, and the OR keeps
            // any flags the layout already set.
            holder.tvOriginal.setPaintFlags(holder.tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RobBuyBean product = productList.get(position);

        // Set before loading so a recycled cell does not show another product's image while this
        // one loads.
        holder.ivImage.setImageResource(R.mipmap.bg_pd_default_sq_big);
        ImageLoader.getInstance().displayImage(product.getImage(), holder.ivImage);

        holder.tvName.setText(product.getName());
        // Prices are plain string concatenation with "¥", e.g. a price of 9.9 and original of 19.9
        // show as "¥9.9" and "¥19.9"; no rounding or currency formatting is applied.
        holder.tvPrice.setText("¥" + product.getPrice());
        holder.tvOriginal.setText("¥" + product.getOriginal());

        return convertView;
    }

    class ViewHolder {

        ImageView ivImage;
        TextView tvName, tvPrice, tvOriginal;

    }
}
