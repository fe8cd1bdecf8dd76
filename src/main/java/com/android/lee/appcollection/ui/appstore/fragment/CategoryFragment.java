/*
 * Shows the list of app categories. initData queues one cached request to the category endpoint
 * and binds a CategoryAdapter to the list. Tapping a row opens AppCategoryActivity with that row's
 * category id. Because noCache is never set here, each successful response replaces the adapter's
 * items. A failed request only logs and hides the loading overlay.
 */
package com.android.lee.appcollection.ui.appstore.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.lee.appcollection.adapter.CategoryAdapter;
import com.android.lee.appcollection.api.GsonRequest;
import com.android.lee.appcollection.bean.CategoriesModel;
import com.android.lee.appcollection.ui.appstore.AppCategoryActivity;
import com.android.lee.appcollection.utils.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.feedss.lib.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.wuaiwuye.yiyonghai.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CategoryFragment extends BaseFragment {
    private ListView mListView;
    private CategoryAdapter mAdapter;
    /**
     * Never changed from false, so each successful response clears the adapter before adding
     * items.
     */
    private boolean noCache=false;

    @Override
    public View initView() {
        view=View.inflate(context, R.layout.fragment_category,null);
        mListView= ButterKnife.findById(view,R.id.listview_category);
        return view;
    }

    @Override
    public void initData() {
        // The request is only queued here. The adapter created below already exists by the time
        // Volley delivers the response to the listener.
        getData();
        mAdapter=new CategoryAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is used as a direct index into the adapter data.
                startActivity(AppCategoryActivity.newIntent(context,mAdapter.getData().get(position).getCategoryid()));
                LogUtils.e(mAdapter.getData().get(position).getCategoryid());
            }
        });
    }

    private void getData() {
        Map<String,String> params=new HashMap<>();
        Type type=new TypeToken<CategoriesModel>() {} .getType();
        GsonRequest<CategoriesModel> request=new GsonRequest<CategoriesModel>("http://api.appstore.example/category/index",params,type, new Response.Listener<CategoriesModel>() {
            @Override
            public void onResponse(CategoriesModel response) {
                // The overlay belongs to the host activity and may not exist there, hence the null
                // check.
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                // Success means code 0 with non-null data. Any other response shows the server's
                // msg as a short toast and leaves the list as it was.
                if (response.getCode()==0 && response.getData() != null){
                    if (!noCache){
                        mAdapter.clearData();
                    }
                    mAdapter.addAllDataAndNorify(response.getData());


                }else {
                    ToastUtil.showShort(response.getMsg());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError!=null){
                    LogUtils.e(volleyError.getMessage());
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
        // Allows Volley to answer this request from its cache.
        request.setShouldCache(true);
        executeRequest(request);
    }
}
