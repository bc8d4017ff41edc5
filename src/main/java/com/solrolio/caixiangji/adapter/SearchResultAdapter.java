/*
 * Fills a search-result grid with each product's image and name. Every bind resets the image to a
 * default picture, then asks the Universal Image Loader singleton to display the product's image
 * URL into the same view.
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

/**
 * 搜索结果网格：商品图片和名称
 */
public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProductBean> productList;

    public SearchResultAdapter(Context context, ArrayList<ProductBean> productList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_result, null);

            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductBean product = productList.get(position);

        // Without this reset a recycled cell would show the previous product's picture until the
        // new load finishes.
        holder.ivImage.setImageResource(R.mipmap.bg_pd_default_sq_big);
        // getInstance returns the shared loader, which has to be configured before any grid is
        // shown.
        ImageLoader.getInstance().displayImage(product.getImage(), holder.ivImage);

        // The name is rewritten on each bind, so recycled cells never keep an old product name.
        holder.tvName.setText(product.getName());

        return convertView;
    }

    class ViewHolder {

        ImageView ivImage;
        TextView tvName;

    }
}
