/*
 * Shows a paged list of plants from Util.CONSERVEGARDEN, filtered by the label in the shared
 * Util.lables. onCreate clears the label and loads page 1. Pull-to-refresh and a newly picked
 * label (flagged through Util.lablecount and checked in onResume) both reset thisPage to 1.
 * Scrolling to the last row requests the next page while thisPage is below maxPage. Replies with
 * request code 101 reach Getsuccess and failures reach GetF. The visibility of rl_jiazai marks a
 * next-page request in flight, and both callbacks hide it again. A horizontal swipe longer than
 * Util.SLIDING_DISTANCE closes the screen.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.ConservationGardenAdapter;
import com.evdevia.zhinengguangai.adpter.MyFlowersAdpter1;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 养护区
 */
public class CuringActivity extends NoBarBaseActivity {

    private ListView lv_list;
    private List<FlowersBean> list;
    private MyFlowersAdpter1 flowersAdpter;
    /**
     * Page count taken from the "page" field of each reply; it stays 0 until the first reply, so
     * no next-page request can start before then.
     */
    private int maxPage = 0;
    /**
     * 1-based page for the next request; it is raised before a next-page request and lowered again
     * in GetF if that request fails.
     */
    private int thisPage = 1;

    /**
     * Footer loader; while it is VISIBLE a next-page request is pending, and the scroll listener
     * uses that to avoid asking twice.
     */
    private RelativeLayout rl_jiazai;

    /**
     * X of the last touch-down, compared with x2 on touch-up to detect a swipe.
     */
    private float x1 = 0;
    private float x2 = 0;


    private TextView tv_title;
    private SwipeRefreshLayout mSwipeRefresh1;
    private ConservationGardenAdapter conservationGardenAdapter;
    private SweetAlertDialog pDialog;
    private LoadingCircle loadingCuring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curing);
        // Opened unfiltered; a label picked from here filters it on resume.
        Util.lables = "";
        initView();
        ConserveGarden();


    }

    private void initView() {
        list = new ArrayList<>();

        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        loadingCuring = (LoadingCircle) findViewById(R.id.loading_curing);
        conservationGardenAdapter = new ConservationGardenAdapter(CuringActivity.this, list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh1);
        lv_list.setAdapter(conservationGardenAdapter);

        //点击列表条目
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plant's fid and is_mypush are sent as string extras, built by concatenation,
                // and position indexes the same list the adapter draws.
                startActivity(new Intent(mContext, CuringDeailsActivity.class).putExtra("id", "" + list.get(position).getFid()).putExtra("is_push", "" + list.get(position).getIs_mypush()));
            }
        });

        //按标签查找
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LabelSearchActivity.class));
            }
        });
        //刷新
        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; because thisPage becomes 1, loadingCuring
                // shows the progress instead.
                mSwipeRefresh1.setRefreshing(false);
                thisPage = 1;
                ConserveGarden();
            }
        });
        //加载
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All three must hold: the last row is visible, more pages remain, and no load is
                // pending. For example, with maxPage 3 and thisPage 3 nothing is requested, while
                // with thisPage 2 page 3 is posted and the footer shown, which blocks further
                // requests until a reply hides it.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage = thisPage + 1;
                    ConserveGarden();
                    rl_jiazai.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Network failure: a toast, and the first-page loader and the footer are hidden.
     */
    @Override
    public void GetF(JSONObject jo) {
        super.GetF(jo);
        ShowToast(Util.NET_WRONG);
        // A failed next page is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
        loadingCuring.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A lablecount of 1 marks a label chosen since the last resume; it is cleared so the
        // reload runs once, the title shows the label, and page 1 is fetched with it.
        if (Util.lablecount == 1) {
            Util.lablecount = 0;
            tv_title.setText(Util.lables);
            thisPage = 1;
            ConserveGarden();
        }
    }
    //花草请求
    private void ConserveGarden() {
        // The full-screen loader is shown only for page 1; later pages rely on the footer.
        if (thisPage == 1) {
            loadingCuring.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.put("page", thisPage);
        params.put("uuid", Util.UUID);
        params.put("label", Util.lables);
        // The signature is the token joined with the current milliseconds, then MD5-hashed and
        // sent with the raw timestamp and token; timestamp and sign are stored in shared Util
        // fields.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.CONSERVEGARDEN, params, 101);
    }

    @Override
    public void Getsuccess(JSONObject jo, int what) {
        super.Getsuccess(jo, what);
        // Any "status" string in the reply shows the LOGIN_OTHER toast and hides both loaders,
        // leaving the list as it was.
        if (jo.getString("status") != null) {
            ShowToast(Util.LOGIN_OTHER);
            loadingCuring.setVisibility(View.GONE);
            rl_jiazai.setVisibility(View.GONE);
        } else {
            switch (what) {
                case 101:
                    rl_jiazai.setVisibility(View.GONE);
                    if (thisPage == 1) {
                        // Page 1 replaces the list and later pages append to it; the adapter holds
                        // this same list, so notifyDataSetChanged redraws it.
                        list.removeAll(list);
                    }
                    maxPage = jo.getIntValue("page");
                    list.addAll(JSONArray.parseArray(jo.getJSONArray("list").toJSONString(), FlowersBean.class));
                    conservationGardenAdapter.notifyDataSetChanged();
                    loadingCuring.setVisibility(View.GONE);

                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                //当手指离开的时候
                x2 = event.getX();
                // Either direction counts. For example, x1 100 and x2 400 give 300, which finishes
                // the screen if it exceeds Util.SLIDING_DISTANCE; returning true then keeps the up
                // event from reaching the list.
                if (x2 - x1 > Util.SLIDING_DISTANCE) {
                    finish();
                    return true;
                }
                if (x1 - x2 > Util.SLIDING_DISTANCE) {
                    finish();
                    return true;
                }


                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

}
