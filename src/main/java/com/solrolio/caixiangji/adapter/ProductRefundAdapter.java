/*
 * Lists an order's products with image, name, spec, price, quantity and a refund button. Clicks
 * are handled by the two listeners the caller supplies, attached once per inflated row; on every
 * bind getView tags the image with the product id and the button with the row position, so those
 * shared listeners can tell which product or row was tapped. The button label is chosen from the
 * product's status on each bind.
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

import com.solrolio.caixiangji.Bean.ProductBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 订单详情中可退款的商品列表。
 * The image's tag is the product id (productListener); the refund button's tag is the Integer row
 * index (refundListener). The button text follows the product's refund status: -1 none yet,
 * 5 refunded, anything else in progress.
 */
public class ProductRefundAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ProductBean> productList;
    private View.OnClickListener productListener;
    private View.OnClickListener refundListener;

    public ProductRefundAdapter(Context context, ArrayList<ProductBean> productList,
                                View.OnClickListener productListener, View.OnClickListener refundListener) {
        this.context = context;
        this.productList = productList;
        this.productListener = productListener;
        this.refundListener = refundListener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_pd_refund, null);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.btnRefund = (Button) convertView.findViewById(R.id.btnRefund);
            // Listeners go on at inflation only, since the same two listener objects serve every
            // row; per-row data travels through the tags set during binding.
            holder.ivImage.setOnClickListener(productListener);
            holder.btnRefund.setOnClickListener(refundListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductBean product = productList.get(position);
        ImageLoader.getInstance().displayImage(product.getImage(), holder.ivImage);
        // Tags are rewritten on every bind rather than at inflation because a recycled view may
        // now show a different product.
        holder.ivImage.setTag(product.getId());
        holder.tvName.setText(product.getName());
        // A null spec shows as an empty string, which also keeps a recycled row from showing the
        // earlier product's spec.
        holder.tvSpec.setText(product.getSpec() != null ? product.getSpec() : "");
        // Price shows as "¥" followed by its string form, e.g. 12.5 becomes "¥12.5".
        holder.tvPrice.setText("¥" + String.valueOf(product.getPrice()));
        // Quantity is getSumSalecount prefixed with "x", e.g. 3 shows as "x3".
        holder.tvNum.setText("x" + product.getSumSalecount());

        // 退款状态：-1 未申请，5 退款成功，其余为退款处理中
        holder.btnRefund.setTag(position);
        // The button tag set just above is an autoboxed Integer, so the refund listener must read
        // it back as Integer; a status of 0 falls to default and shows the in-progress label.
        switch (product.getStatus()) {
            case -1:
                holder.btnRefund.setText(R.string.order_refund_apply);
                break;
            case 5:
                holder.btnRefund.setText(R.string.order_refund_success);
                break;
            default:
                holder.btnRefund.setText(R.string.order_refunding);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        TextView tvName, tvSpec, tvPrice, tvNum;
        Button btnRefund;
    }
}
