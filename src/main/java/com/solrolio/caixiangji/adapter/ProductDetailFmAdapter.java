/*
 * Supplies the fragments for the product detail tabs, taking the tab titles and count from the
 * product_detail string array. Each call to getItem builds a new fragment and passes it the
 * product id under the key "id".
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.fragment.ProductCommentFragment;
import com.solrolio.caixiangji.fragment.ProductImageCompaiFragment;
import com.solrolio.caixiangji.fragment.ProductImageDetailFragment;
import com.solrolio.caixiangji.fragment.ProductParamFragment;

public class ProductDetailFmAdapter extends FragmentPagerAdapter {

    private String[] tab;
    private String productId;

    public ProductDetailFmAdapter(Context context, FragmentManager fm, String id) {
        super(fm);
        tab = context.getResources().getStringArray(R.array.product_detail);
        productId = id;
    }

    @Override
    public int getCount() {
        return tab.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        Bundle bundle = new Bundle();
        bundle.putString("id", productId);

        // Only positions 0, 1 and 2 assign a fragment here.
        switch (position) {
            case 0:
                // Above API 22 (LOLLIPOP_MR1) the first tab uses ProductImageDetailFragment; on
                // API 22 and below it uses ProductImageCompaiFragment.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    fragment = new ProductImageDetailFragment();
                } else {
                    fragment = new ProductImageCompaiFragment();
                }
                break;
            case 1:
                fragment = new ProductParamFragment();
                break;
            case 2:
                fragment = new ProductCommentFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tab[position];
    }
}
