/*
 * Fills each category row from item_category, the one layout for every view type. getItemView sets
 * the row's tv_title to the category name and returns the same convertView it was handed, so the
 * row view made by the base adapter is reused.
 */
package com.android.lee.appcollection.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.lee.appcollection.bean.CategoryBean;
import com.feedss.lib.SimpleBaseAdapter;
import com.wuaiwuye.yiyonghai.R;

/**
 * Rows of store categories, each showing its name.
 */
public class CategoryAdapter extends SimpleBaseAdapter<CategoryBean> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.item_category;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ((TextView) holder.getView(R.id.tv_title)).setText(getItem(position).getName());
        return convertView;
    }
}
