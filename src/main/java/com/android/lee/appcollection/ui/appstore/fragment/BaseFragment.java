/*
 * Base for the app store fragments. In onCreate it stores the host activity as context and finds
 * the activity's shared loading overlay. When the host is AppCategoryActivity, it also copies that
 * activity's category id. Subclasses build their view in initView and load data in initData, which
 * runs from onActivityCreated. Requests go through executeRequest, tagged with this fragment.
 */
package com.android.lee.appcollection.ui.appstore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.android.lee.appcollection.api.GsonRequest;
import com.android.lee.appcollection.api.RequestManager;
import com.android.lee.appcollection.ui.appstore.AppCategoryActivity;
import com.wuaiwuye.yiyonghai.R;

public abstract class BaseFragment extends Fragment {
    protected View view;
    protected Context context;
    protected String categoryId = "";
    protected RelativeLayout mLoadingView;

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests that executeRequest queued with this fragment as tag, because their
        // listeners use views that are being torn down here.
        RequestManager.cancelAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mLoadingView = ButterKnife.findById(getActivity(), R.id.rl_loading);
        // With any other host, categoryId stays "". Subclasses still send that empty value as the
        // categoryid parameter.
        if (context instanceof AppCategoryActivity) {
            categoryId = AppCategoryActivity.getCategoryId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //在Activity，也就是宿主调用onCreate()方法后被调用。
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    public abstract View initView();

    public abstract void initData();

    protected void executeRequest(GsonRequest<?> request) {
        RequestManager.addRequest(request, this);
    }

}
