/*
 * Base activity that adds itself to the App's activity list on create and removes itself on
 * destroy, and reports resume and pause to Umeng analytics. Network requests go through
 * RequestManager with the activity as the tag, which lets onDestroy cancel the requests it queued.
 * isDestroy lets subclasses check that teardown has started.
 */
package com.android.lee.appcollection.base;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.android.lee.appcollection.App;
import com.android.lee.appcollection.api.GsonRequest;
import com.android.lee.appcollection.api.RequestManager;
import com.umeng.analytics.MobclickAgent;
import com.wuaiwuye.yiyonghai.R;

public class BaseActionbarActivity extends ActionBarActivity {
    protected boolean isDestroy;
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getApplication().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Marks the activity destroyed, cancels its requests and drops it from the app's list before
        // the base teardown.
        isDestroy = true;
        RequestManager.cancelAll(this);
        App.getApplication().deleteActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Must run after a content view containing R.id.toolbar is set; otherwise the lookup returns
     * null and setTitle fails.
     */
    protected void initToolBar() {
        toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getResources().getString(com.feedss.lib.R.string.app_name));
        setSupportActionBar(toolbar);
    }

    /**
     * 执行请求
     */

    protected void executeRequest(GsonRequest<?> request) {
        RequestManager.addRequest(request, this);
    }

}
