/*
 * Robolectric tests that drive the store screens from the main activity against the server
 * Support.setUp starts, and check tabs, paging, refresh, adding and opening apps, and search. A
 * started screen is never launched for real: follow reads the intent the previous activity
 * recorded, checks its target class and builds that activity from the same intent. list finds a
 * page's fragment and waits until its adapter holds enough app rows, rows keeps only the
 * AppInfoBean items of an adapter, and row renders a data row past any header views. The expected
 * ids, titles and counts are those of the data the server was started with.
 */
package com.android.lee.appcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.bean.CategoryBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.appstore.AppCategoryActivity;
import com.android.lee.appcollection.ui.appstore.AppDetailActivity;
import com.android.lee.appcollection.ui.appstore.AppStoreActivity;
import com.android.lee.appcollection.ui.appstore.SearchViewActivity;
import com.android.lee.appcollection.ui.appstore.fragment.CategoryFragment;
import com.android.lee.appcollection.ui.appstore.fragment.HasGiftFragment;
import com.android.lee.appcollection.ui.appstore.fragment.NewAppFragment;
import com.android.lee.appcollection.ui.appstore.fragment.RankedFragment;
import com.android.lee.appcollection.ui.web.WebViewActivity;
import com.feedss.lib.widget.PullRefreshListView;
import com.wuaiwuye.yiyonghai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Built anew after Support.setUp in each test, so the cleared singletons and the proxy
     * settings are in place before the activity makes any request.
     */
    private MainActionbarActivity main;

    @Before
    public void setUp() throws Exception {
        Support.setUp();
        main = Robolectric.buildActivity(MainActionbarActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees the next
     * activity started; if none was started the intent is null and the call fails with a
     * NullPointerException.
     */
    static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the same intent passes its extras, such as a category or a url, to the new
        // activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The store is reached the way a user reaches it, through the main activity's store menu item.
     */
    private AppStoreActivity openStore() {
        shadowOf(main).clickMenuItem(R.id.action_store);
        return follow(main, AppStoreActivity.class);
    }

    /** The list of the host's page of that type, once it has loaded at least min rows. */
    private static ListView list(ActionBarActivity host, Class<? extends Fragment> page, int min) throws Exception {
        // The first fragment of the requested class wins, and its root view is cast to ListView,
        // so a page whose root is another view fails here with a ClassCastException.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                ListView list = (ListView) fragment.getView();
                // A min above what the page ever loads makes waitFor fail with "timed out" after
                // about five seconds.
                Support.waitFor(() -> rows(list).size() >= min);
                return list;
            }
        }
        throw new AssertionError(page + " not shown");
    }

    private static List<AppInfoBean> rows(ListView list) {
        List<AppInfoBean> rows = new ArrayList<>();
        // A missing adapter gives an empty list; the adapter is checked on every pass because a
        // page may not have set one yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items of any other type in the adapter are skipped, so indexes here count app rows
            // only.
            if (item instanceof AppInfoBean) {
                rows.add((AppInfoBean) item);
            }
        }
        return rows;
    }

    private static View row(ListView list, int position) {
        // A ListView with header views wraps its adapter so that the headers come first; with one
        // header, data row 0 is adapter index 1.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void storeOpensOnTheNewAppsTabAndKeepsTabsAndPagesInStep() throws Exception {
        AppStoreActivity store = openStore();
        ActionBar bar = store.getSupportActionBar();
        // The store has four tabs; the fourth one's label is checked on the next line.
        assertEquals(4, bar.getTabCount());
        assertEquals("排行", bar.getTabAt(3).getText());
        ViewPager pager = (ViewPager) store.findViewById(R.id.id_viewpager);
        // The store opens on page 1, not page 0, and the selected tab matches that page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getSelectedNavigationIndex());
        // Each page is waited on for its first five rows; the new-apps page lists id 15 first.
        assertEquals("15", rows(list(store, NewAppFragment.class, 5)).get(0).getId());
        assertTrue(rows(list(store, HasGiftFragment.class, 5)).get(0).getTitle().length() > 0);
        assertEquals("俄罗斯方块", rows(list(store, RankedFragment.class, 5)).get(0).getTitle());
        // Tabs and pages follow each other both ways: selecting tab 3 moves the pager, and moving
        // the pager to 0 moves the selected tab.
        bar.selectTab(bar.getTabAt(3));
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());
        // The home menu item finishes the store.
        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(store.isFinishing());
    }

    @Test
    public void aCategoryOpensItsOwnTabsFilteredByIt() throws Exception {
        AppStoreActivity store = openStore();
        // findFirst().get() throws if no CategoryFragment is attached, so a missing page fails
        // here.
        ListView categories = (ListView) store.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment).findFirst().get().getView();
        // Exactly three categories are expected; the one at index 1 is opened below.
        Support.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        assertEquals("工具", ((CategoryBean) categories.getAdapter().getItem(1)).getName());
        // The click passes position 1 and id 1, matching the row it renders.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        AppCategoryActivity category = follow(store, AppCategoryActivity.class);
        // A category screen has three tabs, one fewer than the store.
        assertEquals(3, category.getSupportActionBar().getTabCount());
        assertEquals("最新", category.getSupportActionBar().getTabAt(0).getText());
        List<AppInfoBean> newTools = rows(list(category, NewAppFragment.class, 5));
        // The category's first page runs from id 10 down to id 6, five rows in descending id
        // order.
        assertEquals("10", newTools.get(0).getId());
        assertEquals("6", newTools.get(4).getId());
        // The category's gift list has exactly two rows, so it is waited on for two rather than
        // five.
        assertEquals(2, rows(list(category, HasGiftFragment.class, 2)).size());
    }

    @Test
    public void listsPageByRankAndRefreshFromTheTop() throws Exception {
        AppStoreActivity store = openStore();
        // While a page is on its way its footer says so, and a second tap loads nothing more.
        for (Class<? extends Fragment> page : Arrays.asList(HasGiftFragment.class, RankedFragment.class, NewAppFragment.class)) {
            TextView more = (TextView) ((PullRefreshListView) list(store, page, 5)).getFooterView();
            more.performClick();
            assertEquals("正在加载...", more.getText().toString());
            more.performClick();
        }
        PullRefreshListView list = (PullRefreshListView) list(store, NewAppFragment.class, 5);
        // The footer's prompt is found by id, and its text then tells loading from end of list.
        TextView footer = (TextView) list.getFooterView().findViewById(R.id.prompt_textView);
        // Ten rows means the loop's two taps added exactly one page of five to the first five.
        Support.waitFor(() -> rows(list).size() == 10);
        // Ranks number the rows from 1: the tenth row has rank "10" and id 6, since ids count down
        // from 15.
        assertEquals("6", rows(list).get(9).getId());
        assertEquals("10", rows(list).get(9).getRank());
        footer.performClick();
        // A third page takes the list to 15 rows.
        Support.waitFor(() -> rows(list).size() == 15);
        footer.performClick();
        // A further tap adds nothing and the footer switches to its end-of-list text, while the
        // row count stays at 15.
        Support.waitFor(() -> "没有更多应用了".contentEquals(footer.getText()));
        assertEquals(15, rows(list).size());

        long now = SystemClock.uptimeMillis();
        // A pull-down gesture: down at y 10, move to y 400, up at y 400, all with the same down
        // time so the list reads them as one drag of 390 pixels.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // The refresh reloads from the top, so the three loaded pages give way to the first five
        // rows, starting at id 15 again.
        Support.waitFor(() -> rows(list).size() == 5);
        assertEquals("15", rows(list).get(0).getId());
    }

    @Test
    public void aRowAddsTheAppToTheGridThenOpensItAndLeadsToItsDetail() throws Exception {
        AppStoreActivity store = openStore();
        ListView list = list(store, RankedFragment.class, 5);
        // Row 0 of the ranked list, its action label checked before and after the tap.
        TextView action = (TextView) row(list, 0).findViewById(R.id.tv_action);
        assertEquals("添加", action.getText());
        // One tap changes the label and puts the app first in the main screen's grid adapter.
        action.performClick();
        assertEquals("打开", action.getText());
        assertEquals("俄罗斯方块", ((AppInfoBean) MainActionbarActivity.getAdapter().getItem(0)).getTitle());
        // Waits until the server has printed its add request, so the next tap is not taken before
        // the add has reached the server.
        Support.console("(product/add)");
        action.performClick();
        // The second tap opens the app's page in WebViewActivity with its url and records the app
        // as the first opened app.
        assertEquals("http://apps.example/3/", follow(store, WebViewActivity.class).getIntent().getStringExtra("url"));
        assertEquals("俄罗斯方块", OpenedAppsDataHelper.getInstance().cursor2List().get(0).getTitle());

        // Tapping the row itself, not its action, starts an activity with the app's id; the
        // position passed counts the header views as row() does.
        list.performItemClick(row(list, 1), 1 + list.getHeaderViewsCount(), 0);
        // The started activity's class is not checked; only its id extra is, 11 for the second
        // ranked app.
        assertEquals("11", shadowOf(store).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void searchFromTheStoreListsMatchesOrSaysThereAreNone() throws Exception {
        AppStoreActivity store = openStore();
        // Runs pending main-looper work so the action bar's views exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The search entry is found by its label text and clicked to expand the SearchView.
        Support.find(store.getWindow().getDecorView(), TextView.class, "搜索").performClick();
        SearchView searchView = Support.find(store.getWindow().getDecorView(), SearchView.class, null);
        // Submitting the query (true) starts SearchViewActivity.
        searchView.setQuery("经典", true);
        SearchViewActivity search = follow(store, SearchViewActivity.class);
        ListView results = (ListView) search.findViewById(R.id.listView_id);
        Support.waitFor(() -> rows(results).size() > 0);
        // All matches come back in this order.
        assertEquals("[贪吃蛇, 俄罗斯方块, 扫雷]", rows(results).stream().map(AppInfoBean::getTitle).collect(java.util.stream.Collectors.toList()).toString());
        // The loading overlay is hidden once results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.fl_loading).getVisibility());

        SearchView own = (SearchView) search.findViewById(R.id.searchView_id);
        // With no network the loading overlay goes, a toast says so, and no rows of the last search stay.
        String port = System.getProperty("http.proxyPort");
        // Port 1 on the proxy host is assumed to have no listener, so every request fails to
        // connect; Support.setUp writes the port again, so a failure before the restore does not
        // leak into the next test.
        System.setProperty("http.proxyPort", "1");
        own.setQuery("扫雷", true);
        Support.waitFor(() -> search.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        assertEquals("出了点儿小意外,稍后再试哦~", ShadowToast.getTextOfLatestToast());
        // No row views of the earlier results remain.
        assertEquals(0, results.getChildCount());
        // Restored before the next query, which has to reach the server to get its empty answer.
        System.setProperty("http.proxyPort", port);

        own.setQuery("没有这个", true);
        // The empty-list view comes from a layout of the com.feedss.lib library, hence its R
        // class.
        View empty = search.findViewById(com.feedss.lib.R.id.textView);
        Support.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(results).size());
        // An empty query, then the close button, finishes the search screen.
        own.setQuery("", false);
        own.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        assertTrue(search.isFinishing());
    }
}
