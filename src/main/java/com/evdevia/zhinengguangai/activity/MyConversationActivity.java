/*
 * Shows the user's own forum posts in two paged lists: one for posts they published and one for
 * posts they replied to, switched by two tabs. MyTopic sends a signed MYTOPIC request for one list
 * and tags the reply with code 101 or 102. Getsuccess then fills the matching list, page counters
 * and loading footer from that reply. Pull-to-refresh restarts a list at page 1, and scrolling to
 * its last row asks for the next page until maxPage is reached. DelForum asks for confirmation and
 * posts a delete tagged 103; a successful delete reloads the published list.
 */
package com.evdevia.zhinengguangai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.evdevia.zhinengguangai.adpter.MyFlowersAdpter;
import com.evdevia.zhinengguangai.adpter.MyTFlowersAdpter;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题
 */
public class MyConversationActivity extends BarBaseActivity {
    private TextView tv_fabu, tv_huifu;//    我发布的，我回复的
    /**
     * Loading footers, one per list. While a footer is visible, a next-page request for that list
     * is in flight, so the scroll listener sends no second one and GetFail knows to roll back that
     * page counter.
     */
    private RelativeLayout rl_jiazai, rl_jiazai1;
    private ListView lv_list, lv_list1;
    /**
     * Adapter for the replied list lv_list1; flowersAdpter below serves the published list
     * lv_list.
     */
    private MyFlowersAdpter flowersAdpter1;
    private MyTFlowersAdpter flowersAdpter;
    /**
     * Paging for the published list. maxPage is taken from the page field of each 101 reply, and
     * thisPage is the last page requested, starting at 1. thisPage only grows while it is below
     * maxPage, so while maxPage is 0 no next page is asked for.
     */
    private int maxPage = 0;
    private int thisPage = 1;
    /**
     * The same paging for the replied list, read from 102 replies.
     */
    private int maxPage1 = 0;
    private int thisPage1 = 1;
    /**
     * Last list type set by the refresh and scroll listeners, "1" or "2", and passed to MyTopic as
     * its type. onCreate relies on its starting value "1" for the first published-list request.
     */
    private String index = "1";
    /**
     * Rows of the published and replied lists. Getsuccess empties and refills these same list
     * objects in place and then calls notifyDataSetChanged on the matching adapter.
     */
    private List<FlowersBean> flowersBeans;
    private List<FlowersBean> flowersBeans1;
    private SwipeRefreshLayout mSwipeRefresh, mSwipeRefresh1;
    /**
     * Containers of the two tabs; onClick shows one and hides the other.
     */
    private RelativeLayout rl_fabu, rl_huifu;
    /**
     * Loading indicator shown for every request and hidden when the request ends in Getsuccess or
     * GetFail.
     */
    private LoadingCircle loadingConversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_conversation);
        setTitleString("我的话题");
        // initView and initData must both run before any request, since MyTopic and the reply
        // handlers use the views, lists and adapters they set up.
        initView();
        initData();

        // Both lists are requested at once when the screen opens. Their replies are told apart by
        // the what code, not by arrival order.
        MyTopic(index);

        MyTopic("2");
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list1 = (ListView) findViewById(R.id.lv_list1);
        tv_fabu = (TextView) findViewById(R.id.tv_fabu);
        tv_huifu = (TextView) findViewById(R.id.tv_huifu);
        rl_jiazai1 = (RelativeLayout) findViewById(R.id.rl_jiazai1);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh1);
        rl_fabu = (RelativeLayout) findViewById(R.id.rl_fabu);
        rl_huifu = (RelativeLayout) findViewById(R.id.rl_huifu);
        loadingConversation = (LoadingCircle) findViewById(R.id.loading_conversation);


        //下拉刷新
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once and loadingConversation shows progress
                // instead. Resetting thisPage to 1 makes the 101 reply clear the list before
                // adding page 1.
                mSwipeRefresh.setRefreshing(false);
                index = "1";
                thisPage = 1;
                MyTopic(index);
            }
        });
        //下拉刷新
        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh1.setRefreshing(false);
                index = "2";
                thisPage1 = 1;
                MyTopic("2");

            }
        });

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Runs when scrolling starts or stops with the last row on screen. Example: with
                // maxPage 3 and thisPage 1, the first such stop while the footer is hidden raises
                // thisPage to 2, requests page 2 and shows the footer. Once thisPage reaches 3,
                // nothing more is asked for.
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    if (thisPage < maxPage) {
                        if (rl_jiazai.getVisibility() == View.GONE) {
                            thisPage++;
                            index = "1";
                            MyTopic(index);
                            // The footer is shown right after the request is sent. Its visibility
                            // guards against a duplicate request and is cleared by the reply or by
                            // GetFail.
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_list1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Same next-page logic for the replied list, using thisPage1, maxPage1 and
                // rl_jiazai1.
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    if (thisPage1 < maxPage1) {
                        if (rl_jiazai1.getVisibility() == View.GONE) {
                            thisPage1++;
                            index = "2";
                            MyTopic(index);
                            rl_jiazai1.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is used directly as an index into flowersBeans. Posts whose push_type
                // is "1" open GardenDetailsActivity and all others open CuringDeailsActivity; fid
                // and is_mypush are passed as strings by concatenation.
                if (flowersBeans.get(position).getPush_type().equals("1")) {
                    startActivity(new Intent(mContext, GardenDetailsActivity.class).putExtra("id", "" + flowersBeans.get(position).getFid()).putExtra("is_push", "" + flowersBeans.get(position).getIs_mypush()));
                } else {
                    startActivity(new Intent(mContext, CuringDeailsActivity.class).putExtra("id", "" + flowersBeans.get(position).getFid()).putExtra("is_push", "" + flowersBeans.get(position).getIs_mypush()));

                }
            }
        });
        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every replied post opens CuringDeailsActivity, whatever its push_type.
                startActivity(new Intent(mContext, CuringDeailsActivity.class).putExtra("id", "" + flowersBeans1.get(position).getFid()).putExtra("is_push", "" + flowersBeans1.get(position).getIs_mypush()));

            }
        });
    }


    //删除帖子
    public void DelForum(final String fid) {
        // Only the confirm button sends the delete request; its reply arrives in Getsuccess with
        // code 103.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否删除");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingConversation.setVisibility(View.VISIBLE);
                RequestParams requestParams = new RequestParams();
                requestParams.put("uuid", Util.UUID);//用户uuid
                requestParams.put("fid", fid);//帖子id
                // Util.timestamp is the current time in milliseconds, and the sign sent is the MD5
                // digest of token followed by that timestamp; for example, token "t" and timestamp
                // 5 give the string "t5" to hash. Both are shared static fields, overwritten on
                // each request.
                Util.timestamp = System.currentTimeMillis();
                Util.sign = Util.token + Util.timestamp;
                requestParams.put("timestamp", Util.timestamp);
                requestParams.put("token", Util.token);
                requestParams.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
                Post(Util.DelForum, requestParams, 103);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A failed next page is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        if (rl_jiazai1.getVisibility() == View.VISIBLE)
            thisPage1--;
        // Both footers and the loading indicator are hidden whichever request failed, since
        // GetFail receives no what code.
        rl_jiazai.setVisibility(View.GONE);
        rl_jiazai1.setVisibility(View.GONE);
        loadingConversation.setVisibility(View.GONE);
    }

    /**
     * The adapters are created over the two empty lists. The tab labels and containers route
     * clicks to this activity's onClick.
     */
    private void initData() {
        flowersBeans = new ArrayList<>();
        flowersBeans1 = new ArrayList<>();
        flowersAdpter = new MyTFlowersAdpter(mContext,flowersBeans);
        lv_list.setAdapter(flowersAdpter);

        flowersAdpter1 = new MyFlowersAdpter(mContext,flowersBeans1,mContext);
        lv_list1.setAdapter(flowersAdpter1);


        tv_fabu.setOnClickListener(this);
        tv_huifu.setOnClickListener(this);
        rl_fabu.setOnClickListener(this);
        rl_huifu.setOnClickListener(this);
    }

    /*
   *  我的花园帖子
   * */
    private void MyTopic(String type) {
        loadingConversation.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("uuid", Util.UUID);//用户uuid
        requestParams.put("type", type);//1为我发布的，2为我回复的
        // Signed the same way as the delete request, with type and page sent in place of fid.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        requestParams.put("timestamp", Util.timestamp);
        requestParams.put("token", Util.token);
        requestParams.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        // Type "1" sends thisPage and tags the reply 101; any other type sends thisPage1 and tags
        // it 102.
        if (type.equals("1")) {
            requestParams.put("page", thisPage);
            Post(Util.MYTOPIC, requestParams, 101);

        } else {
            requestParams.put("page", thisPage1);
            Post(Util.MYTOPIC, requestParams, 102);

        }
    }

    @Override
    public void Getsuccess(JSONObject object, int what) {
        super.Getsuccess(object, what);
        // A response with no status is handled as data directly. Status "0" shows LOGIN_OTHER and
        // updates no list; a next page it answered is asked for again on the next scroll.
        if (object.getString("status") != null) {
            if (object.getString("status").equals("0")) {
                ShowToast(Util.LOGIN_OTHER);
                if (what == 101 && rl_jiazai.getVisibility() == View.VISIBLE) {
                    thisPage--;
                    rl_jiazai.setVisibility(View.GONE);
                }
                if (what == 102 && rl_jiazai1.getVisibility() == View.VISIBLE) {
                    thisPage1--;
                    rl_jiazai1.setVisibility(View.GONE);
                }
            } else {
                switch (what) {
                    case 101:
                        // Hiding the footer allows the next page to load. On page 1 the list is
                        // emptied first, so a refresh replaces the rows instead of appending to
                        // them; later pages append. maxPage is updated from every reply.
                        rl_jiazai.setVisibility(View.GONE);
                        if (thisPage == 1) {
                            flowersBeans.removeAll(flowersBeans);
                        }
                        // page is read as the highest page number the scroll listener may request.
                        maxPage = object.getIntValue("page");
                        flowersBeans.addAll(JSONArray.parseArray(object.getJSONArray("list").toJSONString(), FlowersBean.class));
                        flowersAdpter.notifyDataSetChanged();
                        break;
                    case 102:
                        rl_jiazai1.setVisibility(View.GONE);
                        if (thisPage1 == 1) {
                            flowersBeans1.removeAll(flowersBeans1);
                        }
                        maxPage1 = object.getIntValue("page");
                        flowersBeans1.addAll(JSONArray.parseArray(object.getJSONArray("list").toJSONString(), FlowersBean.class));
                        flowersAdpter1.notifyDataSetChanged();

                        break;
                    case 103:
                        // A delete succeeded only when status is 1. The published list is then
                        // requested again from page 1.
                        if (object.getIntValue("status") == 1){
                            thisPage = 1;
                            MyTopic("1");
                            ShowToast("删除成功");
                        }else {
                            ShowToast("删除失败");
                        }

                        break;
                }
            }
        } else {
            // Replies that carry no status field are handled by code in the same way as above.
            switch (what) {
                case 101:
                    rl_jiazai.setVisibility(View.GONE);
                    if (thisPage == 1) {
                        flowersBeans.removeAll(flowersBeans);
                    }
                    maxPage = object.getIntValue("page");
                    flowersBeans.addAll(JSONArray.parseArray(object.getJSONArray("list").toJSONString(), FlowersBean.class));
                    flowersAdpter.notifyDataSetChanged();
                    break;
                case 102:
                    rl_jiazai1.setVisibility(View.GONE);
                    if (thisPage1 == 1) {
                        flowersBeans1.removeAll(flowersBeans1);
                    }
                    maxPage1 = object.getIntValue("page");
                    flowersBeans1.addAll(JSONArray.parseArray(object.getJSONArray("list").toJSONString(), FlowersBean.class));
                    flowersAdpter1.notifyDataSetChanged();

                    break;
                case 103:
                    if (object.getIntValue("status") == 1){
                        MyTopic("1");
                        ShowToast("删除成功");
                    }else {
                        ShowToast("删除失败");
                    }

                    break;
            }
        }
  // Reached after every reply, whichever branch ran, so the loading indicator comes down once a
  // response is handled.
  loadingConversation.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_fabu:
                // The chosen tab is highlighted with all_color and the other is set to white,
                // while both keep black text. Only the visibility of the two containers changes,
                // so each list keeps its rows and page counter across tab switches.
                tv_fabu.setTextColor(getResources().getColor(R.color.black_color));
                tv_huifu.setTextColor(getResources().getColor(R.color.black_color));
                tv_fabu.setBackgroundColor(getResources().getColor(R.color.all_color));
                tv_huifu.setBackgroundColor(getResources().getColor(R.color.white));
                rl_fabu.setVisibility(View.VISIBLE);
                rl_huifu.setVisibility(View.GONE);

                break;
            case R.id.tv_huifu:
                tv_fabu.setTextColor(getResources().getColor(R.color.black_color));
                tv_huifu.setTextColor(getResources().getColor(R.color.black_color));

                tv_huifu.setBackgroundColor(getResources().getColor(R.color.all_color));
                tv_fabu.setBackgroundColor(getResources().getColor(R.color.white));
                rl_fabu.setVisibility(View.GONE);
                rl_huifu.setVisibility(View.VISIBLE);
                break;
        }
    }
}
