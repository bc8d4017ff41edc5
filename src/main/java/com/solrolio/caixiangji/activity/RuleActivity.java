/*
 * Shows four rule pages in a ViewPager under a TabLayout, with tab titles taken from the
 * activity_type string array. init inflates the pages once and hands the list to RulePagerAdapter,
 * which attaches and detaches those same views as the pager moves. The TabLayout reads its titles
 * from the adapter's getPageTitle.
 */
package com.solrolio.caixiangji.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.util.ActivityStackUtil;

import java.util.ArrayList;
import java.util.List;

public class RuleActivity extends BaseActivity {

    private TabLayout tabItem;
    private ViewPager pageContent;
    private String[] titles;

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
        setContentView(R.layout.activity_rule);
        initTitleBar();

        pageContent = (ViewPager) findViewById(R.id.pageContent);
        tabItem = (TabLayout) findViewById(R.id.tabItem);
        // getPageTitle indexes this array by page position, so it needs at least four entries, one
        // per page.
        titles = getResources().getStringArray(R.array.activity_type);
    }

    @Override
    protected void init() {
        // 初始化规则View
        List<View> lv = new ArrayList<>();
        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.view_rule_one, null);
        View view2 = mLi.inflate(R.layout.view_rule_two, null);
        View view3 = mLi.inflate(R.layout.view_rule_three, null);
        View view4 = mLi.inflate(R.layout.view_rule_four, null);
        // List order is page and tab order.
        lv.add(view1);
        lv.add(view2);
        lv.add(view3);
        lv.add(view4);

        // 初始化TabLayout
        RulePagerAdapter ruleAdapter = new RulePagerAdapter(lv);
        pageContent.setAdapter(ruleAdapter);

        // Links tabs and pager, so selecting a tab switches the page and swiping updates the
        // selected tab.
        tabItem.setupWithViewPager(pageContent);
        tabItem.setTabsFromPagerAdapter(ruleAdapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.title_rule);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    //  规则适配器
    private class RulePagerAdapter extends PagerAdapter{

        /**
         * The same four View instances are reused for the activity's whole life; pages are never
         * inflated again.
         */
        private List<View> mViewList;

        public RulePagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing by identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view must not already have a parent. destroyItem removes it, which lets the
            // pager add it again later.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
