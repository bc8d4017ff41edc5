/*
 * Shows today's sale products in a grid with image, name, sale and original prices, sales count
 * and a per-product countdown. Because the grid is redrawn each second, repeat binds are kept
 * cheap: the image view's tag stores the last loaded URL and the loader runs only when it changes.
 * An endTime above zero is formatted by CountDownUtil; otherwise the ended label shows.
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

import com.solrolio.caixiangji.Bean.TodayBuyBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.CountDownUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 今日特卖商品网格。每个商品显示自己的剩余时间，TodayBuyFragment每秒减少endTime后刷新。
 */
public class TodayBuyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TodayBuyBean> productList;

    public TodayBuyAdapter(Context context, ArrayList<TodayBuyBean> productList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_today_buy, null);

            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvOriginal = (TextView) convertView.findViewById(R.id.tvOriginalPrice);
            // The strike-through is ORed into the paint flags once at inflation and stays on the
            // reused view.
            holder.tvOriginal.setPaintFlags(holder.tvOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tvSaleNum);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TodayBuyBean product = productList.get(position);

        // 倒计时每秒刷新列表，图片地址不变时不重新加载
        String image = product.getImage();
        // A freshly inflated view has a null tag and always loads; a reused view loads again only
        // when its stored URL differs from this product's, e.g. when the cell has moved to another
        // product.
        if (holder.ivImage.getTag() == null || !holder.ivImage.getTag().equals(image)) {
            holder.ivImage.setImageResource(R.mipmap.bg_pd_default_sq_big);
            ImageLoader.getInstance().displayImage(image, holder.ivImage);
            // getView relies on this tag being the URL, so no other code in this adapter may store
            // anything else on ivImage's tag.
            holder.ivImage.setTag(image);
        }

        holder.tvName.setText(product.getName());
        holder.tvPrice.setText("¥" + product.getPrice());
        holder.tvOriginal.setText("¥" + product.getOriginal());
        // The sales count is filled into the activity_sale_num format string with String.format.
        holder.tvSaleNum.setText(String.format(context.getString(R.string.activity_sale_num), product.getSalenum()));

        // 剩余时间为0时活动结束
        if (product.getEndTime() > 0) {
            // The format argument is 1 here, where RobBuyAdapter passes 2.
            holder.tvEndTime.setText(CountDownUtil.formatTime(context, product.getEndTime(), 1));
        } else {
            holder.tvEndTime.setText(R.string.activity_text_buy_over);
        }

        return convertView;
    }

    class ViewHolder {

        ImageView ivImage;
        TextView tvName, tvPrice, tvOriginal, tvSaleNum, tvEndTime;

    }
}
