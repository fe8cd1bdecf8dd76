/*
 * Shifts every position by one: 0 gives NewAppFragment, 1 gives HasGiftFragment, and 2 or more
 * gives RankedFragment.
 */
package com.android.lee.appcollection.base;

import android.support.v4.app.Fragment;

/**
 * A category's pages, in the order of its tabs: the store's pages without the category list.
 */
public class FragmentCategoryFactory {

    public static Fragment createFragment(int position) {
        return FragmentFactory.createFragment(position + 1);
    }
}
