/*
 * Shows shopping-card products in a grid with image, name and price. Each bind puts a placeholder
 * into the image view, starts the shared image loader on the product URL, and writes the name and
 * a "¥"-prefixed price; cells are recycled through a ViewHolder kept as the view's tag.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.TicketBuyBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 购物卡商品网格：图片、名称和价格
 */
public class TicketBuyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TicketBuyBean> productList;

    public TicketBuyAdapter(Context context, ArrayList<TicketBuyBean> productList) {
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
            // Inflated without a parent, so layout params on the layout's root are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ticket_buy, null);

            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TicketBuyBean product = productList.get(position);

        // Reset on every bind so a reused cell shows the default picture, not another product's,
        // while loading.
        holder.ivImage.setImageResource(R.mipmap.bg_pd_default_sq_big);
        ImageLoader.getInstance().displayImage(product.getImage(), holder.ivImage);

        holder.tvName.setText(product.getName());
        // The price is appended to "¥" as its string form, e.g. 100 shows as "¥100".
        holder.tvPrice.setText("¥" + product.getPrice());

        return convertView;
    }

    class ViewHolder {

        ImageView ivImage;
        TextView tvName, tvPrice;

    }
}
