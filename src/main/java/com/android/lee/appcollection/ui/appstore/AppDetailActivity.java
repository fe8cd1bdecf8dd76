/*
 * Shows one store app's details, fetched by the id passed in its intent, and lets the user rate
 * it, try it in a web view, or add it to and open it from the main screen. onCreate sets up the
 * title bar and listeners, then initData sends the detail request. A successful response fills
 * detailBean, the views and the reusable infoBean through setData. The rating and try-out handlers
 * check detailBean and do nothing before that response arrives, and the bottom button's own label,
 * add or open, selects which action a tap performs.
 */
package com.android.lee.appcollection.ui.appstore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lee.appcollection.MainActionbarActivity;
import com.android.lee.appcollection.api.GsonRequest;
import com.android.lee.appcollection.base.BaseActivity;
import com.android.lee.appcollection.base.BaseResponse;
import com.android.lee.appcollection.bean.AppDetailBean;
import com.android.lee.appcollection.bean.AppDetailModel;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.web.WebViewActivity;
import com.android.lee.appcollection.utils.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.feedss.lib.util.LogUtils;
import com.feedss.lib.view.annotation.ViewInject;
import com.google.gson.reflect.TypeToken;
import com.wuaiwuye.yiyonghai.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener so that back, try-out and the bottom button all share one onClick.
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rl_back)                  private RelativeLayout rl_back;
    @ViewInject(R.id.tv_findpsw_title)         private TextView tv_findpsw_title;
    @ViewInject(R.id.tv_action)                private TextView tv_action;

    @ViewInject(R.id.rtb_id)                   private RatingBar ratingBar;
    @ViewInject(R.id.tv_judge_for)             private TextView tv_judge_for;

    @ViewInject(R.id.tv_tryout)                private TextView tv_tryout;
    @ViewInject(R.id.tv_action_bottom)         private TextView tv_action_bottom;

    @ViewInject(R.id.iv_icon)                  private SimpleDraweeView iv_icon;
    @ViewInject(com.feedss.lib.R.id.tv_title)  private TextView tv_title;
    @ViewInject(R.id.tv_summary)               private TextView tv_summary;
    @ViewInject(R.id.ratingBar)                private RatingBar indiRatingBar;
    @ViewInject(R.id.tv_details)               private TextView tv_details;

    /**
     * Detail from the last successful response; it stays null until then, which the rating and
     * try-out handlers test.
     */
    private AppDetailBean detailBean;
    /**
     * A single list entry built from detailBean in setData; the same instance goes to the main
     * adapter on add and to OpenedAppsDataHelper on open.
     */
    private final AppInfoBean infoBean=new AppInfoBean();

    @Override
    public int getContentViewResId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData goes last so the listeners are in place before its request is sent.
        initTitleBar();
        initEvents();
        initData();
    }

    /**
     * Only a non-empty id extra, as put by newIntent, triggers the detail request; otherwise the
     * screen stays unfilled.
     */
    private void initData() {
        Intent data=getIntent();
        if (data!=null){
            String id=data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)){
                getData(id);
             }
        }
    }

    /**
     * Posts the id to the detail endpoint. setData runs only when the code is 0 and data is
     * present, so any other reply or a network error leaves the screen as it was, with the error
     * message only logged.
     */
    private void getData(String id) {
        Map<String,String> params=new HashMap<>();
        params.put("id",id);
        GsonRequest<AppDetailModel> request=new GsonRequest<>("http://api.appstore.example/product/detail", params,
                new TypeToken<AppDetailModel>() {}.getType(), new Response.Listener<AppDetailModel>() {
            @Override
            public void onResponse(AppDetailModel response) {
                if (response.getCode()==0&&response.getData()!=null){
                        detailBean=response.getData();
                        setData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError!=null){
                    LogUtils.e(volleyError.getMessage());
                 }
            }
        });
        executeRequest(request);
    }

    private void setData() {
        // Icon parsing is wrapped so that a bad icon value is only printed and the text fields
        // below still get filled.
        try {
            iv_icon.setImageURI(Uri.parse(detailBean.getIcon()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_title.setText(detailBean.getTitle());
        tv_summary.setText(detailBean.getSummary());
        // The score arrives as a string and is parsed to a float for the rating bar, so "4.5"
        // gives a rating of 4.5.
        indiRatingBar.setRating(Float.valueOf(detailBean.getScore()));
        tv_details.setText(detailBean.getContent());
        tv_judge_for.setText("为"+detailBean.getTitle()+"评分");

        // isadd picks the label that onClick later branches on: true shows the open label, false
        // the add label.
        tv_action_bottom.setText(detailBean.getIsadd()?"打开":"添加");

        infoBean.setIcon(detailBean.getIcon());
        infoBean.setId(detailBean.getId());
        // isadd is always set to 0 here, whatever detailBean holds.
        infoBean.setIsadd(0);
        infoBean.setTitle(detailBean.getTitle());
        infoBean.setUrl(detailBean.getUrl());

     }

    private void initEvents() {
        rl_back.setOnClickListener(this);
        tv_tryout.setOnClickListener(this);
        tv_action_bottom.setOnClickListener(this);
        // Listens only on ratingBar, the user's own rating. indiRatingBar, which setData fills
        // with the app's score, has no listener. fromUser is ignored, and nothing is posted while
        // detailBean is still null.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (detailBean!=null)
                postScore(rating);
            }
        });

    }

    private void postScore(float rating) {
        Map<String,String> params=new HashMap<>();
        params.put("id",String.valueOf(detailBean.getId()));
        // The rating is truncated to an int before sending, so 3.5 stars is sent as 3.
        params.put("source",String.valueOf((int)rating));
                LogUtils.e(params.toString());

        GsonRequest<BaseResponse> request=new GsonRequest<>("http://api.appstore.example/product/score", params,
                new TypeToken<BaseResponse>() {}.getType(), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                // Code 0 confirms with a toast and 1001 shows a retry toast. Any other code does
                // nothing, and a network error is only logged.
                if (response.getCode()==0){
                    ToastUtil.showShort("评分已提交");
                }else if (1001==response.getCode()){
                    ToastUtil.showShort("出了点儿小意外,稍后再试哦~");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError!=null){
                    LogUtils.e(volleyError.getMessage());
                }
            }
        });
        executeRequest(request);
    }

    private void initTitleBar() {
        tv_findpsw_title.setText("应用详情");
        tv_action.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.rl_back:
                 finish();
                 break;
             case R.id.tv_tryout:
                 // Try-out opens the web view only once detailBean has a non-empty url.
                 if (detailBean!=null&&!TextUtils.isEmpty(detailBean.getUrl())){
                     startActivity(WebViewActivity.newIntent(AppDetailActivity.this,detailBean.getTitle(),detailBean.getUrl(), detailBean.getIcon()));
                 }
                 break;
             case R.id.tv_action_bottom:
                 // The displayed label is the state: the add label means not yet added, and the
                 // open label means added.
                 if ("添加".equals(tv_action_bottom.getText())){
                     try {
                         // The label switches to open before the request and is not switched back
                         // if the request fails; a failure shows only a toast.
                         tv_action_bottom.setText("打开");
                         // infoBean, filled in setData, is added to the adapter held by
                         // MainActionbarActivity before the server is told.
                         MainActionbarActivity.getAdapter().addView(infoBean);
                         Map<String,String> params=new HashMap<>();
                         params.put("id",infoBean.getId());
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
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }else if ("打开".equals(tv_action_bottom.getText())){
                     try {
                         v.getContext().startActivity(WebViewActivity.newIntent(v.getContext(),detailBean.getTitle(),detailBean.getUrl(),detailBean.getIcon()));
                         // This runs after the web view is started, so if the insert throws, the
                         // page still opens and the exception is only printed.
                         OpenedAppsDataHelper.getInstance().insert(infoBean,infoBean.getId());
                     } catch (Exception e) {
                         e.printStackTrace();
                     }

                  }
                 break;

         }
    }

    /**
     * Builds the intent that initData expects, with the app id under the id extra.
     */
    public static Intent  newIntent(Context context,String id){
          Intent intent=new Intent(context,AppDetailActivity.class);
        intent.putExtra("id",id);
          return intent;
  }

}
