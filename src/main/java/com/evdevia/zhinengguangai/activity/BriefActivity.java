/*
 * Shows one family or genus, named by the "name" intent extra, with its description, its child
 * categories and the plants it contains. onCreate builds two lists with adapters over empty bean
 * lists, then posts a detail request tagged 101. Getsuccess fills both lists from the reply's
 * "child" and "list" arrays and refreshes the adapters. Tapping a child category opens
 * AttributeActivity for that category's name. Tapping a plant writes static fields on
 * PlantDetailsActivity and closes this screen without starting a new one.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.FloraSearchAdpter;
import com.evdevia.zhinengguangai.adpter.KeAdpter;
import com.evdevia.zhinengguangai.bean.FloraSearchBean;
import com.evdevia.zhinengguangai.bean.KeBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 科属中植物简介页面
 */
public class BriefActivity extends BarBaseActivity {

	private ListView lv_type;
	private ListView lv_shuoshu;
	private TextView tv_content;

	private KeAdpter floraAdpter;
	private FloraSearchAdpter floraSearchAdpter;// 所属植物的Adapter

	private List<KeBean> floraTypeBeans;
	private List<FloraSearchBean> floraSearchBeans;// 所属植物的集合

	private TextView fenlei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brief);
		setTitleString(getIntent().getStringExtra("name"));

		initView();
		FamilyDetail();
	}

	private void initView() {
		// The lists must exist before the adapters are built from them, because Getsuccess appends
		// to these same fields and then notifies the adapters.
		floraTypeBeans = new ArrayList<>();
		floraSearchBeans = new ArrayList<>();
		lv_type = (ListView) findViewById(R.id.lv_type);
		fenlei = (TextView) findViewById(R.id.fenlei);
		fenlei.setText(getIntent().getStringExtra("name") + "所属分类");
		lv_shuoshu = (ListView) findViewById(R.id.lv_shuoshu);
		tv_content = (TextView) findViewById(R.id.tv_content);

		floraAdpter = new KeAdpter(mContext, floraTypeBeans);
		floraSearchAdpter = new FloraSearchAdpter(mContext, floraSearchBeans);

		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(mContext, AttributeActivity.class).putExtra("name",
						floraTypeBeans.get(position).getKs_name()));
			}
		});
		lv_type.setAdapter(floraAdpter);

		lv_shuoshu.setAdapter(floraSearchAdpter);
		lv_shuoshu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen plant is handed over through static fields rather than intent extras,
				// and both are set before finish() runs.
				PlantDetailsActivity.index = 2;
				PlantDetailsActivity.id = floraSearchBeans.get(position).getPl_id();
				finish();
			}
		});

	}

	/**
	 * 科属详情网路请求
	 */
	private void FamilyDetail() {
		RequestParams params = new RequestParams();
		params.put("name", getIntent().getStringExtra("name"));
		// The tag 101 is what Getsuccess switches on to recognise this reply.
		Post(Util.FAMILYDETAIL, params, 101);
	}

	@Override
	public void Getsuccess(JSONObject jsonObject, int what) {
		super.Getsuccess(jsonObject, what);
		switch (what) {
		case 101:
			tv_content.setText(jsonObject.getString("content"));
			// Rows are appended to what the lists already hold, and the request is sent only from
			// onCreate, so each list is filled once.
			floraTypeBeans.addAll(
					JSONArray.parseArray(jsonObject.getJSONArray("child").toJSONString(), KeBean.class));
			floraAdpter.notifyDataSetChanged();
			
			floraSearchBeans.addAll(
					JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), FloraSearchBean.class));
			floraSearchAdpter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

}
