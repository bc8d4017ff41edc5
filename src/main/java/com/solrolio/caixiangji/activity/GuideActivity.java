/*
 * Full-screen introduction shown as three swipeable pages. initView inflates three page layouts,
 * hands them in order to a GuidePagerAdapter, and attaches a listener that moves the highlighted
 * indicator dot to the selected page. The start button exists only on the third page. Pressing it
 * stores isFirstRun as false in the "caixiangji" preferences and closes the activity. onCreate
 * calls only initView; init and initEvent are empty.
 */
package com.solrolio.caixiangji.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.adapter.GuidePagerAdapter;
import com.solrolio.caixiangji.util.ActivityStackUtil;

import java.util.ArrayList;

/**
 * 操作引导页面
 */

public class GuideActivity extends BaseActivity {

    private ViewPager mViewPager;
    private ImageView mPage0, mPage1, mPage2;
    private Button whats_new_start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the activity stack stays balanced.
        ActivityStackUtil.getInstance().addActivity(this);
        initView();

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        // Set before setContentView so the layout is shown full screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        mViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
        mPage0 = (ImageView) findViewById(R.id.page0);
        mPage1 = (ImageView) findViewById(R.id.page1);
        mPage2 = (ImageView) findViewById(R.id.page2);

        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.view_guide_one, null);
        View view2 = mLi.inflate(R.layout.view_guide_two, null);
        View view3 = mLi.inflate(R.layout.view_guide_three, null);

        // The button belongs to the third page's inflated view, so it is looked up on view3 rather
        // than on the activity layout.
        whats_new_start_btn = (Button) view3.findViewById(R.id.whats_new_start_btn);
        whats_new_start_btn.setOnClickListener(new buttonClickListener());

        // The list order fixes the page indexes 0 to 2 that onPageSelected switches on.
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);

        GuidePagerAdapter mPagerAdapter = new GuidePagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
    }

    public class buttonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setFirstRun();
            finish();
        }
    }

    public class GuideOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int page) {

            // Each case marks the selected page's dot with page_now and the other two with page.
            // For example, swiping to index 1 highlights mPage1 and resets mPage0 and mPage2.
            switch (page) {
                case 0:
                    mPage0.setImageDrawable(getResources().getDrawable(R.mipmap.page_now));
                    mPage1.setImageDrawable(getResources().getDrawable(R.mipmap.page));
                    mPage2.setImageDrawable(getResources().getDrawable(R.mipmap.page));
                    break;
                case 1:
                    mPage1.setImageDrawable(getResources().getDrawable(R.mipmap.page_now));
                    mPage0.setImageDrawable(getResources().getDrawable(R.mipmap.page));
                    mPage2.setImageDrawable(getResources().getDrawable(R.mipmap.page));
                    break;
                case 2:
                    mPage2.setImageDrawable(getResources().getDrawable(R.mipmap.page_now));
                    mPage1.setImageDrawable(getResources().getDrawable(R.mipmap.page));
                    mPage0.setImageDrawable(getResources().getDrawable(R.mipmap.page));
                    break;
                // There are only three pages, so no other index arrives.
                default:
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    @Override
    protected void initEvent() {

    }

    private void setFirstRun() {
        // The flag is written before finish in the click handler, so the next launch reads false.
        SharedPreferences sharedPreferences = getSharedPreferences("caixiangji", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstRun", false);
        // commit writes synchronously, so the value is stored before the activity finishes.
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getInstance().removeActivity(this);
    }
}
