/*
 * Supplies the loop-switch view with one page per image address and counts zero pages for a null
 * list. getView makes a fresh full-size, center-cropped ImageView each time and hands loading to
 * the shared Universal Image Loader instance, which fills the view asynchronously.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrolio.caixiangji.ui.loopswitch.AutoLoopSwitchBaseAdapter;

import java.util.List;

/**
 * 轮播图适配器：每个图片地址一页
 */
public class AutoSwitchAdapter extends AutoLoopSwitchBaseAdapter {

    private Context context;
    private List<String> urls;

    public AutoSwitchAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getDataCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public View getView(int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Unlike getDataCount, this assumes a non-null list and a position inside it.
        ImageLoader.getInstance().displayImage(urls.get(position), imageView);
        return imageView;
    }
}
