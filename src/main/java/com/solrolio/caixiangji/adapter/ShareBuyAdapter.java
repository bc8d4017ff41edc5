/*
 * Shows share-buy offers as list rows. Each row holds an image, name, description, current and
 * struck-through original price, a countdown, a share count, three share tiers, and the price
 * reached at the current share count. getView decides the row's phase from the share and buy day
 * counts, which also set the action button text. It then picks the final price by comparing the
 * share count with the three tier thresholds. Day counts, the share count and the thresholds are
 * parsed as integers, so non-numeric text throws NumberFormatException.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.ShareBuyBean;
import com.solrolio.caixiangji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class ShareBuyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShareBuyBean> productArray;
    /**
     * This listener is shared by the action button of every row, and each button carries its row
     * position as its tag.
     */
    private View.OnClickListener tvShareListener;

    public ShareBuyAdapter(Context context, ArrayList<ShareBuyBean> productArray, View.OnClickListener tvShareListener) {
        this.context = context;
        this.productArray = productArray;
        this.tvShareListener = tvShareListener;
    }

    @Override
    public int getCount() {
        return productArray.size();
    }

    @Override
    public Object getItem(int position) {
        return productArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_share_buy, null);

            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvFinalPrice);
            holder.tvOriginal = (TextView) convertView.findViewById(R.id.tvOriginalPrice);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
            holder.shareCount = (TextView) convertView.findViewById(R.id.shareCount);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tvBuy);
            holder.tvCountOne = (TextView) convertView.findViewById(R.id.tvCountOne);
            holder.tvCountTwo = (TextView) convertView.findViewById(R.id.tvCountTwo);
            holder.tvCountThree = (TextView) convertView.findViewById(R.id.tvCountThree);
            holder.tvPriceOne = (TextView) convertView.findViewById(R.id.tvPriceOne);
            holder.tvPriceTwo = (TextView) convertView.findViewById(R.id.tvPriceTwo);
            holder.tvPriceThree = (TextView) convertView.findViewById(R.id.tvPriceThree);
            holder.tvFinalPrice = (TextView) convertView.findViewById(R.id.tvFinalPrice);

            // The listener is attached only when the row is inflated, so recycled rows keep it and
            // only their tag changes.
            holder.tvShare.setOnClickListener(tvShareListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShareBuyBean product = productArray.get(position);

        // The placeholder is set first, so a recycled row does not keep the previous product's
        // picture while the new one loads.
        holder.ivImage.setImageResource(R.mipmap.bg_pd_default_list);

        ImageLoader.getInstance().displayImage(product.getImage(), holder.ivImage);

        holder.tvName.setText(product.getName());
        holder.tvDescription.setText(product.getDescription());
        holder.tvPrice.setText("¥" + product.getPrice());
        // setPaintFlags replaces all of the view's paint flags with strike-through alone, which
        // marks the price as the original one.
        holder.tvOriginal.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvOriginal.setText("¥" + product.getOriginal());
        // Share days take precedence. With share days above 0, the countdown shows them and the
        // button offers sharing. Otherwise, buy days above 0 are shown and the button offers
        // buying. When both are 0 or below, the activity shows as over and the button text is
        // cleared.
        if (Integer.parseInt(product.getShareday()) > 0) {
            String time = String.format(context.getString(R.string.activity_over_day_start), product.getShareday());
            SpannableString msp = new SpannableString(time);
            // The enlarged red span runs from index 3 up to, but not including, the last
            // character. Example: a 10-character text gets indices 3 to 8 styled. Formatted text
            // shorter than 4 characters makes setSpan throw.
            msp.setSpan(new RelativeSizeSpan(1.5f), 3, time.length() - 1, SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(Color.RED), 3, time.length() - 1, SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvEndTime.setText(msp);

            holder.tvShare.setText(R.string.activity_text_share_buy);
        } else {

            if (Integer.parseInt(product.getBuyday()) > 0) {
                String time = String.format(context.getString(R.string.activity_over_day), product.getBuyday());
                SpannableString msp = new SpannableString(time);
                msp.setSpan(new RelativeSizeSpan(1.5f), 3, time.length() - 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(Color.RED), 3, time.length() - 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvEndTime.setText(msp);

                holder.tvShare.setText(R.string.activity_button_buy);
            } else {
                holder.tvEndTime.setText(R.string.activity_text_share_over);
                holder.tvShare.setText("");

            }

        }

        // The share count uses the same span range as the countdown, but it is only colored, not
        // enlarged.
        String shareCount = String.format(context.getString(R.string.activity_share_count), product.getSharenum());
        SpannableString msp = new SpannableString(shareCount);
        msp.setSpan(new ForegroundColorSpan(Color.RED), 3, shareCount.length() - 1, SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.shareCount.setText(msp);

        // The tier thresholds are shown here as raw strings and parsed again below for the price
        // comparison.
        holder.tvCountOne.setText(product.getNum1());
        holder.tvCountTwo.setText(product.getNum2());
        holder.tvCountThree.setText(product.getNum3());

        holder.tvPriceOne.setText(String.format(context.getString(R.string.activity_share_price), product.getPrice1()));
        holder.tvPriceTwo.setText(String.format(context.getString(R.string.activity_share_price), product.getPrice2()));
        holder.tvPriceThree.setText(String.format(context.getString(R.string.activity_share_price), product.getPrice3()));

        int shareNum = Integer.parseInt(product.getSharenum());
        int num1 = Integer.parseInt(product.getNum1());
        int num2 = Integer.parseInt(product.getNum2());
        int num3 = Integer.parseInt(product.getNum3());
        // The tiers are half-open ranges: below num1 keeps the base price, then come price1 and
        // price2, and from num3 on the price is price3. Example: with num1 5, num2 10 and num3 20,
        // 12 shares give price2 and 20 shares give price3. The ranges assume num1 ≤ num2 ≤ num3.
        if (shareNum >= 0 && shareNum < num1) {
            holder.tvFinalPrice.setText(String.format(context.getString(R.string.activity_share_price), product.getPrice()));
        } else if (shareNum >= num1 && shareNum < num2) {
            holder.tvFinalPrice.setText(String.format(context.getString(R.string.activity_share_price), product.getPrice1()));
        } else if (shareNum >= num2 && shareNum < num3) {
            holder.tvFinalPrice.setText(String.format(context.getString(R.string.activity_share_price), product.getPrice2()));
        } else if (shareNum >= num3) {
            holder.tvFinalPrice.setText(String.format(context.getString(R.string.activity_share_price), product.getPrice3()));
        }

        // The tag is set again on each bind because a recycled row's button moves to a new
        // position.
        holder.tvShare.setTag(position);
        return convertView;
    }

    class ViewHolder {

        ImageView ivImage;
        TextView tvName, tvDescription, tvPrice, tvOriginal,
                tvEndTime, shareCount, tvFinalPrice, tvCountOne, tvCountTwo, tvCountThree, tvPriceOne, tvPriceTwo, tvPriceThree;

        TextView tvShare;

    }
}
