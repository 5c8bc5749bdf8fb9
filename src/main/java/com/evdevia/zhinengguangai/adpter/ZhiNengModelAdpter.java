/*
 * Shows a fixed nine rows of the zhineng_item layout with no backing data. Each row's ll_pingjia
 * area opens CommentDetailsActivity. Rows are recycled through a RootView holder kept in the view
 * tag.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.CommentDetailsActivity;

public class ZhiNengModelAdpter extends BaseAdapter {
	private Context mContext;
	public ZhiNengModelAdpter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The row count is a constant 9, independent of any data.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed constant 9 for every position rather than a per-row object.
		return 9;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RootView root;
		if (convertView == null) {
			root = new RootView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zhineng_item, null);
			root.ll_pingjia = (LinearLayout) convertView.findViewById(R.id.ll_pingjia);
			convertView.setTag(root);
		} else {
			root = (RootView) convertView.getTag();
		}
		// The intent carries no extras and the listener ignores position, so the opened screen
		// cannot tell which row was tapped.
		root.ll_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,CommentDetailsActivity.class));
			}
		});
		return convertView;
	}

	public class RootView {
		private LinearLayout ll_pingjia;

	}
}
