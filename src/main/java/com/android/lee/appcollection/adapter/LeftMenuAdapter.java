/*
 * Lists opened apps from the base adapter's data in the left menu, binding an icon and title to
 * each row. A row's delete icon removes the entry from OpenedAppsDataHelper by its id, then from
 * the in-memory list, and redraws. Tapping the row passes its position to the ItemClickListener's
 * changeFragment.
 */
package com.android.lee.appcollection.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.lee.appcollection.base.BaseAdapter;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.android.lee.appcollection.dao.db.OpenedAppsDataHelper;
import com.android.lee.appcollection.ui.ItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.feedss.lib.util.LogUtils;
import com.wuaiwuye.yiyonghai.R;

import java.util.List;

/**
 * 左侧菜单中已打开应用的列表适配器
 */
public class LeftMenuAdapter extends BaseAdapter<AppInfoBean> {

    /**
     * Receives row taps and must be non-null by the time a row is tapped.
     */
    ItemClickListener mListener;

    public LeftMenuAdapter(Context context, List<AppInfoBean> data, ItemClickListener mListener) {
        super(context, data);
        this.mListener = mListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.layout_left_item, null);
        }
        TextView textView = ButterKnife.findById(convertView, R.id.tv_list_item);
        SimpleDraweeView imageView=ButterKnife.findById(convertView,R.id.ivmain_list_item);
        // An icon failure is printed and the row still gets its title.
        try{
            imageView.setImageURI(Uri.parse(getData().get(position).getIcon()));
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e(getData().get(position).getIcon());
        textView.setText(getData().get(position).getTitle());
        View outsideView= ButterKnife.findById(convertView,R.id.iv_delete_history);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read before the list removal, because removing first would make
                // position point at the next entry.
                OpenedAppsDataHelper.getInstance().deleteItem(getData().get(position).getId());
                getData().remove(position);
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list position, not the item id, to the listener.
                mListener.changeFragment(position);
            }
        });
        return convertView;
    }
}
