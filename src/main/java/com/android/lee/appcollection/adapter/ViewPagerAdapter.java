/*
 * Serves pager pages from one of two factories chosen at construction. true uses FragmentFactory
 * with four pages and false uses FragmentCategoryFactory with three, each factory being given the
 * page index.
 */
package com.android.lee.appcollection.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.lee.appcollection.base.FragmentCategoryFactory;
import com.android.lee.appcollection.base.FragmentFactory;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private boolean mType;

    public ViewPagerAdapter(FragmentManager fm, boolean type) {
        super(fm);
        this.mType = type;
    }

    @Override
    public Fragment getItem(int position) {
        return mType ? FragmentFactory.createFragment(position) : FragmentCategoryFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        // The count must match the indices the chosen factory can build, since getItem passes
        // positions 0 to count minus one.
        return mType ? 4 : 3;
    }
}
