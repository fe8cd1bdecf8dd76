/*
 * Runs an app keyword search and lists the results. Tapping a row opens AppDetailActivity, and the
 * list adapter's add callback posts an add request. A query passed through newIntent is submitted
 * at start and goes through onQueryTextSubmit just like a typed query: the list is cleared, the
 * loading frame is shown and getData is called. The response then fills the adapter and switches
 * fl_loading, mLoadingView and textView between loading, results and an empty message. Closing the
 * search view finishes the activity.
 */
package com.android.lee.appcollection.ui.appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.lee.appcollection.adapter.NewAppsAdapter;
import com.android.lee.appcollection.api.GsonRequest;
import com.android.lee.appcollection.base.BaseActivity;
import com.android.lee.appcollection.base.BaseResponse;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.bean.AppInfoModel;
import com.android.lee.appcollection.utils.SoftInputMethodManager;
import com.android.lee.appcollection.utils.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.feedss.lib.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.wuaiwuye.yiyonghai.R;

import java.util.HashMap;
import java.util.Map;

public class SearchViewActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private SearchView sView;
    private ListView lView;
    private NewAppsAdapter appsAdapter;
    private RelativeLayout mLoadingView;
    private TextView textView;
    private FrameLayout fl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // Called before super.onCreate because Android accepts window feature requests only
         // before content is set.
         requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        // initView must run first, since initEvents and initData use the views it finds.
        initView();
        initEvents();
        initData();
     }

    /**
     * With a query extra, setQuery with submit set to true runs onQueryTextSubmit and so starts
     * the search. Without one, the loading frame is hidden and the screen waits for a typed query.
     */
    private void initData() {
        Intent data=getIntent();
        if (data!=null){
            String queryStr=data.getStringExtra("queryStr");
            if (!TextUtils.isEmpty(queryStr)){
                sView.setQuery(queryStr, true);
            }else {
                fl_loading.setVisibility(View.GONE);
            }
        }else{
            fl_loading.setVisibility(View.GONE);
        }
    }

    private void initEvents() {
        // The adapter calls postChange with an app id. The request only logs success, and any
        // failure shows a generic toast.
        appsAdapter=new NewAppsAdapter(this,new NewAppsAdapter.AddListener() {
            @Override
            public void postChange(String id) {
                Map<String,String> params=new HashMap<>();
                params.put("id",id);
                GsonRequest<BaseResponse> request=new GsonRequest<>("http://api.appstore.example/product/add", params,
                        new TypeToken<BaseResponse>() {}.getType(),
                        new Response.Listener<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response.getCode()==0){
                                    LogUtils.e("订阅成功");
                                }else {
                                    ToastUtil.showShort("出了点儿小意外,稍后再试哦~");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError!=null){
                            LogUtils.e(volleyError.getMessage());
                        }
                        ToastUtil.showShort("出了点儿小意外,稍后再试哦~");
                    }
                });
                executeRequest(request);
             }
        });
        lView.setAdapter(appsAdapter);
        lView.setTextFilterEnabled(false);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the adapter's data, which holds only the latest
                // query's results.
                AppInfoBean infoBean=appsAdapter.getData().get(position);
                startActivity(AppDetailActivity.newIntent(SearchViewActivity.this,infoBean.getId()));
             }
        });
        // The view opens expanded so the user can type at once. The close listener below returns
        // true and finishes the activity instead of collapsing the view.
        sView.setIconified(false);
        sView.setOnQueryTextListener(this);
      sView.setSubmitButtonEnabled(true);
         sView.setQueryHint("网络搜索");
          sView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    finish();
                    return true;
                }
            });
     }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_search_view;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing only filters the rows already loaded, and an empty query removes the filter; no
        // request is made until submit.
        if(TextUtils.isEmpty(newText)){
                   lView.clearTextFilter();
        }else{
               lView.setFilterText(newText);
        }
         return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hides the keyboard, shows the spinner in place of the empty message and clears old
        // results, so only this query's rows will show.
        SoftInputMethodManager.hide(this);
        fl_loading.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
         textView.setVisibility(View.GONE);
        appsAdapter.clearData();
        getData(query);
         return  true;
    }

    private void getData(String query) {
        Map<String,String> params=new HashMap<>();
        params.put("keyword",query);
        GsonRequest<AppInfoModel> request=new GsonRequest<>("http://api.appstore.example/search/index", params,
                new TypeToken<AppInfoModel>() {}.getType(), new Response.Listener<AppInfoModel>() {
            @Override
            public void onResponse(AppInfoModel response) {
                 // A non-empty result hides the whole loading frame. An empty one keeps the frame
                 // but swaps the spinner for textView. A non-zero code or missing data hides the
                 // frame and shows the server's message.
                 if (response.getCode()==0&&response.getData()!=null){
                        appsAdapter.addAllDataAndNorify(response.getData());
                      if (response.getData().size()>0){
                                fl_loading.setVisibility(View.GONE);
                             }else {
                         mLoadingView.setVisibility(View.GONE);
                             textView.setVisibility(View.VISIBLE);
                      }
                }else {
                     fl_loading.setVisibility(View.GONE);
                     ToastUtil.showShort(response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the list stays empty, as cleared in onQueryTextSubmit, and
                // only a generic retry toast shows.
                if (volleyError!=null){
                    LogUtils.e(volleyError.getMessage());
                 }
                fl_loading.setVisibility(View.GONE);
                ToastUtil.showShort("出了点儿小意外,稍后再试哦~");
            }
        });
        executeRequest(request);
      }


    private void initView() {
        sView=ButterKnife.findById(this,R.id.searchView_id);
        lView= ButterKnife.findById(this,R.id.listView_id);
        mLoadingView=ButterKnife.findById(this,R.id.rl_loading);
        // textView is found through the library's R class, not the app's.
        textView=ButterKnife.findById(this,com.feedss.lib.R.id.textView);
        fl_loading= ButterKnife.findById(this,R.id.fl_loading);
     }

    /**
     * The query goes under the queryStr extra that initData reads; a null or empty query opens a
     * blank search.
     */
    public static Intent newIntent(Context context,String queryStr){
           Intent intent=new Intent(context,SearchViewActivity.class);
          intent.putExtra("queryStr", queryStr);
          return intent;
    }
}
