/*
 * Shows a horizontal strip of picked images from a list of ImageItem, where each item's image path
 * also acts as a mode marker: "默" draws the add-button placeholder with no delete icon, "无" draws
 * the item's in-memory bitmap, and any other value is read as a file path and decoded at 150 by
 * 150. Each cell's delete icon edits the shared lists ReleaseActivity.urls and
 * ReleaseActivity.imags, sets ReleaseActivity.statuse to 1 and asks this adapter to redraw.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.ReleaseActivity;
import com.evdevia.zhinengguangai.bean.ImageItem;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.List;

/**
 * 图片适配器
 */
public class HorizontalListAdapter extends BaseAdapter {
	Context mContext;
	List<ImageItem> list;

	public HorizontalListAdapter(Context con, List<ImageItem> ls) {
		list = ls;
		mContext = con;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InitView initView;

		// A new row is inflated only when no recycled view is offered; its two ImageViews are
		// cached in an InitView stored in the tag.
		if (convertView == null) {
			initView = new InitView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.horizontal_list_item, null);
			initView.icon = (ImageView) convertView
					.findViewById(R.id.iv_horizontal_list_item);
			initView.delt = (ImageView) convertView
					.findViewById(R.id.iv_horizontal_list_deldt);
			convertView.setTag(initView);
		} else {
			initView = (InitView) convertView.getTag();
		}
		// Every branch sets the delete icon's visibility because a recycled cell may still carry
		// the state of another item.
		if (list.get(position).getImagePath().equals("默")) {
			initView.delt.setVisibility(View.GONE);
			initView.icon.setImageResource(R.drawable.push);// 添加加号图片资源

		} else if (list.get(position).getImagePath().equals("无")) {
			initView.delt.setVisibility(View.VISIBLE);
			initView.icon.setImageBitmap(list.get(position).getBitmap());// 显示发布界面图片
		} else {
			initView.delt.setVisibility(View.VISIBLE);
			initView.icon.setImageBitmap(Util.convertToBitmap(
					list.get(position).getImagePath(), 150, 150));// 显示选择图片界面图片
		}

		initView.delt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same index is removed from both lists; urls is then emptied and refilled
				// from imags, so any placeholder that was in urls is dropped. Example: five images
				// plus placeholder, delete index 1: imags keeps 4 and urls is rebuilt to those 4.
				ReleaseActivity.urls.remove(position);// 删除对应缩略图
				ReleaseActivity.imags.remove(position);// 删除对应原图
				ReleaseActivity.urls.removeAll(ReleaseActivity.urls);
				ReleaseActivity.urls.addAll(ReleaseActivity.imags);
				// When this check passes and fewer than 6 entries remain, a fresh "默" item is
				// appended so the add cell returns at the end, giving 5 cells in the example
				// above.
				if (!ReleaseActivity.urls.contains("默")
						&& ReleaseActivity.urls.size() < 6) {// 如果默认图片不存在并且总数小于6则添加默认图片
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath("默");
					ReleaseActivity.urls.add(imageItem);// 添加默认图片到数据集合的最后
				}
				ReleaseActivity.statuse=1;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Holder kept in the row's tag so a recycled row reuses its two ImageViews.
	 */
	public class InitView {
		private ImageView icon;// 显示图片ImageView
		private ImageView delt;// 删除图片ImageView

	}

}
