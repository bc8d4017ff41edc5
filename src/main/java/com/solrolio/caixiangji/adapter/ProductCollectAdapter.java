/*
 * Lists collected products with an image, a name and a selection checkbox. Rows whose activity
 * type is "0" show a failure label in place of the checkbox. All other rows show the checkbox,
 * drawn from the bean's selected flag and tagged with the row position. The caller's click
 * listener is attached once per inflated row, and it can read which product was touched from that
 * tag. Selection state is therefore read from the CollectBean list on each bind, not kept in the
 * views.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.CollectBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductCollectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CollectBean> productList;
    private View.OnClickListener clickListener;

    public ProductCollectAdapter(Context context, ArrayList<CollectBean> productList, View.OnClickListener clickListener) {

        this.context = context;
        this.productList = productList;
        this.clickListener = clickListener;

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
            convertView = LayoutInflater.from(context).inflate(R.layout.adpater_product_collect, null);
            holder = new ViewHolder();
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
            // The listener is set only when the row is created; recycled rows keep the same
            // listener, and only their tag changes.
            holder.ivSelect.setOnClickListener(clickListener);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvPdFail = (TextView) convertView.findViewById(R.id.tvPdFail);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectBean collect = productList.get(position);

        // The image is loaded through the shared Universal Image Loader instance into this row's
        // image view.
        ImageLoader.getInstance().displayImage(collect.getImage(), holder.ivImage);
        holder.tvName.setText(collect.getName());

        // equals is called on the activity type, so a null value throws here. Example: "0" hides
        // the checkbox, and "1" shows it.
        if (collect.getActivitytype().equals("0")) {
            holder.tvPdFail.setVisibility(View.VISIBLE);
            holder.ivSelect.setVisibility(View.INVISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden view's space, so both kinds of row keep
            // the same layout.
            holder.tvPdFail.setVisibility(View.INVISIBLE);
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.ivSelect.setTag(position);

            if(collect.isSelected()){
                holder.ivSelect.setImageResource(R.mipmap.ic_check_selected);
            }else {
                holder.ivSelect.setImageResource(R.mipmap.ic_check_normal);
            }
        }

        return convertView;
    }

    class ViewHolder {

        ImageView ivSelect, ivImage;
        TextView tvName, tvPdFail;

    }
}
