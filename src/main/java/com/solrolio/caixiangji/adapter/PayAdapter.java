package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;

import java.util.ArrayList;

/**
 * 订单商品列表（确认订单、订单列表、订单详情）: OrderPDAdapter's rows, whose product image
 * carries the product id as its tag for productListener; with a null listener the image stays
 * unclickable, so the list's own item clicks still work.
 */
public class PayAdapter extends OrderPDAdapter {

    private ArrayList<ProductBean> productList;
    private View.OnClickListener productListener;

    public PayAdapter(Context context, ArrayList<ProductBean> productList, View.OnClickListener productListener) {
        super(context, productList);
        this.productList = productList;
        this.productListener = productListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (productListener != null) {
            View ivImage = view.findViewById(R.id.ivImage);
            ivImage.setTag(productList.get(position).getId());
            ivImage.setOnClickListener(productListener);
        }
        return view;
    }
}
