package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevia.zhinengguangai.R;

/**
 * Review rows of CommentDetailsActivity. It takes no data: a fixed 9 rows of the same
 * placeholder review layout, like the other fixed-count adapters.
 */
public class CommentDtaailsAdpter extends BaseAdapter {
	private Context mContext;

	public CommentDtaailsAdpter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_details_item, null);
		}
		return convertView;
	}
}
