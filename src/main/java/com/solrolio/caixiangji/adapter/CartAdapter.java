/*
 * Draws the shopping cart, one row per CartBean, with the layout chosen by the bean's type: 1
 * gives a failed-item row, 2 an inventory-short row, and any other value a normal row. Every row
 * gets a selection check and a product image. Only normal rows also show the quantity stepper,
 * price, count and total. The listeners passed in are attached once, when a row view is inflated.
 * Each tappable view's tag is set to the row position on every bind, so those shared listeners can
 * tell which item was hit. The list passed in is kept as is, with no copy, so later changes to it
 * show on the next redraw.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.snappingstepper.SnappingStepper;
import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;
import com.solrolio.caixiangji.Bean.CartBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {

    private Context context;
    private int mCurrentType;
    /**
     * Three types match three layouts. ListView recycles each type separately, so a non-null
     * convertView always carries the holder class of its type.
     */
    private static final int TYPE_COUNT = 3;
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_FAILURE_ITEM = 1;
    private static final int TYPE_INVENTORY_NOT_ENOUGH = 2;
    private ArrayList<CartBean> cartArray;
    private View.OnClickListener selectListener;
    private View.OnClickListener imageListener;
    private SnappingStepperValueChangeListener numChangeListener;
    /**
     * "0.0" gives one decimal place, e.g. 5 becomes "5.0" and 12.34 becomes "12.3".
     */
    private DecimalFormat decimalFormat;

    public CartAdapter(Context context, ArrayList<CartBean> cartArray, View.OnClickListener selectListener,
                       View.OnClickListener imageListener, SnappingStepperValueChangeListener numChangeListener) {
        this.context = context;
        this.cartArray = cartArray;
        this.selectListener = selectListener;
        this.imageListener = imageListener;
        this.numChangeListener = numChangeListener;
        decimalFormat = new DecimalFormat("0.0");
    }

    @Override
    public int getCount() {
        return cartArray.size();
    }

    @Override
    public Object getItem(int position) {
        return cartArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // getType 1 maps to the failure layout and 2 to the inventory layout; any other value,
        // such as 0 or 3, maps to the normal layout.
        return cartArray.get(position).getType() == 1 ? TYPE_FAILURE_ITEM :
                cartArray.get(position).getType() == 2 ?
                TYPE_INVENTORY_NOT_ENOUGH : TYPE_NORMAL_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mCurrentType = getItemViewType(position);
        if (mCurrentType == TYPE_NORMAL_ITEM) {
            NormalViewHolder normalViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cart, null);
                normalViewHolder = new NormalViewHolder();
                normalViewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                // One listener serves all rows. It is attached only at inflation and finds the
                // item through the position tag set on each bind.
                normalViewHolder.ivSelect.setOnClickListener(selectListener);
                normalViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                normalViewHolder.ivImage.setOnClickListener(imageListener);
                normalViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                normalViewHolder.numChangeView = (SnappingStepper) convertView.findViewById(R.id.numChangeView);
                normalViewHolder.numChangeView.setOnValueChangeListener(numChangeListener);
                normalViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                normalViewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                normalViewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
                convertView.setTag(normalViewHolder);
            } else {
                normalViewHolder = (NormalViewHolder) convertView.getTag();
            }

            CartBean cart = cartArray.get(position);
            // The tag is reset on each bind because a recycled view may last have shown another
            // position.
            normalViewHolder.ivSelect.setTag(position);
            if (cart.isSelected()) {
                normalViewHolder.ivSelect.setImageResource(R.mipmap.ic_check_selected);
            } else {
                normalViewHolder.ivSelect.setImageResource(R.mipmap.ic_check_normal);
            }
            // The stepper shows the item's count and carries the position as its tag, so
            // numChangeListener can tell which entry changed.
            normalViewHolder.numChangeView.setValue(cart.getSumSalecount());
            normalViewHolder.numChangeView.setTag(position);

            // The image is requested for this bind too, so a recycled view gets this item's
            // picture.
            ImageLoader.getInstance().displayImage(cart.getImage(), normalViewHolder.ivImage);
            normalViewHolder.ivImage.setTag(position);
            normalViewHolder.tvName.setText(cart.getName());
            normalViewHolder.tvPrice.setText(String.format(context.getString(R.string.cart_price),
                    decimalFormat.format(cart.getPrice())));
            normalViewHolder.tvNum.setText(String.format(context.getString(R.string.cart_total_num),
                    cart.getSumSalecount()));
            // The total is unit price times count, formatted to one decimal, e.g. price 2.5 with
            // count 3 shows "7.5".
            normalViewHolder.tvTotal.setText(String.format(context.getString(R.string.cart_total_price),
                    decimalFormat.format(cart.getPrice() * cart.getSumSalecount())));
        } else if (mCurrentType == TYPE_FAILURE_ITEM) {
            FailureViewHolder failureViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cart_failure, null);
                failureViewHolder = new FailureViewHolder();
                failureViewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                failureViewHolder.ivSelect.setOnClickListener(selectListener);
                failureViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                failureViewHolder.ivImage.setOnClickListener(imageListener);
                failureViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(failureViewHolder);
            } else {
                failureViewHolder = (FailureViewHolder) convertView.getTag();
            }

            // Failure rows have no stepper or prices; only the check, image and name are bound.
            CartBean cart = cartArray.get(position);
            failureViewHolder.ivSelect.setTag(position);
            if (cart.isSelected()) {
                failureViewHolder.ivSelect.setImageResource(R.mipmap.ic_check_selected);
            } else {
                failureViewHolder.ivSelect.setImageResource(R.mipmap.ic_check_normal);
            }

            ImageLoader.getInstance().displayImage(cart.getImage(), failureViewHolder.ivImage);
            failureViewHolder.ivImage.setTag(position);
            failureViewHolder.tvName.setText(cart.getName());
        } else if (mCurrentType == TYPE_INVENTORY_NOT_ENOUGH) {
            InventoryViewHolder inventoryViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cart_inventory, null);
                inventoryViewHolder = new InventoryViewHolder();
                inventoryViewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                inventoryViewHolder.ivSelect.setOnClickListener(selectListener);
                inventoryViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                inventoryViewHolder.ivImage.setOnClickListener(imageListener);
                inventoryViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(inventoryViewHolder);
            } else {
                inventoryViewHolder = (InventoryViewHolder) convertView.getTag();
            }

            // Inventory-short rows bind the same three views as failure rows, each with its
            // position tag.
            CartBean cart = cartArray.get(position);
            inventoryViewHolder.ivSelect.setTag(position);
            if (cart.isSelected()) {
                inventoryViewHolder.ivSelect.setImageResource(R.mipmap.ic_check_selected);
            } else {
                inventoryViewHolder.ivSelect.setImageResource(R.mipmap.ic_check_normal);
            }

            ImageLoader.getInstance().displayImage(cart.getImage(), inventoryViewHolder.ivImage);
            inventoryViewHolder.ivImage.setTag(position);
            inventoryViewHolder.tvName.setText(cart.getName());
        }
        return convertView;
    }

    class NormalViewHolder {
        ImageView ivSelect;
        ImageView ivImage;
        TextView tvName;
        SnappingStepper numChangeView;
        TextView tvPrice;
        TextView tvNum;
        TextView tvTotal;
    }

    class FailureViewHolder {
        ImageView ivSelect;
        ImageView ivImage;
        TextView tvName;
    }

    class InventoryViewHolder {
        ImageView ivSelect;
        ImageView ivImage;
        TextView tvName;
    }
}
