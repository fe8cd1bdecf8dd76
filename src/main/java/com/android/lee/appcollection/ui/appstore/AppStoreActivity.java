/*
 * Hosts the app store as four action-bar tabs over a ViewPager of store pages. The two are kept in
 * step both ways: a tab selection moves the pager, and a page selection selects the matching tab.
 * onCreate registers the activity with App (removed again in onDestroy), finds the pager, then
 * builds the action bar, the tabs and the pager in that order. A query submitted from the menu's
 * search item opens SearchViewActivity.
 */
package com.android.lee.appcollection.ui.appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.android.lee.appcollection.App;
import com.android.lee.appcollection.adapter.ViewPagerAdapter;
import com.wuaiwuye.yiyonghai.R;

public class AppStoreActivity extends ActionBarActivity  {
    private ActionBar actionbar;

    private SearchView searchView;

    private ViewPager mViewPager;

    public static Intent newIntent(Context context){
        Intent intent=new Intent(context,AppStoreActivity.class);
        return intent;
    }

    @Override
    protected void onDestroy() {
        App.getApplication().deleteActivity(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        App.getApplication().addActivity(this);

        // The pager is looked up before the tabs are made because adding the first tab can select
        // it at once, and onTabSelected uses mViewPager.
        mViewPager = ButterKnife.findById(this,R.id.id_viewpager);
        initActionBar();
        // Tabs are added before the pager is set up so that getTabAt(1) exists when
        // setCurrentItem(1) reaches MyPagerListener.
        initTab();
        initViewPager();
        initEvents();
    }

    private void initEvents() {
      }

    private void initViewPager() {
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),true));
        mViewPager.setOnPageChangeListener(new MyPagerListener());
        // With four pages, a limit of 3 keeps every page alive: from page 0, pages 1 to 3 stay
        // loaded, so switching tabs does not rebuild a page.
        mViewPager.setOffscreenPageLimit(3); // 默认是1
        // The listener is attached first, so starting on page 1 also selects the second tab.
        mViewPager.setCurrentItem(1);
    }

    private void initTab() {
        setupTab1();
        setupTab2();
        setupTab3();
        setupTab4();
    }

    private void initActionBar() {
        actionbar=getSupportActionBar();
        actionbar.setTitle(getResources().getString(R.string.app_store_title));
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        actionbar.setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        // Tab navigation mode is what lets the tabs added by the setupTab methods show.
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Each setupTab method appends one tab in order, and mTabListener uses the tab position
     * directly as the page index.
     */
    private void setupTab1() {
        final ActionBar.Tab tab = actionbar.newTab();
        tab.setText(getResources().getString(R.string.store_catory1));
        tab.setTabListener(mTabListener);
        actionbar.addTab(tab);
    }

    private void setupTab2() {
        final ActionBar.Tab tab = actionbar.newTab();
        tab.setText(getResources().getString(R.string.store_catory2));
        tab.setTabListener(mTabListener);
        actionbar.addTab(tab);
    }

    private void setupTab3() {
        final ActionBar.Tab tab = actionbar.newTab();
        tab.setText(getResources().getString(R.string.store_catory3));
        tab.setTabListener(mTabListener);
        actionbar.addTab(tab);
    }

    private void setupTab4() {
        final ActionBar.Tab tab = actionbar.newTab();
        tab.setText(getResources().getString(R.string.store_catory4));
        tab.setTabListener(mTabListener);
        actionbar.addTab(tab);
    }

    /**
     * Only selection matters here: the tab's position becomes the pager page, while unselect and
     * reselect do nothing.
     */
    private final ActionBar.TabListener mTabListener = new ActionBar.TabListener() {

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_store, menu);
        MenuItem searchItem=menu.findItem(R.id.search_view);
        // searchView is kept so that onOptionsItemSelected can set its hint and listener later.
        searchView= (SearchView) searchItem.getActionView();
        searchView.setEnabled(true);
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(true);
        return  super.onCreateOptionsMenu(menu);
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The query listener is attached only once this item is selected. A submit opens
            // SearchViewActivity with the query and collapses the search view again.
            case R.id.search_view:
                searchView.setQueryHint(getString(R.string.searchable_hint));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        startActivity(SearchViewActivity.newIntent(AppStoreActivity.this,query));
                        searchView.setIconified(true);
                         return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                         return false;
                    }
                });
              break;
            // The up arrow enabled in initActionBar just finishes the activity.
            case android.R.id.home:
                finish();
                break;
         }
        return super.onOptionsItemSelected(item);
    }

    class MyPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors onTabSelected: swiping to a page selects the tab at the same position.
            actionbar.selectTab(actionbar.getTabAt(position));
        }
    }

}
