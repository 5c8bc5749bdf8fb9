/*
 * Loads a paged list of SiXinBean entries from Util.MESSAGE into a SwipeListView, and a tap on an
 * entry opens HomepageActivity for that entry's user. Message() builds a signed request for
 * thisPage. Getsuccess either shows the Util.LOGIN_OTHER message or merges the returned list, and
 * GetFail only resets the indicators. Pull-to-refresh sets thisPage back to 1, so the next success
 * replaces the list, while reaching the bottom asks for the next page until maxPage is reached.
 * The rl_jiazai footer also marks a page request in flight: it is shown when the request starts
 * and hidden on every success or failure.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.SixinAdpter;
import com.evdevia.zhinengguangai.bean.SiXinBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明: 私信界面
 */
public class SiXinActivity extends BarBaseActivity {
    private SwipeRefreshLayout mSwipeRefresh1;
    private SwipeListView lv_list;
    private List<SiXinBean> siXinBeans;
    private SixinAdpter sixinAdpter;
    private RelativeLayout rl_jiazai;
    private LoadingCircle loadingSixin;
    /**
     * Total page count from the last successful response. It stays 0 until the first success, so
     * the scroll listener asks for no further page before then.
     */
    private int maxPage = 0;
    private int thisPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_xin);
        setTitleString("私信");
        initView();
        // Sets the shared MainActivity.count field to 1 on every open. The first request is sent
        // only after the views and adapter exist.
        MainActivity.count = 1;
        Message();
    }

    private void initView() {
        siXinBeans = new ArrayList<>();
        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        lv_list = (SwipeListView) findViewById(R.id.lv_list);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        loadingSixin = (LoadingCircle) findViewById(R.id.loading_sixin);
        sixinAdpter = new SixinAdpter(mContext, siXinBeans);
        lv_list.setAdapter(sixinAdpter);

        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the swipe spinner at once. Because thisPage is 1, the centred loadingSixin
                // circle shows progress instead.
                mSwipeRefresh1.setRefreshing(false);
                thisPage = 1;
                Message();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mContext, HomepageActivity.class)
                        .putExtra("id", siXinBeans.get(position).getUser_id())
                        .putExtra("is_push", "0"));
            }
        });

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on any scroll state change while the last row is visible. With maxPage 3
                // and thisPage 2 it asks for page 3; after that, 3 < 3 fails and no request is
                // made. The footer check stops a second request while one is pending.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (thisPage < maxPage) {
                        if (rl_jiazai.getVisibility() == View.GONE) {
                            thisPage++;
                            Message();
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void Message() {
        // Only the first page shows the full-screen circle; later pages rely on the footer.
        if (thisPage == 1) {
            loadingSixin.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.put("page", thisPage);
        params.put("uuid", Util.UUID);
        // The timestamp and sign are kept in Util's shared static fields. The sign is the token
        // followed by the timestamp digits, so token "abc" and timestamp 1234 give "abc1234",
        // which is sent as its MD5 hex digest.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.MESSAGE, params, 101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        rl_jiazai.setVisibility(View.GONE);
        loadingSixin.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        rl_jiazai.setVisibility(View.GONE);
        // Any status field in the response leads to the LOGIN_OTHER branch; a list response is
        // expected to carry no status.
        if (jsonObject.getString("status")!= null){
            ShowToast(Util.LOGIN_OTHER);
            loadingSixin.setVisibility(View.GONE);
        }else{
            if (thisPage == 1) {
                // Empties the list in place so the adapter, which holds the same list object, sees
                // the change.
                siXinBeans.removeAll(siXinBeans);
            }
            maxPage = jsonObject.getIntValue("page");
            siXinBeans.addAll(JSONArray.parseArray(
                    jsonObject.getJSONArray("list").toJSONString(), SiXinBean.class));
            sixinAdpter.notifyDataSetChanged();
            loadingSixin.setVisibility(View.GONE);
        }

    }
}
