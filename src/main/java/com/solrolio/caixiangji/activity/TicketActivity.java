/*
 * Sets up the ticket screen: a NoneScrollViewPager with a TabLayout bound to it. init gives the
 * pager its adapter and links the tabs to the pager. The nested TicketFragmentAdapter is a
 * FragmentPagerAdapter that titles its pages from the card_type string array. It gives each page a
 * TicketFragment carrying its index as an argument.
 */
package com.solrolio.caixiangji.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.TicketListFmAdapter;
import com.solrolio.caixiangji.fragment.TicketFragment;
import com.solrolio.caixiangji.ui.view.NoneScrollViewPager;
import com.solrolio.caixiangji.util.ActivityStackUtil;
import com.solrolio.caixiangji.util.NetWorkUtil;

/**
 * Hosts the ticket tabs in a pager, the makeup and discount coupon pages of TicketListFmAdapter.
 */
public class TicketActivity extends BaseActivity {

    private NoneScrollViewPager pageContent;
    private TabLayout tabItem;
    private TicketListFmAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackUtil.getInstance().addActivity(this);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ticket);
        initTitleBar();
        pageContent = (NoneScrollViewPager) findViewById(R.id.pageContent);
        tabItem = (TabLayout) findViewById(R.id.tabItem);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_ticket);
    }

    @Override
    protected void init() {
        // Built on the support fragment manager, so the pages are support fragments held by this
        // activity.
        fragmentAdapter = new TicketListFmAdapter(getSupportFragmentManager(), this);
        pageContent.setAdapter(fragmentAdapter);

        // The pager already has its adapter at this point, so the tabs can be built from it. The
        // next call fills the tabs from the same adapter again.
        tabItem.setupWithViewPager(pageContent);
        tabItem.setTabsFromPagerAdapter(fragmentAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is gated on an active network; without one only the toast appears.
        if (NetWorkUtil.getActiveNetwork(this) != null) {
            switch (v.getId()) {
            }
        } else {
            showShortToast(R.string.toast_net_null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * Page count and titles both come from the card_type array, so that array's length sets how
     * many tabs exist.
     */
    public class TicketFragmentAdapter extends FragmentPagerAdapter {

        final String[] tabs;

        public TicketFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            // Loaded once at construction; getCount and getPageTitle both read this array.
            tabs = context.getResources().getStringArray(R.array.card_type);
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 each get a TicketFragment carrying that same index; any other
            // position returns null.
            if (position == 0) {
                return getFragment(0);
            } else if(position == 1){
                return getFragment(1);
            }
            return null;
        }

        @NonNull
        private Fragment getFragment(int value) {
            TicketFragment ticketFragment = new TicketFragment();
            Bundle bundle = new Bundle();
            // The index travels as the "data" argument. setArguments keeps it with the fragment
            // when the framework re-creates it.
            bundle.putInt("data", value);
            ticketFragment.setArguments(bundle);
            return ticketFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }
}
