/*
 * Paged list of the activities a user took part in. With no "id" extra it shows the current user;
 * otherwise it shows the user given by "id" and "name". MyActivity posts a signed request for
 * thisPage under code 101. Getsuccess clears the list on page 1, appends on later pages and stores
 * the server's page count in maxPage. Pull-to-refresh restarts at page 1, and scrolling to the
 * last row asks for the next page while thisPage < maxPage. The rl_jiazai footer doubles as the
 * guard for a load in progress.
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
import com.evdevia.zhinengguangai.adpter.ParticipationAdpter;
import com.evdevia.zhinengguangai.bean.PartcipationBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public class ParticipationActivity extends BarBaseActivity {
    private ListView lv_list;
    private RelativeLayout rl_jiazai;
    private List<PartcipationBean> partcipationBeans;
    private ParticipationAdpter participationAdpter;
    private LoadingCircle loadingParticipation;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Stays 0 until the first reply, so no next page is requested before then.
     */
    private int maxPage = 0;//-记录最大页数
    private int thisPage = 1;//-当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participation);
        if (getIntent().getStringExtra("id") != null) {
            setTitleString(getIntent().getStringExtra("name")+"参与的活动");
        } else
            setTitleString("我参与的活动");
        initView();

        initData();
        MyActivity();
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        loadingParticipation = (LoadingCircle) findViewById(R.id.loading_participation);
        // initData later sets a new item listener on the same list, which takes the place of this
        // one.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mContext, ActivityDetails.class)
                        .putExtra("id", partcipationBeans.get(position - 1).getAct_id() + ""));
            }
        });
    }

    private void initData() {
        partcipationBeans = new ArrayList<>();
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        participationAdpter = new ParticipationAdpter(mContext,partcipationBeans);
        lv_list.setAdapter(participationAdpter);
        // Indexes partcipationBeans directly by the tapped position and sends that entry's act_id
        // as the "id" extra.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mContext, ActivityDetails.class)
                        .putExtra("id", partcipationBeans.get(position).getAct_id() + ""));
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the full-screen loader that MyActivity
                // shows for page 1 takes its place.
                mSwipeRefresh.setRefreshing(false);
                thisPage = 1;
                MyActivity();
            }
        });

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on any scroll-state change once the last row is visible. For example, with
                // maxPage 3 and thisPage 1, the next two hits at the bottom load pages 2 and 3;
                // after that, thisPage < maxPage stops further loads.
                if (view.getLastVisiblePosition() == view
                        .getCount() - 1) {
                    if (thisPage < maxPage)
                        // 上一次加载的条目小于最大数。说明可以继续加载。
                        if (rl_jiazai.getVisibility() == View.GONE) {
                            // 防止多次加载
                            thisPage++;
                            MyActivity();
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void MyActivity() {
        // Later pages show the rl_jiazai footer instead of the full loader.
        if (thisPage == 1)
            loadingParticipation.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);//设备唯一标识
        params.put("page", thisPage);//页码
        if (getIntent().getStringExtra("id") != null)
            params.put("user_id", getIntent().getStringExtra("id"));//查看人的id
        // Same signing scheme as elsewhere: sign is the token followed by the millisecond
        // timestamp, and its MD5 digest is sent with both parts.
        Util.timestamp = System.currentTimeMillis();//签名
        Util.sign = Util.token + Util.timestamp;//签名
        params.put("timestamp", Util.timestamp);//签名
        params.put("token", Util.token);//签名
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));//签名
        Post(Util.MYACITVITY, params, 101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A failed next page is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
        loadingParticipation.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        if (jsonObject.getString("status") != null) {
            ShowToast(Util.LOGIN_OTHER);
            // Going through GetFail rolls back thisPage for a next-page load and hides both
            // loaders.
            GetFail();
        } else {
            switch (what) {
                case 101:
                    rl_jiazai.setVisibility(View.GONE);
                    // Calling removeAll on the list itself empties it in place, so the adapter's
                    // reference stays valid.
                    if (thisPage == 1)
                        partcipationBeans.removeAll(partcipationBeans);
                    // maxPage is updated on every reply, so a change in the server's page count
                    // takes effect on the next scroll.
                    maxPage = jsonObject.getIntValue("page");
                    partcipationBeans.addAll(JSONArray
                            .parseArray(jsonObject.getJSONArray("list")
                                            .toJSONString(),
                                    PartcipationBean.class));
                    participationAdpter.notifyDataSetChanged();
                    break;
            }
        }
        loadingParticipation.setVisibility(View.GONE);
    }
}
