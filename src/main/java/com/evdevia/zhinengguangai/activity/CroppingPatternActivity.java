/*
 * Shows the planting mode step: the upper arrow closes this screen and the lower arrow opens
 * PlantingEnvironmentActivity. Tapping imageView1 opens a dropdown PopupWindow under spinnerlayout
 * listing the three modes from initData. Picking one writes its text into textView2 and dismisses
 * the popup. Every dismissal, by pick or by outside tap, resets spinnerlayout's background through
 * OnDismiss.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.MyspinnerAdapter;

import java.util.ArrayList;

/**
 * 种植模式页
 */
public class CroppingPatternActivity extends NoBarBaseActivity {

	private PopupWindow popupWindow;
	private RelativeLayout spinnerlayout;
	private TextView textView2;
	private MyspinnerAdapter adapter;
	private ArrayList<String> list;
	private View v;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropping_pattern);
		findViewById(R.id.iv_shang).setOnClickListener(this);
		findViewById(R.id.iv_xia).setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);
		textView2 = (TextView) findViewById(R.id.textView2);
		spinnerlayout = (RelativeLayout) findViewById(R.id.spinnerid);
		initData();
	}

	private void initData() {
		// The order of these three entries is the position order the dropdown reports back to
		// OnItemListenner.
		list = new ArrayList<String>();
		list.add("智能模式(推荐)");
		list.add("自动模式");
		list.add("任务模式");
		adapter = new MyspinnerAdapter(this, list);
	}

	public void showWindow(TextView txt) {
		// A new view and popup are built on every tap, so no state carries over between openings.
		v = LayoutInflater.from(this).inflate(R.layout.mypinner_dropdown, null);
		listView = (ListView) v.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// 定义弹出窗口
		popupWindow = new PopupWindow(spinnerlayout);
		// 设置弹出窗的宽度
		popupWindow.setWidth(spinnerlayout.getWidth());
		// 设置弹出窗的高度
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗里面的背景,这样就不显示默认背景了
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击弹出窗外部时可关闭
		popupWindow.setOutsideTouchable(true);
		// 设置弹出窗能否获取到焦点
		popupWindow.setFocusable(true);
		// 设置弹出窗口显示内容
		popupWindow.setContentView(v);
		popupWindow.showAsDropDown(spinnerlayout, 0, 0);

		// The listeners are attached after showing, which still happens before any tap can reach
		// them.
		popupWindow.setOnDismissListener(new OnDismiss());
		listView.setOnItemClickListener(new OnItemListenner(txt));
	}

	/****
	 * 给列表循环设置选项
	 */
	class OnItemListenner implements AdapterView.OnItemClickListener {
		private TextView txt;

		public OnItemListenner(TextView txt) {
			this.txt = txt;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes the same list the adapter was built from, so position 0 writes
			// "智能模式(推荐)".
			txt.setText(list.get(position));
			popupWindow.dismiss();
			// The field is cleared after dismissal; the next tap on imageView1 creates a fresh
			// popup in showWindow.
			popupWindow = null;
		}
	}

	/****
	 * 当popupwindow消失后恢复背景原样
	 */
	class OnDismiss implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			spinnerlayout.setBackgroundResource(R.drawable.preference_single_item);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_shang:
			finish();
			break;

		case R.id.iv_xia:
			startActivity(new Intent(mContext, PlantingEnvironmentActivity.class));
			break;

		case R.id.imageView1:
			showWindow(textView2);
			break;
		default:
			break;
		}
	}

}
