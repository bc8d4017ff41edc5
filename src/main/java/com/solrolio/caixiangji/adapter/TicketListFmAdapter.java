/*
 * Supplies the ticket tab pager: the card_type string array, read once in the constructor, gives
 * both the page count and the tab titles. getItem builds a new make-up ticket fragment for
 * position 0 and a discount ticket fragment for position 1.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.fragment.DiscountTicketFragment;
import com.solrolio.caixiangji.fragment.MakeupTicketFragment;

public class TicketListFmAdapter extends FragmentPagerAdapter {
    /**
     * Loaded once when the adapter is built; its length is the number of pages and each entry is
     * that page's tab title.
     */
    final String[] tabs;

    public TicketListFmAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabs = context.getResources().getStringArray(R.array.card_type);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 matches no case, so null is returned.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MakeupTicketFragment();
                break;
            case 1:
                fragment = new DiscountTicketFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed by the same array that sets getCount, so every valid page position has a title.
        return tabs[position];
    }
}
