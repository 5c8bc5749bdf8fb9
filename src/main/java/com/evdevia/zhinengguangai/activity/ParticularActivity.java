/*
 * Shows a paged list of users fetched from the server, where each row carries a user id.
 * Pull-to-refresh reloads page 1, and scrolling to the bottom adds the next page. The scroll
 * listener, the request builder and both response handlers share thisPage and maxPage. The
 * visibility of rl_jiazai also marks a pending next-page request: the scroll listener checks it to
 * avoid double loads, and GetFail uses it to roll the page back. Tapping a row opens
 * HomepageActivity for that user.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.ParticularAdpter;
import com.evdevia.zhinengguangai.bean.ParicularBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ParticularActivity extends BarBaseActivity {

    private ListView lv_list;

    private List<ParicularBean> paricularBeans;

    private ParticularAdpter particularAdpter;
    /**
     * Page count taken from the response's "page" field; it stays 0 until the first reply arrives,
     * so no next-page load can start before then.
     */
    private int maxPage = 0;
    /**
     * 1-based page of the latest request; 1 means the reply replaces the list instead of adding to
     * it.
     */
    private int thisPage = 1;

    private SwipeRefreshLayout mSwipeRefresh;
    private RelativeLayout rl_jiazai;

    private LoadingCircle loadingParticular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particular);
        setTitleString("特别关注");
        initView();
        // Runs after initView because AttentionUser uses loadingParticular.
        AttentionUser();
    }

    private void initView() {
        paricularBeans=new ArrayList<>();

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);

        lv_list= (ListView) findViewById(R.id.lv_list);
        rl_jiazai= (RelativeLayout) findViewById(R.id.rl_jiazai);
        // The adapter gets this same list instance, so replies change the list in place and call
        // notifyDataSetChanged instead of creating a new list.
        particularAdpter=new ParticularAdpter(mContext,paricularBeans);
        loadingParticular= (LoadingCircle) findViewById(R.id.loading_particular);
        lv_list.setAdapter(particularAdpter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into paricularBeans; "is_push"
                // is always sent as "0" from here.
                startActivity(new Intent(mContext, HomepageActivity.class).putExtra("id",paricularBeans.get(position).getUser_id()).putExtra("is_push","0"));
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; because thisPage becomes 1, AttentionUser
                // shows loadingParticular instead.
                mSwipeRefresh.setRefreshing(false);
                thisPage = 1;
                AttentionUser();
            }
        });
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when the last row is visible, more pages remain and no next-page
                // request is pending; with maxPage 3 and thisPage 3 nothing happens.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage = thisPage + 1;
                    AttentionUser();
                    // Marks the next-page request as pending until Getsuccess or GetFail hides it.
                    rl_jiazai.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Builds a signed request: sign is the MD5 of the token followed by the current millisecond
     * timestamp, and both values are also stored in Util's static fields. Request code 101 routes
     * the reply to the case in Getsuccess.
     */
    private void AttentionUser() {
        if (thisPage==1){
            loadingParticular.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.put("page", thisPage);
        params.put("uuid", Util.UUID);
        // A fresh timestamp on each call gives each request a different sign.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.ATTENTIONUSER, params, 101);

    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A failed next page is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
        loadingParticular.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        // A non-null "status" field means the list is left untouched and only the Util.LOGIN_OTHER
        // message is shown.
        if (jsonObject.getString("status")!=null){
            ShowToast(Util.LOGIN_OTHER);
            rl_jiazai.setVisibility(View.GONE);
        }else {
            switch (what) {
                case 101:
                    rl_jiazai.setVisibility(View.GONE);
                    if (thisPage==1){
                        // Removing the list from itself empties it, so a page-1 reply replaces the
                        // old rows.
                        paricularBeans.removeAll(paricularBeans);
                    }
                    maxPage = jsonObject.getIntValue("page");
                    paricularBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), ParicularBean.class));
                    particularAdpter.notifyDataSetChanged();
                    break;
            }
        }
        // Hidden after every reply, whether or not it carried "status".
        loadingParticular.setVisibility(View.GONE);
    }
}
