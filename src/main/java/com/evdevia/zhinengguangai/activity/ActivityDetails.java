/*
 * Shows one activity: a header with a WebView page, join and like buttons and counters, then a
 * paged list of comments with a text field for posting a comment or a reply. Every server call
 * goes through the inherited Post(url, params, what), and each reply comes back to Getsuccess with
 * the same request code (101 join, 102 cancel join, 103 details, 104 comment page, 105 post
 * comment, 106 like, 107 unlike), or to GetF on failure. State shared between the click handlers
 * and those replies is kept in fields: the join and like flags, the reply target, the current and
 * total comment pages, and the parsed detail bean. onCreate must run initView before initData,
 * because initData uses the views it finds, and initData must create the list and adapter before
 * any comment reply can arrive.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.CommentAdpter;
import com.evdevia.zhinengguangai.bean.GardenComentBean;
import com.evdevia.zhinengguangai.bean.GardenDetailsBean;
import com.evdevia.zhinengguangai.utils.ShareUtil;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */

public class ActivityDetails extends NoBarBaseActivity {
    private ListView lv_list;
    private View rootView;
    private WebView wb_recipes_company;
    private CommentAdpter commentAdpter;
    private EditText ed_conent;
    private List<GardenComentBean> gardenComentBeans;
    private TextView tv_laizhi, tv_pinglun, tv_shoucang, tv_canjia, tv_pinlun;
    private RelativeLayout rl_shanchu;
    private ImageView iv_shoucang;
    /**
     * Join state as the server sends it: "1" means joined, anything else is treated as not joined;
     * it is replaced by the detail reply and by successful join or cancel replies.
     */
    private String is_join = "0";
    //编辑评论跟人对谁说
    private String be_user_id = "0";
    //是否点赞
    private int is_praise = 0;//0 未点赞 1 已点赞
    private SwipeRefreshLayout mSwipeRefresh1;
    private XCFlowLayout flowlayout;// 热门标签
    /**
     * Total number of comment pages from the last 104 reply; while it is still 0 the scroll
     * listener never asks for another page.
     */
    private int maxPage = 0;
    /**
     * 1-based page of comments last asked for; reset to 1 by refresh and after a posted comment,
     * so the next reply replaces the list instead of appending.
     */
    private int thisPage = 1;
    /**
     * Loading footer whose visibility also marks a next-page request as in flight.
     */
    private RelativeLayout rl_jiazai;
    private GardenDetailsBean gardenDetailsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_details);
        initView();
        initData();
        // Details and the first comment page are asked for at once; their replies can arrive in
        // either order because each is handled by its own case.
        ActivityDetail();
        ActivityMoreComment();
    }


    /**
     * 获取活动评论列表
     */
    private void ActivityMoreComment() {
        RequestParams params = new RequestParams();
        // The "id" extra is sent for every request, as act_id or data_id, so all calls on this
        // screen refer to the same activity.
        params.put("act_id", getIntent().getStringExtra("id"));
        params.put("page", thisPage);
        // thisPage is read when the request is built, so callers must set it before calling.
        Post(Util.ACTIVITYMORECOMMENT, params, 104);
    }

    /**
     * 获取活动详情
     */
    private void ActivityDetail() {
        RequestParams params = new RequestParams();
        params.put("act_id", getIntent().getStringExtra("id"));
        params.put("uuid", Util.UUID);
        Post(Util.ACTIVITYDETAIL, params, 103);
    }

    /**
     * 点赞
     */
    private void PraiseForum() {
        RequestParams params = new RequestParams();
        params.put("data_id", getIntent().getStringExtra("id"));
        params.put("uuid", Util.UUID);
        Post(Util.PRAISEFORUM, params, 106);
    }


    private void initView() {
        // The header is inflated with no parent and added to the list in initData, so its views
        // are looked up through rootView, and list position 0 is this header.
        rootView = LayoutInflater.from(this).inflate(R.layout.activty_details_head, null);
        // tv_canjia comes from the activity layout, not the header, so it stays put while the list
        // scrolls.
        tv_canjia = (TextView) findViewById(R.id.tv_canjia);
        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh1);
        lv_list = (ListView) findViewById(R.id.lv_list);
        ed_conent = (EditText) findViewById(R.id.ed_conent);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        rl_shanchu = (RelativeLayout) findViewById(R.id.rl_shanchu);
        wb_recipes_company = (WebView) rootView.findViewById(R.id.wb_web);
        iv_shoucang = (ImageView) rootView.findViewById(R.id.iv_shoucang);
        tv_laizhi = (TextView) rootView.findViewById(R.id.tv_laizhi);
        tv_pinglun = (TextView) rootView.findViewById(R.id.tv_pinglun);
        tv_shoucang = (TextView) rootView.findViewById(R.id.tv_shoucang);
        tv_pinlun = (TextView) rootView.findViewById(R.id.tv_pinlun);
        rootView.findViewById(R.id.iv_pinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_conent.setHint("评论");
                // Resetting the reply target to "0" makes the next posted comment a top-level
                // comment rather than a reply.
                be_user_id = "0";
            }
        });
        rootView.findViewById(R.id.rl_shar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareUtil shareUtil = new ShareUtil(mContext);
                // The shared link is the same page the header WebView loads in initData.
                shareUtil.publishShare("活动", Util.HOME_URL + "User/ActWeb?act_id=" + getIntent().getStringExtra("id"), "");

            }
        });
        rootView.findViewById(R.id.rl_shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty UUID means no login, so the login screen opens and nothing is sent.
                if (!Util.UUID.equals("")) {//登录
                    Util.huaIndex = "1";
                    // The toggle follows is_praise, which only changes when the detail reply or a
                    // successful like or unlike reply arrives, so a second tap before the reply
                    // sends the same request again.
                    if (is_praise == 0) {
                        PraiseForum();
                    } else {
                        DelPraiseForum();
                    }

                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
            }
        });
        flowlayout = (XCFlowLayout) rootView.findViewById(R.id.flowlayout);
        //参加取消参加的操作
        findViewById(R.id.tv_canjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.UUID.equals("")) {//登录
                    Util.huaIndex = "1";
                    // Same pattern as liking: is_join decides whether to join or cancel, and only
                    // a reply with status 1 flips it.
                    if (is_join.equals("0")) {
                        JoinActivity();
                    } else {
                        DelJoinActivity();
                    }

                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }

            }
        });
    }

    @Override
    public void GetF(JSONObject result) {
        // The base class handles the failure first; this override only adds paging bookkeeping.
        super.GetF(result);
        // A failed next page of comments is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        // Hiding the footer clears the in-flight mark, so the scroll listener may ask for a page
        // again.
        rl_jiazai.setVisibility(View.GONE);
    }

    /**
     * 参加活动
     */
    private void JoinActivity() {
        RequestParams params = new RequestParams();
        params.put("act_id", getIntent().getStringExtra("id"));
        params.put("uuid", Util.UUID);
        Post(Util.JOINACITVITY, params, 101);
    }

    /**
     * 取消参加活动
     */
    private void DelJoinActivity() {
        RequestParams params = new RequestParams();
        params.put("act_id", getIntent().getStringExtra("id"));
        params.put("uuid", Util.UUID);
        Post(Util.DELJOINACITVITY, params, 102);
    }

    @Override
    public void Getsuccess(JSONObject result, int what) {
        super.Getsuccess(result, what);
        // A status of "0" makes the whole response count as a login elsewhere: the toast is shown
        // and no case below runs; a next page of comments is asked for again on the next scroll.
        if (result.getString("status") != null) {
            if (result.getString("status").equals("0")) {
                ShowToast(Util.LOGIN_OTHER);
                if (what == 104)
                    GetF(result);
                return;
            }
            switch (what) {
                case 101://参加接口
                    // Inside this branch status is known not to be "0"; only status 1 counts as
                    // success, any other value leaves the state and button as they were.
                    if (result.getIntValue("status") == 1) {
                        is_join = "1";
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.quxiaocanjia));
                    }
                    break;
                case 102://取消参加接口
                    if (result.getIntValue("status") == 1) {
                        is_join = "0";
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.canjia));
                    }
                    break;
                case 103://获取活动详情
                    // The detail object is read from the "list" key of the reply and kept, so
                    // later like and unlike replies can adjust its praise count.
                    gardenDetailsBean = JSONObject.parseObject(result.getJSONObject("list").toJSONString(), GardenDetailsBean.class);
                    // Writes the author's user id into the static Util.id, which is shared state
                    // outside this class.
                    Util.id = gardenDetailsBean.getUser_id() + "";
                    tv_laizhi.setText("来自:" + "活动");
                    is_praise = gardenDetailsBean.getIs_praise();
                    is_join = gardenDetailsBean.getIs_join();
                    // The join button image is chosen from the server flag: "1" shows the cancel
                    // image, any other value the join image.
                    if (is_join.equals("1")) {//如果是1
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.quxiaocanjia));
                    } else {
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.canjia));
                    }
                    if (is_praise == 0) {
                        iv_shoucang.setImageResource(R.drawable.zan);
                    } else {
                        iv_shoucang.setImageResource(R.drawable.zan2);
                    }
                    tv_pinglun.setText(gardenDetailsBean.getComment_num() + "");
                    tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                    break;
                case 104://获取评论列表
                    rl_jiazai.setVisibility(View.GONE);
                    if (thisPage == 1) {
                        // Removing the list from itself empties it, so page 1 replaces the shown
                        // comments; later pages append.
                        gardenComentBeans.removeAll(gardenComentBeans);
                    }
                    // The "page" value is the total page count; with 3, scrolling can raise
                    // thisPage to 2 and then 3.
                    maxPage = result.getIntValue("page");
                    gardenComentBeans.addAll(JSONArray.parseArray(result.getJSONArray("list").toJSONString(), GardenComentBean.class));
                    // The adapter was built on this same list object, so notifying it is enough to
                    // redraw.
                    commentAdpter.notifyDataSetChanged();
                    break;
                case 105://评论返回
                    // The reply target and hint are reset whether or not posting worked.
                    be_user_id = "0";
                    ed_conent.setHint("回复");
                    if (result.getIntValue("status") == 1) {
                        ShowToast("评论成功");
                        ed_conent.setText("");
                        // After a successful post the details are fetched again for the new
                        // comment count, and the comments reload from page 1 so the new one
                        // appears.
                        ActivityDetail();
                        thisPage = 1;
                        ActivityMoreComment();
                    } else {
                        ShowToast("评论失败");
                    }
                    break;
                case 106:
                    if (result.getIntValue("status") == 1) {
                        is_praise = 1;
                        // The count is changed locally by one instead of fetching details again;
                        // 12 likes become 13 on success here, and 13 go back to 12 in case 107.
                        gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() + 1);
                        tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                        iv_shoucang.setImageResource(R.drawable.zan2);
                        ShowToast("赞成功");
                    } else {
                        ShowToast("赞失败");
                    }
                    break;
                case 107:
                    if (result.getIntValue("status") == 1) {
                        is_praise = 0;
                        gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() - 1);
                        tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                        iv_shoucang.setImageResource(R.drawable.zan);
                        ShowToast("取消收藏成功");
                    } else {
                        ShowToast("取消收藏失败");
                    }
                    break;
            }
        } else {
            // Reached when the reply has no status at all; the cases repeat those above, so
            // details (103) and comment pages (104) still parse, while fastjson's getIntValue
            // gives 0 for a missing key, so cases that test for status 1 take their failure path.
            switch (what) {
                case 101://参加接口
                    if (result.getIntValue("status") == 1) {
                        is_join = "1";
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.quxiaocanjia));
                    }
                    break;
                case 102://取消参加接口
                    if (result.getIntValue("status") == 1) {
                        is_join = "0";
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.canjia));
                    }
                    break;
                case 103://获取活动详情
                    gardenDetailsBean = JSONObject.parseObject(result.getJSONObject("list").toJSONString(), GardenDetailsBean.class);
                    Util.id = gardenDetailsBean.getUser_id() + "";
                    tv_laizhi.setText("来自:" + "活动");
                    is_praise = gardenDetailsBean.getIs_praise();
                    is_join = gardenDetailsBean.getIs_join();
                    if (is_join.equals("1")) {//如果是1
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.quxiaocanjia));
                    } else {
                        tv_canjia.setBackgroundDrawable(getResources().getDrawable(R.drawable.canjia));
                    }
                    if (is_praise == 0) {
                        iv_shoucang.setImageResource(R.drawable.zan);
                    } else {
                        iv_shoucang.setImageResource(R.drawable.zan2);
                    }
                    tv_pinglun.setText(gardenDetailsBean.getComment_num() + "");
                    tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                    break;
                case 104://获取评论列表
                    // As in the first branch, the footer is hidden here so another page can be
                    // requested.
                    rl_jiazai.setVisibility(View.GONE);
                    if (thisPage == 1) {
                        gardenComentBeans.removeAll(gardenComentBeans);
                    }
                    maxPage = result.getIntValue("page");
                    gardenComentBeans.addAll(JSONArray.parseArray(result.getJSONArray("list").toJSONString(), GardenComentBean.class));
                    commentAdpter.notifyDataSetChanged();
                    break;
                // With no status the post is reported as failed, but the reply target is still
                // reset.
                case 105://评论返回
                    be_user_id = "0";
                    ed_conent.setHint("回复");
                    if (result.getIntValue("status") == 1) {
                        ShowToast("评论成功");
                        ed_conent.setText("");
                        ActivityDetail();
                        thisPage = 1;
                        ActivityMoreComment();
                    } else {
                        ShowToast("评论失败");
                    }
                    break;
                case 106:
                    if (result.getIntValue("status") == 1) {
                        is_praise = 1;
                        gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() + 1);
                        tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                        iv_shoucang.setImageResource(R.drawable.zan2);
                        ShowToast("赞成功");
                    } else {
                        ShowToast("赞失败");
                    }
                    break;
                case 107:
                    if (result.getIntValue("status") == 1) {
                        is_praise = 0;
                        gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() - 1);
                        tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                        iv_shoucang.setImageResource(R.drawable.zan);
                        ShowToast("取消收藏成功");
                    } else {
                        ShowToast("取消收藏失败");
                    }
                    break;
            }
        }

    }

    /**
     * 评论
     */
    private void CommentActivity() {
        RequestParams params = new RequestParams();
        // content stays null only if encoding throws.
        String content = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run. If it did, content would stay null and be sent as com_content.
            content = URLEncoder.encode(new String(ed_conent.getText().toString().getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // data_id, not act_id, carries the activity id for comments, as for likes.
        params.put("data_id", getIntent().getStringExtra("id"));
        params.put("uuid", Util.UUID);
        params.put("com_content", content);
        // be_user_id is "0" for a top-level comment or the user id of the tapped comment for a
        // reply.
        params.put("be_user_id", be_user_id);
        Post(Util.COMMENTACTIVITY, params, 105);
    }

    /**
     * 取消点赞
     */
    private void DelPraiseForum() {
        RequestParams params = new RequestParams();
        params.put("data_id", getIntent().getStringExtra("id"));
        params.put("uuid", Util.UUID);
        Post(Util.DELPRAISEFORUM, params, 107);
    }

    private void initData() {
        // Touches on the list are also passed to the header WebView; returning false lets the list
        // go on handling them itself, so scrolling still works.
        lv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wb_recipes_company.onTouchEvent(event);
                return false;
            }
        });
        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                thisPage = 1;
                // The spinner is stopped at once rather than when the replies arrive.
                mSwipeRefresh1.setRefreshing(false);
                ActivityDetail();
                ActivityMoreComment();
            }
        });
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDetails.this.finish();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so comment data starts at position 1: tapping position
                // 3 targets gardenComentBeans.get(2).
                if (position > 0) {
                    be_user_id = gardenComentBeans.get(position - 1).getUser_id() + "";
                    ed_conent.setHint("回复" + gardenComentBeans.get(position - 1).getName());
                }


            }
        });
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 滑到底部时加载下一页
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // rl_jiazai doubles as the in-flight flag. It is shown when a page request
                    // starts and hidden when the reply or a failure comes, so a second request
                    // cannot start until the first answers. With maxPage 3, thisPage can reach 3
                    // and no further.
                    if (thisPage < maxPage && rl_jiazai.getVisibility() == View.GONE) {
                        // The page number is raised before the request; GetF lowers it again if
                        // that request fails while the footer is shown.
                        thisPage++;
                        ActivityMoreComment();
                        rl_jiazai.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ed_conent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter sends, so one press posts once; returning false
                // lets the field handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!Util.UUID.equals("")) {//登录
                        // Empty text is refused with a toast; text of only spaces is still sent.
                        if (!ed_conent.getText().toString().equals("")) {
                            Util.huaIndex = "1";
                            CommentActivity();
                        } else {
                            ShowToast("请输入内容");
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, LogInActivity.class));
                    }
                }
                return false;
            }
        });
        // The header is added before setAdapter; on older platform versions adding it afterwards
        // throws.
        lv_list.addHeaderView(rootView);
        gardenComentBeans = new ArrayList<>();
        // The "is_push" extra is passed straight to the adapter, which decides what it means.
        commentAdpter = new CommentAdpter(mContext, gardenComentBeans, getIntent().getStringExtra("is_push"));
        lv_list.setAdapter(commentAdpter);

        // JavaScript is turned on and network images allowed for the activity page.
        wb_recipes_company.getSettings().setJavaScriptEnabled(true);
        wb_recipes_company.getSettings().setBlockNetworkImage(false);
        WebSettings webSettings = wb_recipes_company.getSettings();
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A wide viewport together with overview mode scales the page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The WebView loads the same URL that the share button sends.
        wb_recipes_company.loadUrl(Util.HOME_URL + "User/ActWeb?act_id=" + getIntent().getStringExtra("id"));
        wb_recipes_company.setWebViewClient(new XWebView());
    }

    /**
     * Keeps link clicks inside the header WebView.
     */
    public class XWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前 WebView 中打开链接
            view.loadUrl(url);
            // Returning true tells the WebView the app has handled the navigation, so only the
            // loadUrl above takes effect.
            return true;

        }


    }

}
