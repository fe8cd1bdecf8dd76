/*
 * Builds a new page on each call, so callers own every fragment: position 0 is the category list,
 * 1 the new apps and 2 the apps with gifts.
 */
package com.android.lee.appcollection.base;

import android.support.v4.app.Fragment;

import com.android.lee.appcollection.ui.appstore.fragment.CategoryFragment;
import com.android.lee.appcollection.ui.appstore.fragment.HasGiftFragment;
import com.android.lee.appcollection.ui.appstore.fragment.NewAppFragment;
import com.android.lee.appcollection.ui.appstore.fragment.RankedFragment;

/**
 * The app store's pages, in the order of its tabs.
 */
public class FragmentFactory {

    public static Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new CategoryFragment();
            case 1:
                return new NewAppFragment();
            case 2:
                return new HasGiftFragment();
            // Any other position, whether 3, higher or negative, falls to the ranked page.
            default:
                return new RankedFragment();
        }
    }
}
