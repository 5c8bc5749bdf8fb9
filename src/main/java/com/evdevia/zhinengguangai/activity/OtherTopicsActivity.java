/*
 * Lists the topics of the user whose id and name come in the intent extras. onCreate binds an
 * empty flowersBeans to GardenAdapter. MyTopic then posts one signed request with code 101.
 * Getsuccess replaces the list contents in place and notifies the adapter.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.FlowersAdpter;
import com.evdevia.zhinengguangai.adpter.FlowersFriendsAdapter;
import com.evdevia.zhinengguangai.adpter.GardenAdapter;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题
 */

public class OtherTopicsActivity extends BarBaseActivity {
    private LoadingCircle loadingTopic;
    private ListView lv_list;
    private List<FlowersBean> flowersBeans;
    private FlowersFriendsAdapter flowersFriendsAdapter;
    private FlowersAdpter flowersAdpter;
    private GardenAdapter gardenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_topics);

        setTitleString(getIntent().getStringExtra("name") + "话题");

        initView();
        initData();
        MyTopic();
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        loadingTopic = (LoadingCircle) findViewById(R.id.loading_topics);

    }

    private void initData() {
        flowersBeans = new ArrayList<>();
        // The adapter holds this same list object, so later updates must change its contents
        // rather than reassign the field.
        gardenAdapter = new GardenAdapter(mContext,flowersBeans);
        lv_list.setAdapter(gardenAdapter);
    }

    private void MyTopic() {
        loadingTopic.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);//设备唯一标识
        params.put("user_id", getIntent().getStringExtra("id"));//用户id
        params.put("type", "1");
        // Signing writes shared static fields on Util. sign is the token string followed by the
        // millisecond timestamp, and its MD5 digest is sent with both parts; for example, token
        // "t" at 12345 signs "t12345".
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);//签名
        params.put("token", Util.token);//签名
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));//签名
        Post(Util.MYTOPIC, params, 101);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        // A status field of any value is treated as a login-elsewhere reply; only a reply without
        // status is read as a list.
        if (jsonObject.getString("status") != null) {
            ShowToast(Util.LOGIN_OTHER);
        } else {
            switch (what) {
                case 101:
                    // Removing the list from itself empties it, so each successful reply replaces
                    // the entries rather than appending.
                    flowersBeans.removeAll(flowersBeans);
                    flowersBeans.addAll(JSONArray
                            .parseArray(jsonObject.getJSONArray("list")
                                            .toJSONString(),
                                    FlowersBean.class));
                    gardenAdapter.notifyDataSetChanged();
                    break;
            }
        }
        // The loader is hidden after both branches, whether the reply was a list or a status.
        loadingTopic.setVisibility(View.GONE);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        loadingTopic.setVisibility(View.GONE);
    }
}
