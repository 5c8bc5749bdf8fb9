/*
 * Shows address entries from EditaddressBean in rows inflated from editadd_item, each with
 * consignee, phone and a combined address line. A holder of the row's child views is kept on the
 * view tag, so recycled rows only rebind text.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.EditaddressBean;

import java.util.List;

public class EditAdapte extends BaseAdapter {
private List<EditaddressBean> list;
Context mContext;

public EditAdapte(Context mContext,List<EditaddressBean> list){
	this.list =list;
	this.mContext=mContext;
}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself; getItemId below uses the position as the id, so ids shift if
		// the list is reordered.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		initView initView = null;
		if(convertView==null){
			initView = new initView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.editadd_item, null);
			initView.moren = (ImageView) convertView.findViewById(R.id.iv_moren);
			initView.rl_xiugai = (RelativeLayout)convertView.findViewById(R.id.rl_xiugai);
			initView.name = (TextView) convertView.findViewById(R.id.tv_name);
			initView.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			initView.addr = (TextView) convertView.findViewById(R.id.tv_addr);
			convertView.setTag(initView);
		}else{
			// A recycled row reuses the holder stored when it was first inflated.
			initView = (EditAdapte.initView) convertView.getTag();
		}
		
		initView.name.setText(list.get(position).getConsignee());
		initView.phone.setText(list.get(position).getPhone());
		// Area and area detail are joined with no separator, so "AreaX" and "Room 5" display as
		// "AreaXRoom 5".
		initView.addr.setText(list.get(position).getArea()+list.get(position).getArea_detail());
		return convertView;
	}

	/**
	 * Holder for one row's views, filled once per inflation.
	 */
	public class initView {
		 private ImageView moren;
		 private TextView name;
		 private TextView phone;
		 private TextView addr;
		 private RelativeLayout rl_xiugai;
	}
}
