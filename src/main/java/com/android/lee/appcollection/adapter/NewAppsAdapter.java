/*
 * Binds catalog entries with an icon, title, summary, rating and one action button. The button
 * reads 打开 ("open") when isadd is 1 and 添加 ("add") otherwise. A tap acts on the label currently
 * shown. Adding appends the bean to the main grid through MainActionbarActivity.getAdapter(),
 * marks it added and reports its id to the AddListener. Opening starts WebViewActivity with the
 * entry's title, url and icon and records the entry in OpenedAppsDataHelper.
 */
package com.android.lee.appcollection.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.lee.appcollection.MainActionbarActivity;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.feedss.lib.SimpleBaseAdapter;
import com.wuaiwuye.yiyonghai.R;

public class NewAppsAdapter extends SimpleBaseAdapter<AppInfoBean> {

    private Context mContext;
    /**
     * Told the id of each newly added entry and must not be null when an add happens.
     */
    private AddListener mListener;

    public NewAppsAdapter(Context context, AddListener listener) {
        super(context);
        mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.iv_icon);
        final TextView title = (TextView) holder.getView(com.feedss.lib.R.id.tv_title);
        final TextView summary = (TextView) holder.getView(R.id.tv_summary);
        final RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingBar);
        final TextView action = (TextView) holder.getView(R.id.tv_action);

        final AppInfoBean infoBean = getItem(position);
        ratingBar.setRating(Float.valueOf(infoBean.getScore()));
        try {
            icon.setImageURI(Uri.parse(getData().get(position).getIcon()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        title.setText(infoBean.getTitle());
        summary.setText(infoBean.getSummary());
        action.setText(1 == infoBean.getIsadd() ? "打开" : "添加");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label switches to 打开 first, so a second tap on the same row opens the app
                // instead of adding it again.
                if ("添加".equals(action.getText())) {
                    action.setText("打开");
                    MainActionbarActivity.getAdapter().addView(infoBean);
                    // Setting isadd on the bean keeps the label right when this row is bound
                    // again, since the label is chosen from isadd.
                    infoBean.setIsadd(1);
                    mListener.postChange(infoBean.getId());
                } else if ("打开".equals(action.getText())) {
                    v.getContext().startActivity(WebViewActivity.newIntent(v.getContext(), infoBean.getTitle(), infoBean.getUrl(), infoBean.getIcon()));
                    OpenedAppsDataHelper.getInstance().insert(infoBean, infoBean.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * Callback for entries added from this list; it receives the added bean's id.
     */
    public interface AddListener {
        void postChange(String id);
    }
}
