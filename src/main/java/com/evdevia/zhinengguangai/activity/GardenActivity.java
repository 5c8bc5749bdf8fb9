/*
 * Shows the user's garden as a paged list from Util.MYGARDEN, filtered by the shared Util.lables.
 * Paging follows thisPage and maxPage: page 1 on create, on refresh or after a new label, and the
 * next page when the last row is visible. rl_jiazai marks a pending next-page request. onResume
 * also reloads page 1 when the static count is 1. The publish button opens ReleaseActivity only
 * when Util.UUID is non-empty and otherwise opens LogInActivity. Replies with code 101 reach
 * Getsuccess, and a long horizontal swipe finishes the screen.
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
import com.evdevia.zhinengguangai.adpter.GardenAdapter;
import com.evdevia.zhinengguangai.adpter.MyFlowersAdpter;
import com.evdevia.zhinengguangai.adpter.TestAdapter;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的花园
 */
public class GardenActivity extends NoBarBaseActivity {
    private SwipeRefreshLayout mSwipeRefresh1;
    /**
     * Reload flag read in onResume: when it is 1, page 1 is fetched once and the flag is reset to
     * 0. Because it is public and static, any code can set it before this screen resumes.
     */
    public static int count = 0;

    private ListView lv_list;
    private List<FlowersBean> list;
    private MyFlowersAdpter flowersAdpter;
    private TestAdapter testAdapter;
    private GardenAdapter gardenAdapter;

    /**
     * Page count from the reply's "page" field; while it is 0 the scroll listener never loads
     * more.
     */
    private int maxPage = 0;
    private int thisPage = 1;

    /**
     * Footer loader whose VISIBLE state marks a next-page request in flight.
     */
    private RelativeLayout rl_jiazai;

    private float x1 = 0;
    private float x2 = 0;
    private boolean isClick = false;
    private SweetAlertDialog pDialog;
    private TextView tv_title;
    private LoadingCircle loadingMyGarden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden);
        // Opened unfiltered; a label picked from here filters it on resume.
        Util.lables = "";
        initView();
        MyGarden();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        list = new ArrayList<>();
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        lv_list = (ListView) findViewById(R.id.lv_list);
        loadingMyGarden = (LoadingCircle) findViewById(R.id.loading_my_garden);
        gardenAdapter = new GardenAdapter(GardenActivity.this, list);

        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh1);
        lv_list.setAdapter(gardenAdapter);

        findViewById(R.id.iv_fabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty UUID sends the user to the login screen instead of the publish screen.
                if (!Util.UUID.equals("")) {
                    startActivity(new Intent(mContext, ReleaseActivity.class).putExtra("type", Util.TYPE_MYGARDEN));
                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's fid and is_mypush go to the details screen as string extras.
                startActivity(new Intent(mContext, GardenDetailsActivity.class)
                        .putExtra("id", "" + list.get(position).getFid())
                        .putExtra("is_push", "" + list.get(position).getIs_mypush()));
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
                // The swipe spinner stops at once; the loadingMyGarden circle covers the page-1
                // reload.
                mSwipeRefresh1.setRefreshing(false);
                thisPage = 1;
                MyGarden();
            }
        });
        //加载
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A request goes out only when the last row is visible, thisPage is below maxPage
                // and the footer is hidden. For example, with thisPage 1 and maxPage 2 page 2 is
                // posted, and the footer then blocks repeats until a reply or failure hides it.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                    thisPage = thisPage + 1;
                    MyGarden();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks are independent: if lablecount and count are both 1, two page-1 requests are
        // posted, and the title shows the chosen label.
        if (Util.lablecount == 1) {
            Util.lablecount = 0;
            tv_title.setText(Util.lables);
            thisPage = 1;
            MyGarden();
        }
        if (count == 1) {
            count = 0;
            thisPage = 1;
            MyGarden();
        }
    }

    //我的花园
    private void MyGarden() {
        if (thisPage == 1) {
            loadingMyGarden.setVisibility(View.VISIBLE);
        }
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);
        params.put("page", thisPage);
        params.put("label", Util.lables);
        // The sign is the MD5 of token plus current milliseconds, sent with that timestamp and
        // token.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.MYGARDEN, params, 101);
    }

    @Override
    public void GetF(JSONObject jo) {
        super.GetF(jo);
        ShowToast(Util.NET_WRONG);
        // A failed next page is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
        loadingMyGarden.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(JSONObject jo, int what) {
        super.Getsuccess(jo, what);
        // Any "status" string shows the LOGIN_OTHER toast and leaves the list unchanged; only the
        // footer is hidden here.
        if (jo.getString("status") != null) {
            ShowToast(Util.LOGIN_OTHER);
            rl_jiazai.setVisibility(View.GONE);
        } else {
            switch (what) {
                case 101:
                    rl_jiazai.setVisibility(View.GONE);
                    if (thisPage == 1) {
                        // Page 1 clears the list before its rows are added; other pages append.
                        list.removeAll(list);
                    }
                    maxPage = jo.getIntValue("page");
                    list.addAll(JSONArray.parseArray(jo.getJSONArray("list").toJSONString(), FlowersBean.class));
                    gardenAdapter.notifyDataSetChanged();
                    break;
            }
        }
        // The first-page loader is hidden after every reply, whichever branch ran.
        loadingMyGarden.setVisibility(View.GONE);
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
                // A move in either direction longer than Util.SLIDING_DISTANCE finishes the
                // screen; returning true consumes the up event, so the list does not also get a
                // tap.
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
