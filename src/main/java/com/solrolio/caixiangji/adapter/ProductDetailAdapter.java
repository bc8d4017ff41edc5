/*
 * Feeds the product detail pager. Tab titles and the page count come from the product_detail
 * string array. createItem builds the page for each of positions 0 to 2 and passes the product id
 * to every page under the key "id". The cache base class calls createItem for a page it does not
 * already hold.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.fragment.ProductCommentFragment;
import com.solrolio.caixiangji.fragment.ProductImageCompaiFragment;
import com.solrolio.caixiangji.fragment.ProductImageDetailFragment;
import com.solrolio.caixiangji.fragment.ProductParamFragment;

public class ProductDetailAdapter extends CacheFragmentStatePagerAdapter {

    private String[] tab;
    private String productId;

    public ProductDetailAdapter(Context context, FragmentManager fm, String productId) {
        super(fm);
        tab = context.getResources().getStringArray(R.array.product_detail);
        this.productId = productId;
    }

    @Override
    protected Fragment createItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("id", productId);
        switch (position) {
            case 0:
                // API levels above LOLLIPOP_MR1 get ProductImageDetailFragment, and older devices
                // get ProductImageCompaiFragment.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    fragment = new ProductImageDetailFragment();
                }else {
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
        // Every page gets the same bundle, built before the switch, so each one receives the same
        // product id.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return tab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tab[position];
    }
}
