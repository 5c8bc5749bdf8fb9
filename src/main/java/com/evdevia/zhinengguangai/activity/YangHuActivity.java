/*
 * Lists FlowersBean entries returned by Util.CONSERVEGARDEN for the label held in Util.lables, and
 * opens CuringDeailsActivity for a tapped entry. The label is shared through Util statics:
 * onCreate clears it and the search icon opens LabelSearchActivity. When Util.lablecount is 1,
 * onResume shows the label as the title and reloads once. Each successful response replaces the
 * whole list, so refreshes and label changes never page or append.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.MyFlowersAdpter1;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class YangHuActivity extends NoBarBaseActivity {
    private TextView tv_title;
    private List<FlowersBean> list;
    private ListView lv_list;
    private MyFlowersAdpter1 flowersAdpter;
    private SwipeRefreshLayout mSwipeRefresh1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curing);
        // Opened unfiltered; a label search filters it on resume.
        Util.lables = "";
        initView();
        ConserveGarden();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        list = new ArrayList<>();
        lv_list = (ListView) findViewById(R.id.lv_list);
        flowersAdpter = new MyFlowersAdpter1(mContext, list, mContext);
        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh1);
        lv_list.setAdapter(flowersAdpter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fid and is_mypush are passed as strings by appending "" to them.
                startActivity(new Intent(mContext, CuringDeailsActivity.class)
                        .putExtra("id", list.get(position).getFid() + "")
                        .putExtra("is_push", list.get(position).getIs_mypush() + ""));
            }
        });

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LabelSearchActivity.class));
            }
        });

        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once and the request reruns with the current label, so
                // a refresh keeps the last search filter.
                mSwipeRefresh1.setRefreshing(false);
                ConserveGarden();
            }
        });

        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lablecount works as a one-shot flag. It is reset before the reload, so coming back to
        // this screen without a new search does not repeat the request.
        if (Util.lablecount == 1) {
            Util.lablecount = 0;
            tv_title.setText(Util.lables);
            ConserveGarden();
        }
    }

    //标签
    private void ConserveGarden() {
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);
        params.put("label", Util.lables);
        Post(Util.CONSERVEGARDEN, params, 101);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what) {
            case 101:
                // Clears the shared list in place, so the adapter shows the new rows after
                // notifyDataSetChanged.
                list.removeAll(list);
                list.addAll(JSONArray.parseArray(
                        jsonObject.getJSONArray("list").toJSONString(), FlowersBean.class));
                flowersAdpter.notifyDataSetChanged();
                break;
        }

    }
}
