/*
 * Lists addresses through a BaseAdapter, reusing recycled rows via a ViewHolder kept in the row's
 * tag. The adapter keeps the caller's own list, so after changing that list the caller must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.AddressBean;
import com.solrolio.caixiangji.R;

import java.util.ArrayList;

/**
 * 收货地址列表：收货人、手机号、省市+详细地址，默认地址带"默认"标记
 */
public class AddressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddressBean> addressList;

    public AddressAdapter(Context context, ArrayList<AddressBean> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvDefault = (TextView) convertView.findViewById(R.id.tvDefault);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressBean address = addressList.get(position);
        holder.tvName.setText(address.getName());
        holder.tvMobile.setText(address.getMobile());
        // Joined with no separator: province A, city B and address C give ABC.
        holder.tvAddress.setText(address.getProv() + address.getCity() + address.getAddress());
        // Set both ways on every bind because a recycled row may still show the flag from an
        // earlier default address.
        holder.tvDefault.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvMobile, tvAddress, tvDefault;
    }
}
