/*
 * Backs a grid of app entries that can switch into a delete mode and be reordered. The caller's
 * list is kept and changed in place, and each mutator ends with notifyDataSetChanged so getView
 * redraws from it. The delete flag shows each cell's delete mark and also the outside
 * RelativeLayout given at construction. hidePosition names one cell drawn blank: swapView sets it
 * to the drop target and showHideView clears it to -1.
 */
package com.android.lee.appcollection.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.lee.appcollection.bean.AppInfoBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wuaiwuye.yiyonghai.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppInfoBean> itemBeans;
	
	private boolean isShowDelete;
	/**
	 * These view fields are overwritten on every getView call, so they only ever hold the views of
	 * the last cell bound.
	 */
	private TextView name_tv;
	/**
	 * -1 means no cell is blanked; any valid index makes getView draw that cell empty.
	 */
	private int hidePosition = -1;
	private SimpleDraweeView draweeView;
	private RelativeLayout relativeLayout;
	private View deleteView;

	/**
	 * Switches delete mode for all cells and toggles the outside layout along with it.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		relativeLayout.setVisibility(isShowDelete? View.VISIBLE:View.GONE);
		notifyDataSetChanged();
	}

	public boolean getIsShowDelete() {
		return isShowDelete;
	}

	/**
	 * Keeps a reference to the caller's list, so the add, remove and swap methods change that same
	 * list.
	 */
	public GridViewAdapter(Context mContext,List<AppInfoBean> itemBeans,RelativeLayout relativeLayout) {
		super();
		this.mContext = mContext;
		this.itemBeans=itemBeans;
		this.relativeLayout=relativeLayout;
	}

	@Override
	public int getCount() {
		return itemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return itemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_gridview_item, null);
		}

		draweeView = ButterKnife.findById(convertView, R.id.img);
		name_tv = convertView.findViewById(R.id.name_tv);
		deleteView=convertView.findViewById(R.id.delete_markView);

		deleteView.setVisibility(isShowDelete?View.VISIBLE:View.GONE);

		// The listener is attached only in delete mode and captures this call's position; the
		// redraw after a removal rebinds later cells to their shifted positions.
		if (deleteView.getVisibility()==View.VISIBLE){
			//执行删除操作
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeView(position);
				}
			});
		}

		// The hidden cell gets a white background, no image and an empty title.
		if (position !=hidePosition){
			// A failure loading the icon is printed and does not stop the title from being set.
			try{
				if (itemBeans.get(position).getIcon()!=null){
					draweeView.setImageURI(Uri.parse(itemBeans.get(position).getIcon()));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			name_tv.setText(itemBeans.get(position).getTitle());
		}else{
			draweeView.setBackgroundResource(R.color.white);
			draweeView.setImageURI((Uri) null);
			name_tv.setText("");
		}

		return convertView;
	}

	/**
	 * Sets delete mode and blanks the cell at pos in a single redraw.
	 */
	public   void hideView(int pos,boolean isShowDelete){
		this.isShowDelete = isShowDelete;
		relativeLayout.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		hidePosition=pos;
		notifyDataSetChanged();
	}
	
	public void showHideView(boolean isShowDelete){
		this.isShowDelete = isShowDelete;
		relativeLayout.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		hidePosition=-1;
		notifyDataSetChanged();
	}


	public   void removeView(int pos){
		itemBeans.remove(pos);
		notifyDataSetChanged();
	}

	public   void addView(AppInfoBean appInfoBean){
		itemBeans.add(appInfoBean);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Moves the item at draggedPos to destPos and blanks that cell. Moving 1 to 3 inserts a copy
	 * at 4, then removes index 1, so it ends at 3. Moving 3 to 1 inserts at 1, which pushes the
	 * original to 4, then removes 4. Equal positions move nothing but still blank destPos.
	 */
	public    void  swapView(int draggedPos,int destPos){
		if(draggedPos<destPos){
			itemBeans.add(destPos+1, (AppInfoBean) getItem(draggedPos));
			itemBeans.remove(draggedPos);
		}else if(draggedPos>destPos){
			itemBeans.add(destPos,(AppInfoBean) getItem(draggedPos));
			itemBeans.remove(draggedPos+1);
		}
		hidePosition=destPos;
		notifyDataSetChanged();
	}

}
