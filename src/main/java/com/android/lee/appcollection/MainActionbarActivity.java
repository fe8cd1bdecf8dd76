/*
 * Builds the launcher from a toolbar with a drawer toggle, the app grid and the drawer list. A tap
 * on a grid cell or a drawer row ends in openApp, which starts WebViewActivity and records the app
 * in OpenedAppsDataHelper; onResume reads that record back into openedApps. The grid's long-click
 * and touch listeners share dragPosition to carry an app across cells. The activity listens to
 * AccountInfoMaganer from onCreate to onDestroy and rebuilds its menu on each change.
 */
package com.android.lee.appcollection;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.android.lee.appcollection.adapter.GridViewAdapter;
import com.android.lee.appcollection.adapter.LeftMenuAdapter;
import com.android.lee.appcollection.base.BaseActionbarActivity;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.ItemClickListener;
import com.android.lee.appcollection.ui.account.AccountInfoMaganer;
import com.android.lee.appcollection.ui.account.FindPswActivity;
import com.android.lee.appcollection.ui.account.LoginActivity;
import com.android.lee.appcollection.ui.appstore.AppStoreActivity;
import com.android.lee.appcollection.ui.web.WebViewActivity;
import com.wuaiwuye.yiyonghai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a grid of the user's apps, and a drawer with the apps opened before, newest first.
 * A long press turns on delete mode and picks the app up; moving the finger moves it over the grid.
 */
public class MainActionbarActivity extends BaseActionbarActivity implements ItemClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static so getAdapter can hand the grid's adapter to other screens; each onCreate replaces it
     * with a new, empty one.
     */
    private static GridViewAdapter adapter;
    private final List<AppInfoBean> openedApps = new ArrayList<>();
    private LeftMenuAdapter leftMenuAdapter;
    private GridView gridView;
    /**
     * Cell of the app being dragged; INVALID_POSITION means no drag is running, and then the touch
     * listener leaves events to the grid.
     */
    private int dragPosition = AdapterView.INVALID_POSITION;

    public static GridViewAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolBar();
        mDrawerLayout = ButterKnife.findById(this, R.id.drawer_layout);
        // The drawer must be found before the toggle is built on it; syncState then sets the
        // toolbar icon to the drawer's current open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        initGrid();
        ListView leftList = ButterKnife.findById(this, R.id.left_listview);
        // The drawer adapter shows openedApps itself, so onResume refills that same list; this is
        // passed as the ItemClickListener whose changeFragment opens a row.
        leftMenuAdapter = new LeftMenuAdapter(this, openedApps, this);
        leftList.setAdapter(leftMenuAdapter);
        AccountInfoMaganer.getInstance().registChangeListener(this);
    }

    private void initGrid() {
        RelativeLayout deleteBar = ButterKnife.findById(this, R.id.rl_delete);
        // The grid starts empty; the delete bar goes to the adapter, and the bar is shown and
        // hidden with the adapter's delete mode.
        adapter = new GridViewAdapter(this, new ArrayList<AppInfoBean>(), deleteBar);
        ButterKnife.findById(this, R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setIsShowDelete(false);
            }
        });
        gridView = ButterKnife.findById(this, R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openApp((AppInfoBean) adapter.getItem(position));
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts a drag by hiding the pressed cell; returning true consumes the long
                // click, so no item click follows it.
                dragPosition = position;
                adapter.hideView(position, true);
                return true;
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no drag running, false lets the GridView scroll and fire clicks and long
                // clicks as usual.
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
                    if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
                        // swapView moves the dragged app into the cell under the finger and shifts
                        // the apps between: with four apps, dragging the first onto the third
                        // leaves the second app first and the dragged app third. dragPosition then
                        // follows the app, so the next move starts from its new cell.
                        adapter.swapView(dragPosition, position);
                        dragPosition = position;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Lifting or cancelling ends the drag: the hidden cell shows again and the
                    // grid gets its touches back, while delete mode stays on until the done
                    // button.
                    adapter.showHideView(true);
                    dragPosition = AdapterView.INVALID_POSITION;
                }
                return true;
            }
        });
    }

    private void openApp(AppInfoBean infoBean) {
        startActivity(WebViewActivity.newIntent(this, infoBean.getTitle(), infoBean.getUrl(), infoBean.getIcon()));
        // The app is recorded under its id after the web screen is started; the drawer shows it
        // after the next onResume.
        OpenedAppsDataHelper.getInstance().insert(infoBean, infoBean.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared and refilled in place, not replaced, because leftMenuAdapter holds
        // this list.
        openedApps.clear();
        openedApps.addAll(OpenedAppsDataHelper.getInstance().cursor2List());
        leftMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeFragment(int position) {
        mDrawerLayout.closeDrawers();
        // position indexes openedApps, the list the drawer rows are built from.
        openApp(openedApps.get(position));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Logged out shows only the login item; logged in shows change-password and logout.
        boolean isLogin = AccountInfoMaganer.getInstance().getIsLogin();
        menu.findItem(R.id.action_login).setVisible(!isLogin);
        menu.findItem(R.id.action_change_psw).setVisible(isLogin);
        menu.findItem(R.id.action_logout).setVisible(isLogin);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_store:
                startActivity(AppStoreActivity.newIntent(this));
                return true;
            case R.id.action_login:
                startActivity(LoginActivity.newIntent(this));
                return true;
            case R.id.action_change_psw:
                // The changepsw argument opens FindPswActivity in change mode, where the send-code
                // row is hidden.
                startActivity(FindPswActivity.newIntent(this, "changepsw"));
                return true;
            case R.id.action_logout:
                // No menu refresh happens here: clearing the account fires
                // onSharedPreferenceChanged, and that rebuilds the menu.
                AccountInfoMaganer.getInstance().clearAll();
                return true;
        }
        // Any other item goes to the drawer toggle first, which handles the toolbar's home button.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key rebuilds the menu; supportInvalidateOptionsMenu makes onCreateOptionsMenu run
        // again with the current login state.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the activity is torn down, so no change reaches a
        // destroyed screen.
        AccountInfoMaganer.getInstance().unRegistListener();
        super.onDestroy();
    }
}
