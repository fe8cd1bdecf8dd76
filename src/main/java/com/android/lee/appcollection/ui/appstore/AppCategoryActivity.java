/*
 * Shows app categories as action-bar tabs kept in step with a ViewPager whose pages come from
 * ViewPagerAdapter. Selecting a tab moves the pager, and swiping the pager selects the matching
 * tab. The category id from the launching intent is kept in a static field and exposed through
 * getCategoryId. The activity adds itself to the App activity list on create and removes itself on
 * destroy. A search action view in the menu opens SearchViewActivity with the submitted query.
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
import com.feedss.lib.util.LogUtils;
import com.wuaiwuye.yiyonghai.R;

/**
 * Description:应用分类页面
 */

public class AppCategoryActivity extends ActionBarActivity {

    private ViewPager mViewPager ;
    private ActionBar actionbar;
    private SearchView searchView;
    /**
     * The field is static, so it outlives any one instance and is overwritten by whichever screen
     * last ran initEvents. It becomes null when the intent has no "categoryId" extra.
     */
    private static String categoryId = "";

    /**
     * Puts the id under the "categoryId" key, which initEvents reads back.
     */
    public static Intent newIntent(Context context,String id){
        Intent intent = new Intent(context,AppCategoryActivity.class);
        intent.putExtra("categoryId",id);
        return intent;
    }

    public static String getCategoryId() {
        return categoryId;
    }

    /**
     * 销毁时从Activity列表中移除当前activity。
     */
    @Override
    protected void onDestroy() {
        App.getApplication().deleteActivity(this);// 退出时
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Paired with deleteActivity in onDestroy, so the App list holds this screen only while it
        // exists.
        App.getApplication().addActivity(this);

        mViewPager = ButterKnife.findById(this, R.id.id_viewpager);

        // The action bar must be set up before the tabs are added to it, and the pager listener
        // looks up tabs by position, so the tabs must exist before the pager starts reporting
        // pages.
        initActionBar();
        initTab();
        initViewPager();
        initEvents();


    }

    private void initEvents() {
        Intent data = getIntent();
        if(data != null){
            categoryId = data.getStringExtra("categoryId");
        }
        LogUtils.e(categoryId + "获取到的传值是");
    }

    private void initViewPager() {
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),false));
        mViewPager.setOnPageChangeListener(new MyPagerListener());
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
    }

    class MyPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Pages and tabs share the same index, so page 0 selects the first tab added.
            // Selecting the tab calls onTabSelected, which sets the pager to the page it is
            // already on.
            actionbar.selectTab(actionbar.getTabAt(position));
        }

    }

    private void initTab() {
        setupTab2();
        setupTab3();
        setupTab4();
    }

    /**
     * Shared by all three tabs. Each tab's position is the pager page to show.
     */
    private final ActionBar.TabListener mTabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

    };

    /**
     * Tab navigation mode stacks the tabs under the title, and setStackedBackgroundDrawable gives
     * that row the same background as the bar.
     */
    private void initActionBar() {
        actionbar = getSupportActionBar();
        actionbar.setTitle(getResources().getString(R.string.store_catory1));
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        actionbar.setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Added first, so this tab sits at position 0 and drives page 0. Tabs 3 and 4 follow at
     * positions 1 and 2.
     */
    private void setupTab2() {
        ActionBar.Tab tab2 = actionbar.newTab();
        tab2.setText(getResources().getString(R.string.store_catory2));
        tab2.setTabListener(mTabListener);
        actionbar.addTab(tab2);
    }

    private void setupTab3() {
        ActionBar.Tab tab3 = actionbar.newTab();
        tab3.setText(getResources().getString(R.string.store_catory3));
        tab3.setTabListener(mTabListener);
        actionbar.addTab(tab3);
    }

    private void setupTab4() {
        ActionBar.Tab tab4 = actionbar.newTab();
        tab4.setText(getResources().getString(R.string.store_catory4));
        tab4.setTabListener(mTabListener);
        actionbar.addTab(tab4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_store, menu);
        MenuItem searchItem = menu.findItem(R.id.search_view);
        // The SearchView is the search item's action view, and it starts collapsed to an icon.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setEnabled(true);
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home-as-up arrow enabled in initActionBar simply closes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.search_view:
                searchView.setQueryHint(getString(R.string.searchable_hint));
                // The query listener is attached only once the search item has been selected. A
                // submitted query opens SearchViewActivity with that text and collapses the view
                // again.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        startActivity(SearchViewActivity.newIntent(AppCategoryActivity.this,s));
                        searchView.setIconified(true);
                        return false;

                    }
                    @Override
                    public boolean onQueryTextChange(String s) {
                        return false;
                    }

                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
