/*
 * Lists apps of type 2 in a pull-to-refresh list that pages by rank. Each request sends rank, the
 * rank of the last item shown, and a successful response moves rankId to the new last item's rank.
 * The fields rankId and noCache are shared by getData, its listener, and the refresh and load-more
 * callbacks. A rankId of "0" marks a first page: it is cached and replaces the list, while any
 * other value appends. The adapter's callback posts an app id to the product add endpoint.
 */
package com.android.lee.appcollection.ui.appstore.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.lee.appcollection.adapter.NewAppsAdapter;
import com.android.lee.appcollection.api.GsonRequest;
import com.android.lee.appcollection.base.BaseResponse;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.bean.AppInfoModel;
import com.android.lee.appcollection.ui.appstore.AppDetailActivity;
import com.android.lee.appcollection.utils.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.feedss.lib.util.LogUtils;
import com.feedss.lib.widget.PullRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.wuaiwuye.yiyonghai.R;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HasGiftFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener {
    private PullRefreshListView mListView;
    private NewAppsAdapter appsAdapter;
    /**
     * Paging cursor. "0" means start from the first page; otherwise it holds the rank of the last
     * loaded item.
     */
    private String rankId="0";
    private String typeId="0";
    /**
     * When false, the next successful response clears the adapter first. getData sets it from
     * rankId just before queuing.
     */
    private boolean noCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appsAdapter=new NewAppsAdapter(context, new NewAppsAdapter.AddListener() {
            @Override
            public void postChange(String id) {
                Map<String,String> params=new HashMap<String, String>();
                params.put("id",id);
                Type type=new TypeToken<BaseResponse>() {}.getType();
                GsonRequest<BaseResponse> request=new GsonRequest<BaseResponse>("http://api.appstore.example/product/add",params,type, new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        // Code 0 is only logged. Any other code, or a network error, shows the
                        // same try-again toast.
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
    }

    @Override
    public View initView() {
        view=View.inflate(context, R.layout.fragment_hasgift,null);
        mListView= ButterKnife.findById(view,R.id.newapp_listview);
        return view;
    }

    @Override
    public void initData() {
        mListView.setPullRefreshListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        mListView.setScrollAutoLoadMore(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-refresh header rows take the first list positions, so the header count
                // is subtracted to index the adapter data.
                AppInfoBean infoBean= appsAdapter.getData().get(position-mListView.getHeaderViewsCount());
                startActivity(AppDetailActivity.newIntent(context,infoBean.getId()));

            }
        });
        mListView.setAdapter(appsAdapter);
        // The first load sends typeid 0 and rank 0, so the request is cached and its response
        // replaces the list.
        getData(typeId, rankId,categoryId);
    }

    private void getData(String typeId, String rank,String categoryId) {
        Map<String,String> params=new HashMap<String, String>();
        params.put("type","2");
        params.put("typeid", typeId);
        params.put("categoryid",categoryId);
        params.put("rank", rank);
        Type type=new TypeToken<AppInfoModel>() {}.getType();
        GsonRequest<AppInfoModel> request=new GsonRequest<AppInfoModel>("http://api.appstore.example/product/index",params,type, new Response.Listener<AppInfoModel>() {
            @Override
            public void onResponse(AppInfoModel response) {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                // Closes the load-more indicator on every response, successful or not.
                mListView.onLoadMoreComplete();
                if (response.getCode() == 0 && response.getData() != null) {
                    if (!noCache) {
                        appsAdapter.clearData();
                        // The cursor is reset here and recomputed below, so a first page restarts
                        // paging from its own items.
                        rankId = "0";
                    }
                    appsAdapter.addAllDataAndNorify(response.getData());
                    if (response.getData().size() > 0) {
                        // The last adapter item's rank becomes the cursor. For example, if the
                        // list now ends with rank "42", the next load-more sends rank=42.
                        rankId = appsAdapter.getItem((appsAdapter.getCount() - 1 >= 0 ? appsAdapter.getCount() - 1 : 0)).getRank();
                    }
                } else {
                    ToastUtil.showShort(response.getMsg());
                }

                // A missing or empty page changes the footer prompt to say there are no more apps.
                if (response.getData() == null || response.getData().size() == 0) {
                    ((TextView) (mListView.getFooterView().findViewById(R.id.prompt_textView))).setText("没有更多应用了");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    LogUtils.e(volleyError.getMessage());
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                mListView.onLoadMoreComplete();
            }
        });
        // Chooses first page or next page from rankId alone. "0" clears noCache and enables
        // caching; any other rank sets noCache so the response appends. This replaces whatever
        // noCache value the caller set.
        if ("0".equals(rankId)){
            noCache=false;
            request.setShouldCache(true);
        }else {
            noCache=true;
        }

        executeRequest(request);

    }

    @Override
    public void onListViewRefresh() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        rankId="0";
        noCache=false;
        getData(typeId,rankId,categoryId);
        // The refresh indicator closes as soon as the request is queued, not when its response
        // arrives.
        mListView.onRefreshComplete(Calendar.getInstance().getTime());
    }

    @Override
    public void onListViewLoadMore() {
        noCache=true;
        // Later pages send typeid 1 with the current cursor. If rankId is still "0", getData
        // treats the request as a first page anyway.
        getData("1",rankId,categoryId);
    }
}
