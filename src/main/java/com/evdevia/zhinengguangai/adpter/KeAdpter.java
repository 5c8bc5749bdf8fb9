/*
 * Lists KeBean entries as rows of the flora_item layout, each showing the entry's getKs_name text,
 * and hides the divider under the last row only. Recycled rows reuse their views through a
 * RootView holder kept in the view tag.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.KeBean;

import java.util.List;

public class KeAdpter extends BaseAdapter{

	private Context mContext;
	private List<KeBean> list;
	
	public KeAdpter(Context mContext,List<KeBean> list) {
		this.mContext=mContext;
		this.list=list;
	} 

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
					R.layout.flora_item, null);// 小格子
			rootView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			rootView.view1=convertView.findViewById(R.id.view1);
			
			convertView.setTag(rootView);
 		} else {
			rootView = (RootView) convertView.getTag();
		}
		
		// 最后一项不显示分隔线
		if ((list.size()-1)==position) {
			rootView.view1.setVisibility(View.GONE);
		} else {
			// Visibility is reset on every bind because a recycled row that was last may be reused
			// for a middle position; with 3 items only position 2 hides the divider.
			rootView.view1.setVisibility(View.VISIBLE);
		}
		
		rootView.tv_type.setText(list.get(position).getKs_name());
		return convertView;
	}
 
	/**
	 * Holder cached in the row's tag so findViewById runs once per inflated row.
	 */
	public class RootView {
		private TextView tv_type;
		private View view1;
	 
	}
}
