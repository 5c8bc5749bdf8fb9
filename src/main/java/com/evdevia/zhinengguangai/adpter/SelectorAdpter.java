/*
 * Adapter over SelectorBean regions that shows each area name in a selector_city_item row. It
 * keeps the row's TextView in a tag holder so recycled rows skip findViewById.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.SelectorBean;

import java.util.List;

/**
 * Region rows (provinces or cities) of SelectorCityActivity, each showing getArea_name().
 */
public class SelectorAdpter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is read on each call; replacing its contents must be followed by
	 * notifyDataSetChanged.
	 */
	private List<SelectorBean> list;

	public SelectorAdpter(Context mContext, List<SelectorBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole SelectorBean, so a click handler can read area_id as well as the name.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RootView rootView;
		if (convertView == null) {
			rootView = new RootView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.selector_city_item, null);
			rootView.tv_selector_area_name = (TextView) convertView.findViewById(R.id.tv_selector_area_name);
			convertView.setTag(rootView);
		} else {
			rootView = (RootView) convertView.getTag();
		}
		// Set on every call because rows are recycled; a null area_name shows an empty row.
		rootView.tv_selector_area_name.setText(list.get(position).getArea_name());
		return convertView;
	}

	public class RootView {
		private TextView tv_selector_area_name;
	}
}
