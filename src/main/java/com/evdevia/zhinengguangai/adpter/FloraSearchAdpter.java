/*
 * Lists search results from FloraSearchBean in rows inflated from flora_search_item, binding the
 * word, name and alias fields plus a thumbnail loaded with Glide. Child views are found once per
 * inflated row and kept in a RootView on the view tag, so recycled rows only rebind data.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.FloraSearchBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.List;

public class FloraSearchAdpter extends BaseAdapter{
	private Context mContext;
	private List<FloraSearchBean> list;
	public FloraSearchAdpter(Context mContext,List<FloraSearchBean> list){
		this.mContext=mContext;
		// The caller's list is kept by reference, so count and items follow later changes to it
		// once the adapter is refreshed.
		this.list=list;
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RootView rootView;
		if(convertView==null){
			rootView = new RootView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.flora_search_item, null);
			rootView.tv_wenzi = (TextView) convertView.findViewById(R.id.tv_wenzi);
			rootView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			rootView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			rootView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(rootView);
		}else{
			// A reused row takes the holder set when it was inflated.
			rootView = (FloraSearchAdpter.RootView) convertView.getTag();
		}
		
		rootView.tv_wenzi.setText(list.get(position).getPl_ld_word());
		rootView.tv_title.setText(list.get(position).getPl_cn_name());
		rootView.tv_content.setText(list.get(position).getPl_alias());
		// pl_img is joined onto Util.HOME_URL to form the image address; centerCrop scales the
		// image to fill iv_icon.
		Glide.with(mContext).load(Util.HOME_URL+list.get(position).getPl_img()).centerCrop().into(rootView.iv_icon);
		return convertView;
	}
	
	/**
	 * Holder for one row's four child views, reached through the view tag.
	 */
	public class RootView{
		private TextView tv_wenzi;
		private TextView tv_title;
		private TextView tv_content;
		private ImageView iv_icon;
	}

}
