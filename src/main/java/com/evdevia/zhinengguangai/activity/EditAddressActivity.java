/*
 * Lists the user's delivery addresses from Util.MYADDRESS. It opens AddAddersActivity either
 * empty, to add an address, or with a row's fields and "is" set to "1", to edit one. The list is
 * requested in onCreate, in onResume and on pull-to-refresh, so a first start posts two requests.
 * Every reply with code 101 replaces the whole list, so repeated fetches do not duplicate rows.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.EditAdapte;
import com.evdevia.zhinengguangai.bean.EditaddressBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class EditAddressActivity extends BarBaseActivity {
    private ListView lv_list;
    private SwipeRefreshLayout mSwipeRefresh;
    private EditAdapte editAdapte;
    private List<EditaddressBean> editaddressBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setTitleString("收货地址");
        initView();
        MyAddress();
    }

    private void initView() {
        editaddressBeans = new ArrayList<>();

        lv_list = (ListView) findViewById(R.id.lv_addr);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        editAdapte = new EditAdapte(mContext, editaddressBeans);
        lv_list.setAdapter(editAdapte);
        // This activity is the listener, so the tap lands in its onClick, which calls
        // super.onClick before handling the id.
        findViewById(R.id.tv_xinzengjia).setOnClickListener(this);


        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once and all addresses are fetched again; this request
                // sends only uuid, with no page, signature or token.
                mSwipeRefresh.setRefreshing(false);
                MyAddress();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //收货人姓名 收货人电话 收货地址 地址详情
                startActivity(new Intent(mContext, AddAddersActivity.class).putExtra("is", "1")
                        .putExtra("id", editaddressBeans.get(position).getId())
                        .putExtra("name", editaddressBeans.get(position).getConsignee())
                        .putExtra("phone", editaddressBeans.get(position).getPhone())
                        .putExtra("area", editaddressBeans.get(position).getArea())
                        .putExtra("de", editaddressBeans.get(position).getArea_detail())
                        .putExtra("is_default", "" + editaddressBeans.get(position).getIs_default()));
            }
        });
    }


    //我的地址
    private void MyAddress() {
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);
        Post(Util.MYADDRESS, params, 101);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MyAddress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_xinzengjia:
                //新增地址
                startActivity(new Intent(mContext, AddAddersActivity.class));
                break;

        }
    }

    @Override
    public void Getsuccess(JSONObject jo, int what) {
        super.Getsuccess(jo, what);
        switch (what) {
            case 101:
                // removeAll followed by addAll swaps the contents in place, keeping the instance
                // the adapter holds, so notifyDataSetChanged shows the new rows.
                editaddressBeans.removeAll(editaddressBeans);
                editaddressBeans.addAll(JSONArray.parseArray(jo.getJSONArray("list").toJSONString(), EditaddressBean.class));
                editAdapte.notifyDataSetChanged();
                break;
        }

    }
}
