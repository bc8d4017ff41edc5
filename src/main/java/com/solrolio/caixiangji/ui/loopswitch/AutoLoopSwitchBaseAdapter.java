/*
 * Turns subclass data into pages for a looping ViewPager. getCount adds one page before and one
 * after the data when there is more than one item, and toDataPosition maps each page back to its
 * data index. Each instantiated page gets a click listener that reports the data index, not the
 * page index.
 */
package com.solrolio.caixiangji.ui.loopswitch;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * AutoSwitchView的循环适配器：数据多于一条时在首尾各多一页
 * （第0页显示最后一条，最后一页显示第一条），用于无缝循环切换
 */
public abstract class AutoLoopSwitchBaseAdapter extends PagerAdapter {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 数据条数
     */
    public abstract int getDataCount();

    /**
     * 第position条数据的页面View
     */
    public abstract View getView(int position);

    @Override
    public int getCount() {
        int dataCount = getDataCount();
        // Example: 3 data items give 5 pages, while 0 or 1 item gives no extra pages.
        return dataCount > 1 ? dataCount + 2 : dataCount;
    }

    /**
     * 页面位置转为数据位置
     */
    int toDataPosition(int pagePosition) {
        int dataCount = getDataCount();
        if (dataCount <= 1) {
            return pagePosition;
        }
        // Example with 3 items: page 0 gives 2, pages 1 to 3 give 0 to 2, and page 4 gives 0.
        // Adding dataCount keeps page 0 from going negative before the modulo.
        return (pagePosition - 1 + dataCount) % dataCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int dataPosition = toDataPosition(position);
        // A view is requested on every instantiation, and each extra page asks for the same data
        // index as the real page it mirrors.
        View view = getView(dataPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, dataPosition);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on notifyDataSetChanged, as the data may have changed.
        return POSITION_NONE;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
