/*
 * Shows one ImageView page per image URL in a ViewPager, with indicator dots along the bottom edge
 * that follow the selected page. setupLayoutByUrl builds the pages and starts loading their
 * images. show then gives those pages to a new adapter and builds the dots, so show must run after
 * setupLayoutByUrl for the pages to appear. The package-private accessors and the playManager
 * field let AutoPlayManager read the page count and current page, and move the pager.
 */
package com.solrolio.caixiangji.ui.mageIndicatorView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.OperationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：按图片地址显示多页图片，底部为页面指示点，可点击
 */
public class ImageIndicatorView extends FrameLayout {

    /**
     * 指示点样式：底部居中的圆点
     */
    public static final int INDICATE_DOT_STYLE = 0;

    private ViewPager viewPager;
    private LinearLayout indicateLayout;
    /**
     * setupLayoutByUrl replaces this list instead of clearing it, so an adapter from an earlier
     * show keeps the old pages until show runs again.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Only the dot style builds indicators in show; any other value leaves the indicator row
     * empty.
     */
    private int indicateStyle = INDICATE_DOT_STYLE;
    private OnItemClickListener onItemClickListener;
    /**
     * 当前负责自动轮播的管理器，新的管理器开始轮播时停止旧的
     */
    AutoPlayManager playManager;

    public ImageIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicateLayout = new LinearLayout(context);
        indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = OperationUtil.dp2px(context, 8);
        addView(indicateLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages and dots correspond one to one, so the page index is also the dot index.
                updateIndicate(position);
            }
        });
    }

    /**
     * 按图片地址生成各页
     */
    public void setupLayoutByUrl(List<String> urls) {
        pageViews = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captured, so each page reports its own index to the click listener.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClick(v, position);
                    }
                }
            });
            // Loading runs in the background, and the image appears in the view when Universal
            // Image Loader finishes.
            ImageLoader.getInstance().displayImage(urls.get(i), imageView);
            pageViews.add(imageView);
        }
    }

    public void setIndicateStyle(int style) {
        indicateStyle = style;
    }

    /**
     * 显示setupLayoutByUrl生成的各页，从第一页开始
     */
    public void show() {
        // Builds a fresh adapter over the current pageViews each time show runs.
        viewPager.setAdapter(new ImagePagerAdapter(pageViews));
        indicateLayout.removeAllViews();
        // A single page or an empty list gets no dots. The dots built here get their images only
        // from updateIndicate.
        if (indicateStyle == INDICATE_DOT_STYLE && pageViews.size() > 1) {
            int margin = OperationUtil.dp2px(getContext(), 4);
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                indicateLayout.addView(dot, lp);
            }
        }
        // Marks the first dot as current; with no dots this does nothing.
        updateIndicate(0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    int getTotalCount() {
        // Returns 0 before show has set an adapter, and AutoPlayManager's task then stops without
        // moving.
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    void setCurrentItem(int index) {
        // Animated, which is the move the auto-play task uses.
        viewPager.setCurrentItem(index, true);
    }

    private void updateIndicate(int position) {
        for (int i = 0; i < indicateLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicateLayout.getChildAt(i);
            dot.setImageResource(i == position ? R.drawable.indicator_dot_focus
                    : R.drawable.indicator_dot_normal);
        }
    }

    private static class ImagePagerAdapter extends PagerAdapter {

        private List<View> views;

        ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view itself is added, and a view can have only one parent. destroyItem
            // must therefore have removed it before ViewPager instantiates that page again.
            View view = views.get(position);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so an identity comparison is enough.
            return view == object;
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
