/*
 * Feeds a RecyclerView with a banner head, a run of product cells and a loading footer. Position 0
 * is the head, positions 1 to n map to productList entries at position - 1, and the last position
 * is the footer, so getItemCount and getItemViewType must agree on this layout. The head builds an
 * auto-switching banner from imagesurls when that list is not empty. Product clicks go to
 * OnItemClickListener and banner clicks to autoItemClickListener. setEnd chooses what the footer
 * shows the next time it is bound.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.TicketBuyBean;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.ui.loopswitch.AutoLoopSwitchBaseAdapter;
import com.solrolio.caixiangji.ui.loopswitch.AutoSwitchView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HighQualityBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> imagesurls;
    private ArrayList<TicketBuyBean> productList;

    /**
     * When true, the footer hides its progress bar; endTip is the footer text in both states.
     */
    private boolean endType;
    private String endTip;

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;
    /**
     * Extra rows besides the products: one head and one footer.
     */
    private static final int ITEM_COUNT = 2;
    private OnItemClickListener onItemClickListener;
    public AutoLoopSwitchBaseAdapter.OnItemClickListener autoItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HighQualityBuyAdapter(Context context, List<String> imagesurls, ArrayList<TicketBuyBean> productList, AutoLoopSwitchBaseAdapter.OnItemClickListener autoItemClickListener) {
        this.context = context;
        this.imagesurls = imagesurls;
        this.productList = productList;
        this.autoItemClickListener = autoItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Empty banner and empty product lists give no rows, and a banner with no products gives
        // only the head. Otherwise the count is the products plus head and footer: for 3 products
        // it is 5, with the head at 0, products at 1 to 3 and the footer at 4. With products but
        // no images the head row still exists, only without a banner adapter. Both lists are read
        // in the first test, so neither may be null.
        return imagesurls.size() == 0 & productList.size() == 0 ? 0 : imagesurls.size() >0 & productList.size() == 0 ?  1 : productList.size() + ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getItemCount();
        // Comparing the position with TYPE_HEAD works because the head sits at position 0. The
        // head check comes first, so in the one-row, banner-only case position 0 is a head, not a
        // footer.
        if (position == TYPE_HEAD) {
            return TYPE_HEAD;
        } else if (position + 1 == dataItemCount) {
            return TYPE_FOOT;
        } else {
            return TYPE_ITEM;
        }

    }

    /**
     * Only stores the values; they appear when the footer is bound again, so the caller has to
     * refresh the footer row itself.
     */
    public void setEnd(boolean endType, String endTip) {
        this.endType = endType;
        this.endTip = endTip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_normal_head, parent, false);
            holder = new AutoSwitchHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_ticket_buy, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_foot, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AutoSwitchHolder) {
            AutoSwitchView autoSwitchView = ((AutoSwitchHolder) holder).autoSwitchView;
            // Without images no banner adapter is set, and the head's switch view stays as
            // inflated.
            if (imagesurls.size() > 0) {
                initViewPager(autoSwitchView);
            }
            autoSwitchView.setTag(position);
        } else if (holder instanceof ItemViewHolder) {

            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Shifts by one for the head, so position 1 reads productList index 0.
            TicketBuyBean product = productList.get(position - 1);

            // Odd positions get 16 pixels of left padding and 8 of right padding; even positions
            // get the reverse.
            if (position % 2 != 0) {
                itemHolder.itemView.setPadding(16, 0, 8, 0);
            } else {
                itemHolder.itemView.setPadding(8, 0, 16, 0);
            }
            if (onItemClickListener != null) {
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The position is read from the holder at click time, not from the bind
                        // argument, so it stays current after rows move. It still counts the head,
                        // so the listener receives the productList index plus 1.
                        int position = itemHolder.getLayoutPosition();
                        onItemClickListener.onItemClick(itemHolder.itemView, position);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            // The placeholder is set first so a recycled cell does not show the previous product's
            // picture while ImageLoader fetches the new one.
            itemHolder.ivImage.setImageResource(R.mipmap.bg_pd_default_sq_big);
            ImageLoader.getInstance().displayImage(product.getImage(), itemHolder.ivImage);

            itemHolder.tvName.setText(product.getName());
            itemHolder.tvPrice.setText("¥" + String.valueOf(product.getPrice()));

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            if (endType) {
                footViewHolder.progressBar.setVisibility(View.GONE);
                footViewHolder.tvLoading.setText(endTip);
            } else {
                footViewHolder.progressBar.setVisibility(View.VISIBLE);
                footViewHolder.tvLoading.setText(endTip);
            }

        }
    }

    private void initViewPager(AutoSwitchView autoSwitchView) {
        // A new banner adapter is created on each head bind. The indicator list passes the normal
        // icon first and the focused icon second to initIndicate.
        AutoSwitchAdapter autoSwitchAdapter = new AutoSwitchAdapter(context, imagesurls);
        autoSwitchAdapter.setOnItemClickListener(autoItemClickListener);
        autoSwitchView.setAdapter(autoSwitchAdapter);
        List<Integer> indicate = new ArrayList<>();
        indicate.add(R.mipmap.ic_image_indicator);
        indicate.add(R.mipmap.ic_image_indicator_focus);
        autoSwitchView.initIndicate(indicate);
        autoSwitchAdapter.notifyDataSetChanged();
    }


    static class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView tvLoading;

        public FootViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tvLoading = (TextView) view.findViewById(R.id.tvLoading);
        }
    }

    static class AutoSwitchHolder extends RecyclerView.ViewHolder {
        AutoSwitchView autoSwitchView;

        public AutoSwitchHolder(View view) {
            super(view);
            autoSwitchView = (AutoSwitchView) view.findViewById(R.id.loopswitch);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;
        TextView tvName, tvPrice;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

        }
    }

    /**
     * Receives the clicked row view and its layout position, with the head included in the count.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
