/*
 * Fills a grid with a fixed 9 cells from the mainmachine_item layout, setting no text and only
 * coloring each cell's name view: position 0 uses selectedbarColor and every other position uses
 * text_color.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;

public class MainMachineAdpter extends BaseAdapter{

	private Context mContext;
 	
	public MainMachineAdpter(Context mContext) {
		 this.mContext=mContext;
	}

	@Override
	public int getCount() {
		// The count does not depend on any data; the grid always has 9 cells.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return 9;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 RootView rootView;
		
		if (convertView == null) {
			rootView = new RootView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mainmachine_item, null);// 小格子
			rootView.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(rootView);
 		} else {
			rootView = (RootView) convertView.getTag();
		}
		
		// Both branches set the color because a recycled view that once held position 0 would
		// otherwise keep the highlight.
		if (position==0) {
			rootView.tv_name.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
		}else {
			rootView.tv_name.setTextColor(mContext.getResources().getColor(R.color.text_color));
		}
		
		return convertView;
	}
 
	/**
	 * Holder cached in the tag so a recycled cell skips findViewById.
	 */
	public class RootView {
		private TextView tv_name;
	 
	}
}
