/*
 * Shows the user's collected plants as a paged list. MyCollect posts the current page with a
 * signed token. Getsuccess either replaces the rows (page 1) or appends them, and records the page
 * count in maxPage. Reaching the bottom loads the next page while the rl_jiazai footer is visible;
 * that footer doubles as the in-flight flag the scroll listener checks. Pull-to-refresh restarts
 * from page 1, and GetFail rolls back a failed page so the listener can ask for it again. Tapping
 * a row opens PlantDetailsActivity with that plant's id.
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
import com.evdevia.zhinengguangai.adpter.FloraSearchAdpter;
import com.evdevia.zhinengguangai.bean.FloraSearchBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 *
 */
public class CollectionActivity extends BarBaseActivity {

    private RelativeLayout rl_jiazai;
    private SwipeRefreshLayout mSwipeRefresh;

    private ListView lv_list;
    private FloraSearchAdpter floraSearchAdpter;
    private List<FloraSearchBean> floraSearchBeans;
    private LoadingCircle loadingCollection;

    /**
     * maxPage stays 0 until the first reply arrives, so the test thisPage < maxPage blocks any
     * paging before then.
     */
    private int maxPage = 0;
    private int thisPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setTitleString("我收藏的植物");
        initView();
        MyCollect();
    }

    private void initView() {
        floraSearchBeans = new ArrayList<>();
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        floraSearchAdpter = new FloraSearchAdpter(mContext, floraSearchBeans);
        loadingCollection = (LoadingCircle) findViewById(R.id.loading_collection);

        lv_list.setAdapter(floraSearchAdpter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mContext, PlantDetailsActivity.class).putExtra("id", floraSearchBeans.get(position).getPl_id()));
            }
        });

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This runs on every scroll state change once the last row is visible. With
                // thisPage 1 and maxPage 3 it requests page 2. Showing rl_jiazai right after the
                // call stops a second request until a reply or failure hides it again.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (thisPage < maxPage) {
                        if (rl_jiazai.getVisibility() == View.GONE) {
                            thisPage++;
                            MyCollect();
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; because thisPage becomes 1, MyCollect shows
                // the full loadingCollection view instead.
                mSwipeRefresh.setRefreshing(false);
                thisPage = 1;
                MyCollect();
            }
        });


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * 我收藏的植物
     */
    private void MyCollect() {
        // Only the first page uses the full loading view; later pages rely on the rl_jiazai
        // footer.
        if (thisPage == 1) {
            loadingCollection.setVisibility(View.VISIBLE);
        }
        final RequestParams params = new RequestParams();
        params.put("page", thisPage);
        params.put("uuid", Util.UUID);
        // The timestamp is kept in Util so that the value sent matches the one signed. The sign is
        // the MD5 of token followed by the decimal timestamp: token "t" with timestamp 1000 gives
        // the digest of "t1000".
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));

        Post(Util.MYCOLLECT, params, 101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // Hiding rl_jiazai and lowering thisPage on failure lets the scroll listener ask for the page again.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
        // The loading view is hidden on every failure, whichever page was asked for.
        loadingCollection.setVisibility(View.GONE);
    }

    // 网络请求成功后解析数据
    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        // A reply without a "status" field is treated as data. A status of "0" shows the
        // Util.LOGIN_OTHER message, and any other status just hides the footer.
        if (jsonObject.getString("status") == null) {
            switch (what) {
                case 101:
                    rl_jiazai.setVisibility(View.GONE);
                    if (thisPage == 1) {
                        // Removing the list from itself empties it, so a refresh replaces the rows
                        // rather than adding to them.
                        floraSearchBeans.removeAll(floraSearchBeans);
                    }
                    // The reply's "page" value is the count that thisPage is compared with before
                    // loading more.
                    maxPage = jsonObject.getIntValue("page");
                    floraSearchBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), FloraSearchBean.class));
                    floraSearchAdpter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }
        } else {
            if (jsonObject.getString("status").equals("0")) {
                ShowToast(Util.LOGIN_OTHER);
            }
            rl_jiazai.setVisibility(View.GONE);
        }

        loadingCollection.setVisibility(View.GONE);

    }

}
