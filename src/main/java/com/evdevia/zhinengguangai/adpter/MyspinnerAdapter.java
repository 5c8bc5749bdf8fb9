/*
 * Adapter over a list of strings that shows each one in a myspinner_dropdown_item row, reusing
 * rows through a holder kept as the view's tag.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;

import java.util.List;

/**
 * Text rows: the dropdown list shown under a selector row (the mypinner_dropdown popup), and other plain lists of words.
 */
public class MyspinnerAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference and read on every call, so changing it needs notifyDataSetChanged.
	 */
	private List<String> list;

	public MyspinnerAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		RootView rootView;
		// A new row is inflated and its TextView looked up once, with the holder stored as the
		// tag. A recycled row reads that holder back, so findViewById runs once per row view.
		if (convertView == null) {
			rootView = new RootView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myspinner_dropdown_item, null);
			rootView.tv_myspinner_text = (TextView) convertView.findViewById(R.id.tv_myspinner_text);
			convertView.setTag(rootView);
		} else {
			rootView = (RootView) convertView.getTag();
		}
		// The text is set on every call, since a recycled row still holds the previous string.
		rootView.tv_myspinner_text.setText(list.get(position));
		return convertView;
	}

	public class RootView {
		private TextView tv_myspinner_text;
	}
}
