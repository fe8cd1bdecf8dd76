/*
 * Wraps the list it is given without copying it: getCount and getItem read the list live, so any
 * change made through getData must be followed by notifyDataSetChanged.
 */
package com.android.lee.appcollection.base;

import android.content.Context;

import java.util.List;

/**
 * An adapter over the caller's list, which it shows and edits in place.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    private final List<T> mData;

    public BaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items move.
        return position;
    }
}
