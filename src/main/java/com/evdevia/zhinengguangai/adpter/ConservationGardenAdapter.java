/*
 * Binds a list of FlowersBean entries into rows inflated from activity_dynamic_item, filling
 * title, content, author, up to two labels and a cover image loaded with Glide. Each row's child
 * views are looked up once and kept in a FlowerHolder on the view tag, so recycled rows skip
 * findViewById. The adapter also keeps state across getView calls: the first position it ever
 * binds becomes the one row showing the "今日推荐" badge for the adapter's lifetime, so the order in
 * which the list asks for rows decides which item is marked.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import java.util.List;

public class ConservationGardenAdapter extends BaseAdapter {
	private Context context;
	private List<FlowersBean> flowersBeans;
	private FlowersBean flowersBean;
	private String title;
	private String content;
	/**
	 * Position remembered as the recommended row; it only has meaning once isPush1 is true.
	 */
	private int isPush = 0;
	/**
	 * Turns true on the first getView call and is never reset, so the recommended position stays
	 * fixed until a new adapter is built.
	 */
	private boolean isPush1 = false;

	private boolean isNoTitle = false;
	
	public ConservationGardenAdapter(Context context,
			List<FlowersBean> flowersBeans) {
		this.context = context;
		this.flowersBeans = flowersBeans;
	}

	@Override
	public int getCount() {
		// Count follows the caller's list reference directly, so list changes appear only after
		// the adapter is told to refresh.
		return flowersBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is held in a field, so each getView call overwrites it and it always reflects
		// the row bound last.
		flowersBean = new FlowersBean();
		flowersBean = flowersBeans.get(position);
		FlowerHolder flowerHolder;
		if (convertView == null) {
			flowerHolder = new FlowerHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_dynamic_item, null);
			flowerHolder.tv_recommended = (TextView) convertView
					.findViewById(R.id.tv_recommended);
			flowerHolder.tv_content_title = (TextView) convertView
					.findViewById(R.id.tv_content_title);
			flowerHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			flowerHolder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);
			flowerHolder.flowlayout = (XCFlowLayout) convertView
					.findViewById(R.id.flowlayout);
			flowerHolder.iv_zhanshi_icon = (ImageView) convertView
					.findViewById(R.id.iv_zhanshi_icon);

			flowerHolder.tv_label_one = (TextView) convertView
					.findViewById(R.id.tv_label_one);
			flowerHolder.tv_label_two = (TextView) convertView
					.findViewById(R.id.tv_label_two);
			flowerHolder.iv_point = (ImageView) convertView
					.findViewById(R.id.iv_point);

			flowerHolder.rl_item1 = (RelativeLayout) convertView
					.findViewById(R.id.item1);
			flowerHolder.rl_item2 = (RelativeLayout) convertView
					.findViewById(R.id.item2);
			flowerHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			flowerHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			flowerHolder.tv_titile = (TextView) convertView
					.findViewById(R.id.tv_title);
			flowerHolder.tv_adress = (TextView) convertView
					.findViewById(R.id.tv_addres);
			flowerHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			
			// Storing the holder as the tag lets a recycled convertView take the else branch and
			// reuse these lookups.
			convertView.setTag(flowerHolder);
		} else {
			flowerHolder = (FlowerHolder) convertView.getTag();

		}
		// A recycled view may carry another row's state, so it is reset to the first item layout
		// with no badge before binding.
		flowerHolder.rl_item1.setVisibility(View.VISIBLE);
		flowerHolder.rl_item2.setVisibility(View.GONE);
		flowerHolder.tv_recommended.setVisibility(View.GONE);

		flowerHolder.tv_content_title.setText(flowersBean.getFo_title());
		flowerHolder.tv_content.setText(flowersBean.getFo_content());
		TextPaint tP = flowerHolder.tv_titile.getPaint();
		// Fake bold is applied to tv_titile's own paint on every bind, whichever layout variant is
		// showing.
		tP.setFakeBoldText(true);

		// 控制tv_recommended 显示
		if (!isPush1) {
			flowerHolder.tv_recommended.setVisibility(View.VISIBLE);
			flowerHolder.tv_recommended.setText("今日推荐");
			// Worked case: if the list first asks for position 3 (already scrolled), 3 is saved
			// here and position 0 will never show the badge.
			isPush = position;
			isPush1 = true;
		} else {
			// Later calls show the badge only at the saved position and hide it elsewhere, which
			// also clears a badge left on a recycled view.
			if (isPush == position) {
				flowerHolder.tv_recommended.setVisibility(View.VISIBLE);
				flowerHolder.tv_recommended.setText("今日推荐");
			} else {
				flowerHolder.tv_recommended.setVisibility(View.GONE);
			}
		}
		// 作者
		flowerHolder.tv_author.setText("作者：" + flowersBean.getName());

		// 复用的视图可能已隐藏标签，先恢复显示
		flowerHolder.tv_label_one.setVisibility(View.VISIBLE);
		flowerHolder.tv_label_two.setVisibility(View.VISIBLE);
		flowerHolder.iv_point.setVisibility(View.VISIBLE);

		//控制展示标签
		if(flowersBean.getFo_label().contains(",")){
			// String.split drops trailing empty strings, so "rose," yields one element and takes
			// the single-label branch, while "a,b,c" shows only "a" and "b".
			String[] lable = flowersBean.getFo_label().split(",");
			if(lable.length>1){
				flowerHolder.tv_label_one.setText(lable[0]);
				flowerHolder.tv_label_two.setText(lable[1]);
			}else{
				flowerHolder.tv_label_one.setText(lable[0]);
				flowerHolder.tv_label_two.setVisibility(View.GONE);
				flowerHolder.iv_point.setVisibility(View.GONE);
			}
			
		}else{
			// With no comma, a non-empty label shows alone with the second label and the dot
			// hidden; an empty label hides all three.
			if(!flowersBean.getFo_label().equals("")){
				flowerHolder.tv_label_one.setText(flowersBean.getFo_label());
				flowerHolder.tv_label_two.setVisibility(View.GONE);
				flowerHolder.iv_point.setVisibility(View.GONE);
			}else{
				flowerHolder.tv_label_one.setVisibility(View.GONE);
				flowerHolder.tv_label_two.setVisibility(View.GONE);
				flowerHolder.iv_point.setVisibility(View.GONE);
			}
			
		}
		
		// The bean holds a path that is joined onto Util.HOME_URL; centerCrop fills the ImageView,
		// and loading into the same view again replaces a pending request from a recycled row.
		Glide.with(context).load(Util.HOME_URL + flowersBean.getFo_img()).centerCrop()
				.into(flowerHolder.iv_zhanshi_icon);

		return convertView;
	}

	/**
	 * Holds one row's child views, created once per inflated row and found again through the view
	 * tag.
	 */
	class FlowerHolder {
		private TextView tv_recommended;

		private TextView tv_content_title;
		private TextView tv_content;
		private TextView tv_author;

		private ImageView iv_zhanshi_icon;
		private XCFlowLayout flowlayout;
		private TextView tv_label_one;
		private TextView tv_label_two;
		private ImageView iv_point;

		private ImageView iv_icon;
		private TextView tv_type;
		private TextView tv_titile;
		private TextView tv_adress;
		private TextView tv_time;
		private RelativeLayout rl_item1;
		private RelativeLayout rl_item2;

	}
}
