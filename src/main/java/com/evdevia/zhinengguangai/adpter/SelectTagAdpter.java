/*
 * Feeds a list view from a list of SelectTagBean, where each row is either a section heading or a
 * tag entry. getView inflates the row layout only when no recycled view is given, and keeps its
 * three child views in a RootView stored as the view's tag. The bean's biaoshi value then decides
 * which part of the row is visible. The adapter keeps the caller's list reference, so changes made
 * through it show after notifyDataSetChanged.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.SelectTagBean;

import java.util.List;

public class SelectTagAdpter extends BaseAdapter {
	private List<SelectTagBean> list;
	private Context mContext;
	public SelectTagAdpter(Context mContext, List<SelectTagBean> list) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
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
		final RootView root;
		// A null convertView means there is no recycled row yet. Otherwise the holder saved by
		// setTag is reused. Because of that, both branches below must set visibility explicitly.
		if (convertView == null) {
			root = new RootView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_selecttag_item, null);
			root.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			root.rl_item1 = (RelativeLayout) convertView.findViewById(R.id.rl_item1);
			root.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(root);
		} else {
			root = (RootView) convertView.getTag();
		}
		// A non-null biaoshi marks a heading row: the title is shown and the tag body is hidden.
		// "1" picks the "recently used" heading and "2" the "popular tags" heading. Any other
		// non-null value sets no text, so the title keeps whatever the reused view held before.
		if (list.get(position).getBiaoshi()!=null){
			root.tv_title.setVisibility(View.VISIBLE);
			root.rl_item1.setVisibility(View.GONE);
			if (list.get(position).getBiaoshi().equals("1")){
				root.tv_title.setText("最近使用");
			}else if (list.get(position).getBiaoshi().equals("2")){
				root.tv_title.setText("热门标签");
			}
		}else{
			root.tv_title.setVisibility(View.GONE);
			root.rl_item1.setVisibility(View.VISIBLE);
			root.tv_content.setText(list.get(position).getLa_name());
		}
		return convertView;
	}

	/**
	 * View holder that spares repeated findViewById calls on recycled rows.
	 */
	public class RootView {
		private TextView tv_title,tv_content;
		private RelativeLayout rl_item1;
	}


}
