/*
 * Supplies the activity tabs of a view pager. The page count and the titles both come from the
 * activity_type string array, and each position maps to a new fragment of the matching activity
 * type. The array order must therefore match the order of the fragments in getItem.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.fragment.RobBuyFragment;
import com.solrolio.caixiangji.fragment.ShareBuyFragment;
import com.solrolio.caixiangji.fragment.TicketBuyFragment;
import com.solrolio.caixiangji.fragment.TodayBuyFragment;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Tab titles are loaded once in the constructor, and their number is the page count.
     */
    final String[] tabs;

    public FragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabs = context.getResources().getStringArray(R.array.activity_type);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 pick the today, rob, share and ticket fragments, in that order, and
        // each call builds a fresh instance.
        return   position== 0 ? new TodayBuyFragment() :
                position == 1 ? new RobBuyFragment() :
                position == 2 ? new ShareBuyFragment() :
                position == 3 ? new TicketBuyFragment() : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
