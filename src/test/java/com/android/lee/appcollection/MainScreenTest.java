/*
 * Robolectric tests of the launcher: the grid, dragging, delete mode, the drawer history, the menu
 * by login state and the web screen. Apps are added through the static adapter, and the main
 * looper is idled so cells are laid out before they are touched. Touches are built MotionEvents at
 * a cell's centre, and a long press moves the looper's clock past the long-press timeout.
 */
package com.android.lee.appcollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.account.AccountInfoMaganer;
import com.android.lee.appcollection.ui.account.FindPswActivity;
import com.android.lee.appcollection.ui.account.LoginActivity;
import com.android.lee.appcollection.ui.appstore.AppStoreActivity;
import com.android.lee.appcollection.ui.web.WebViewActivity;
import com.google.gson.Gson;
import com.wuaiwuye.yiyonghai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActionbarActivity> controller;
    private MainActionbarActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Support.setUp();
        controller = Robolectric.buildActivity(MainActionbarActivity.class).setup();
        activity = controller.get();
        grid = (GridView) activity.findViewById(R.id.gridview);
    }

    /**
     * AppInfoBean has no setter for score, so test apps are read from JSON the way a store answer
     * is: id, title, a url built from the id, and a fixed score.
     */
    static AppInfoBean app(int id, String title) {
        return new Gson().fromJson("{id:" + id + ",title:'" + title + "',url:'http://apps.example/" + id + "/',score:'4.0'}", AppInfoBean.class);
    }

    private void addApps(String... titles) {
        for (int i = 0; i < titles.length; i++) {
            // Ids start at 1, so the first title becomes app 1.
            MainActionbarActivity.getAdapter().addView(app(i + 1, titles[i]));
        }
        // Idling lets the grid lay out its children, which getChildAt needs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title(int position) {
        return ((AppInfoBean) grid.getAdapter().getItem(position)).getTitle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void touch(int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time match, and the point is the cell's centre in grid coordinates,
        // as dispatchTouchEvent expects.
        MotionEvent event = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(View cell) {
        touch(MotionEvent.ACTION_DOWN, cell);
        // Running 200 ms past the timeout makes sure the grid's pending long-press check has
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    }

    @Test
    public void opensWithToolbarDrawerAndGrid() {
        assertEquals("应用合集", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertEquals(MainActionbarActivity.getAdapter(), grid.getAdapter());
        addApps("2048");
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void tappingAnAppOpensItAndRecordsItAsOpened() {
        addApps("2048", "贪吃蛇");
        // Clicking the second cell opens app 2 and puts it first in the opened list.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://apps.example/2/", intent.getStringExtra("url"));
        assertEquals("贪吃蛇", OpenedAppsDataHelper.getInstance().cursor2List().get(0).getTitle());
    }

    @Test
    public void longPressShowsDeleteMarksWhichRemoveAppsUntilDone() {
        addApps("2048", "贪吃蛇", "扫雷");
        View bar = activity.findViewById(R.id.rl_delete);
        assertEquals(View.GONE, bar.getVisibility());
        // A press and release leave delete mode on after the drag ends, so the bar is visible.
        longPress(grid.getChildAt(0));
        touch(MotionEvent.ACTION_UP, grid.getChildAt(0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Deleting the second app leaves two, with the third moved up into its place; done then
        // hides the bar and the marks.
        grid.getChildAt(1).findViewById(R.id.delete_markView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("扫雷", title(1));
        activity.findViewById(R.id.tv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.delete_markView).getVisibility());
    }

    @Test
    public void pressAndMoveCarriesAnAppToAnotherCell() {
        addApps("2048", "贪吃蛇", "扫雷", "五子棋");
        longPress(grid.getChildAt(0));
        // One move over the third cell carries the first app there and shifts the second app to
        // the front.
        touch(MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        assertEquals("贪吃蛇", title(0));
        assertEquals("2048", title(2));
        touch(MotionEvent.ACTION_UP, grid.getChildAt(2));
        // A drag turns on delete mode as well.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());
    }

    @Test
    public void drawerListsOpenedAppsNewestFirstToOpenOrDelete() {
        // Inserted in order, so app 2 is the newest; pausing and resuming make onResume reload the
        // drawer.
        OpenedAppsDataHelper.getInstance().insert(app(1, "2048"), "1");
        OpenedAppsDataHelper.getInstance().insert(app(2, "贪吃蛇"), "2");
        controller.pause().resume();
        ListView drawer = (ListView) activity.findViewById(R.id.left_listview);
        assertEquals("贪吃蛇", ((AppInfoBean) drawer.getAdapter().getItem(0)).getTitle());
        // The second row is the older app, and its click opens app 1's url.
        drawer.getAdapter().getView(1, null, drawer).performClick();
        assertEquals("http://apps.example/1/", nextStarted().getStringExtra("url"));
        // The delete mark on the first row removes app 2 from the drawer and from the database.
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.iv_delete_history).performClick();
        assertEquals(1, drawer.getAdapter().getCount());
        assertEquals("2048", OpenedAppsDataHelper.getInstance().cursor2List().get(0).getTitle());
        assertEquals(1, OpenedAppsDataHelper.getInstance().cursor2List().size());
    }

    @Test
    public void menuOffersStoreAndTheAccountActionsOfTheLoginState() {
        // The options menu lives on the toolbar, so its items are checked there.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_store);
        assertEquals(AppStoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Changing the login flag alone is enough for the menu to follow, once the looper runs.
        AccountInfoMaganer.getInstance().setIsLogin(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.findItem(R.id.action_login).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_change_psw);
        Intent intent = nextStarted();
        assertEquals(FindPswActivity.class.getName(), intent.getComponent().getClassName());
        // The menu's changepsw argument arrives under the updatepsw extra.
        assertEquals("changepsw", intent.getStringExtra("updatepsw"));
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        shadowOf(Looper.getMainLooper()).idle();
        // Logout clears the login and brings the login item back.
        assertFalse(AccountInfoMaganer.getInstance().getIsLogin());
        assertTrue(menu.findItem(R.id.action_login).isVisible());
    }

    @Test
    public void webViewShowsTheTitleAndLoadsTheUrl() {
        Intent intent = WebViewActivity.newIntent(activity, "2048", "http://apps.example/1/", null);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("2048", web.getTitle());
        // The WebView is the only child of the content frame, because onCreate sets it as the
        // content view.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://apps.example/1/", shadowOf(view).getLastLoadedUrl());
    }
}
