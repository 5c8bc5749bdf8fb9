/*
 * Shows a paged list of activities for one city, optionally filtered by a label, with the city
 * shown in a list header. The first load starts when the location callback writes the city into
 * the header. After that, reloads come from swipe-to-refresh, from scrolling to the bottom for the
 * next page, and from onResume when a shared flag in Util says a label or city was picked on
 * another screen. Every load goes through Activity(), which sends a signed request tagged 101. The
 * reply lands in Getsuccess, which replaces or appends rows. A failure rolls the page counter
 * back.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.Acitvitydpter;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.LocalInterface;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ActivityMActivity extends NoBarBaseActivity implements LocalInterface.OnAddresser {

    private TextView city;
    /**
     * Static, so another screen can set the chosen city before this one resumes; onResume copies
     * it into the header only when Util.lablecount is 2.
     */
    public static String cityname="";

    private List<FlowersBean> list;
    private SwipeRefreshLayout mSwipeRefresh1;
    private ListView lv_list;
    private Acitvitydpter flowersAdpter;
    /**
     * Total page count as last reported by the server; while thisPage is not below it, scrolling
     * asks for nothing more.
     */
    private int maxPage =0;
    private int thisPage=1;
    /**
     * Loading footer. Its visibility also marks that a next-page request is in flight, which both
     * the scroll listener and dropPage read.
     */
    private RelativeLayout rl_jiazai;
    private LoadingCircle loadingActivity;
    private TextView tv_title;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_m);
        Util.activityIs=1;
        // Opened unfiltered; a label picked from here filters it on resume.
        Util.lables = "";
        // Registers this screen for the OnAddresser callback, so the located address comes back
        // through GetAddress.
        LocalInterface.setOnAddresser(this);
        initView();
    }

    private void initView() {
        // The header has no parent, so its tv_city has to be looked up through this view rather
        // than through the activity.
        this.view= LayoutInflater.from(mContext).inflate(R.layout.activity_m,null  );
        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        city = (TextView) view.findViewById(R.id.tv_city);
        loadingActivity = (LoadingCircle)findViewById(R.id.loading_activity);
        loadingActivity.setVisibility(View.VISIBLE);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        APP.LocationClientStart();
        list = new ArrayList<>();
        lv_list = (ListView) findViewById(R.id.lv_list);
        // The header takes list position 0, so data row n sits at position n + 1.
        lv_list.addHeaderView(view);

        flowersAdpter = new Acitvitydpter(mContext,list,mContext);
        lv_list.setAdapter(flowersAdpter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是头部视图，列表数据从第1项开始
                if (position < 1) {
                    return;
                }
                startActivity(new Intent(mContext,ActivityDetails.class).putExtra("id",list.get(position-1).getAct_id()+""));
            }
        });
        findViewById(R.id.rl_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,SelectorCityActivity.class).putExtra("type","1"));
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LabelSearchActivity.class));
            }
        });
        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and nothing reloads until a city is known, so a
                // refresh before location arrives does nothing.
                mSwipeRefresh1.setRefreshing(false);
                if (!city.getText().toString().equals("")){
                    thisPage = 1;
                    Activity();
                }
            }
        });
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when the scroll state changes. getCount includes the header, so
                // this is true once the last row is on screen. Example: header plus 10 rows gives
                // count 11, and the last visible position must be 10.
                if (view.getLastVisiblePosition() == view.getCount()-1){
                    if (thisPage<maxPage){
                        // A visible footer means a page is already on its way, so a second scroll
                        // cannot skip a page.
                        if (rl_jiazai.getVisibility()== View.GONE){
                            thisPage++;
                            Activity();
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                    }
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
        // Util.lablecount is reset to 0 in both branches, so each pick reloads page 1 once and
        // later resumes do nothing.
        if (Util.lablecount==1){
            thisPage = 1;
            Util.lablecount =0;
            tv_title.setText(Util.lables);
            loadingActivity.setVisibility(View.VISIBLE);
            Activity();
        }else  if (Util.lablecount==2){
            thisPage = 1;
            Util.lablecount =0;
            city.setText(cityname);
            loadingActivity.setVisibility(View.VISIBLE);
            Activity();
        }
    }

    private void Activity() {
        RequestParams params  = new RequestParams();
        params.put("uuid",Util.UUID);
        params.put("page",thisPage);
        params.put("city",city.getText().toString());
        params.put("title",Util.lables);
        // The sign is the MD5 of the token followed by the timestamp, so a token "abc" at time
        // 1000 hashes "abc1000". The timestamp sent must be the one hashed, and both are also left
        // in Util's statics.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token+Util.timestamp;
        params.put("timestamp",Util.timestamp);
        params.put("token",Util.token);
        params.put("sign",MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.ACITVITY,params,101 );
    }

    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
        ShowToast(Util.NET_WRONG);
        dropPage();
        loadingActivity.setVisibility(View.GONE);
    }

    /** A next page that did not come is asked for again on the next scroll. */
    private void dropPage() {
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject,int what) {
        super.Getsuccess(jsonObject, what);
        // Any reply that carries a status key is treated as a rejection here; a list reply is one
        // without it.
        if (jsonObject.getString("status")!=null){
            ShowToast(Util.LOGIN_OTHER);
            dropPage();
        }else {
            switch (what){
                case 101 :
                    rl_jiazai.setVisibility(View.GONE);
                    // Page 1 replaces the rows, and later pages append to them.
                    if (thisPage==1){
                        list.removeAll(list);
                    }
                    // The "page" field holds the page count, which caps the scroll loading.
                    maxPage = jsonObject.getIntValue("page");
                    list.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(),FlowersBean.class));
                    flowersAdpter.notifyDataSetChanged();
                    // An empty list after the merge can only come from a page-1 reply with no
                    // rows.
                    if (list.size()==0){
                        ShowToast("暂无活动，敬请期待！");
                    }
                    break;
            }
        }
        // Runs on both branches, so the first-load spinner never stays up after a reply.
        loadingActivity.setVisibility(View.GONE);
    }

    @Override
    public void GetAddress(String content) {
        // Loads with whatever thisPage holds, which is 1 on the first location fix.
        city.setText(content);
        Activity();
    }

}
