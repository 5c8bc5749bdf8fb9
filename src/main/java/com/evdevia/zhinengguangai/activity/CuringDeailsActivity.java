/*
 * Shows one garden-care post: a header row with a WebView that posts the post id and a signed
 * token to load the body, plus the author, counts, praise state and tags, sits above a paged list
 * of comments, with a box for commenting or replying and a praise toggle. Each API request goes
 * through Post, which carries a code (101 detail, 102 comment page, 103 new comment, 105 praise,
 * 106 remove praise) and hands the parsed JSON to Getsuccess, which switches on that code to
 * update the views. The listeners and the response handler share the paging fields thisPage and
 * maxPage, the reply target be_user_id and the praise lock isClick. Each request signs itself by
 * writing a fresh timestamp and the string token+timestamp into shared Util fields and sending the
 * MD5 of that string.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.CommentAdpter;
import com.evdevia.zhinengguangai.bean.GardenComentBean;
import com.evdevia.zhinengguangai.bean.GardenDetailsBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.ShareUtil;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;

/**
 * 养护花园详情
 */
public class CuringDeailsActivity extends NoBarBaseActivity {

    /**
     * 数据实体类
     */
    private GardenDetailsBean gardenDetailsBean;
    /**
     * The list handed to commentAdpter; Getsuccess only clears and appends to this same instance
     * and then calls notifyDataSetChanged.
     */
    private List<GardenComentBean> gardenComentBeans;
    private CommentAdpter commentAdpter;
    /**
     * Post id from the launching Intent's "id" extra. It is sent as fid or data_id in every
     * request, in the WebView post body and in the share link.
     */
    private String id;
    private ImageView iv_shoucang, ic_icon;
    private TextView tv_titlea, tv_name, tv_time;
    private TextView tv_laizhi, tv_pinglun, tv_shoucang, tv_pinlun;
    private XCFlowLayout flowlayout;
    private WebView wb_recipes_company;
    private EditText ed_conent;
    private RelativeLayout pinglun, rl_shanchu;
    private ListView lv_list;
    private RelativeLayout rl_jiazai;
    private SwipeRefreshLayout mSwipeRefresh1;
    private TextView tv_send_message_flower;


    /**
     * 被回复用户id
     */
    private String be_user_id = "0";

    /**
     * 点赞标识
     */
    private int is_praise = 0;

    /**
     * 当前页
     */
    private int thisPage = 1;
    /**
     * Page count from the latest comment response's "page" field; while thisPage is below it,
     * reaching the list end asks for the next page. It starts at 0, so no paging happens before
     * the first comment response arrives.
     */
    private int maxPage = 0;
    /**
     * 网络错误提示、内容布局
     */
    private RelativeLayout rlError, rlContent;
    /**
     * 加载提示
     */
    private LoadingCircle loadingCuringDetail;

    private SweetAlertDialog pDialog;

    /**
     * 点击事件标识
     */
    private boolean isClick = false;

    /**
     * Header inflated from curing_details_head and added to lv_list as its first row, so the
     * WebView, author info and tags scroll with the comments and every comment position is shifted
     * by one.
     */
    private View rootView;
    // 来源文字，我的花园详情改写它
    protected String laizhi = "来自:养护花园";

    /**
     * Order matters: id must be read before initData builds the WebView post body and before
     * either request uses it, and initView must create the views that initData wires up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curing_deails);
        // The loading circle, error layout and content layout are looked up first because
        // Getsuccess and the failure handler in Post switch between them.
        loadingCuringDetail = (LoadingCircle) findViewById(R.id.loading_curing_detail);
        rlError = (RelativeLayout) findViewById(R.id.rl_error);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        id = getIntent().getStringExtra("id");
        // Resizing the window for the keyboard keeps the comment box visible while typing; the
        // keyboard stays hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initData();
        // Detail and comment page 1 are requested together; their responses may arrive in either
        // order, since codes 101 and 102 update separate views.
        ActivityDetail();
        ForumMoreComment();
    }

    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
    }


    /**
     * 发表评论
     */
    private void CommentForum() {
        // Shows the loading circle, hides the keyboard using the focused view's window token, then
        // sends the typed text with the reply target. The response comes back as code 103.
        loadingCuringDetail.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        RequestParams params = new RequestParams();
        String content = null;
        try {
            // The text is URL-encoded as UTF-8 before it goes into params; if the encoding throws,
            // content stays null.
            content = URLEncoder.encode(new String(ed_conent.getText().toString().getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("data_id", id);
        params.put("uuid", Util.UUID);
        params.put("com_content", content);
        // be_user_id is "0" unless a comment row was tapped, in which case it holds that comment's
        // author id.
        params.put("be_user_id", be_user_id);
        // Each request overwrites the shared Util.timestamp and Util.sign and sends MD5(token +
        // timestamp); for example token "t" at time 1700 signs the string "t1700". The timestamp
        // sent must be the one the sign was made from, so these lines stay together.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.COMMENTFORUM, params, 103);
    }


    private void initView() {
        // Inflated with no parent; it only gets a place in the layout when initData adds it as the
        // list header.
        rootView = LayoutInflater.from(this).inflate(R.layout.curing_details_head, null);

        ///整个界面内容
        wb_recipes_company = (WebView) rootView.findViewById(R.id.wb_web);
        // Views found with findViewById belong to the activity layout; those found through
        // rootView belong to the header row.
        ed_conent = (EditText) findViewById(R.id.ed_conent);
        pinglun = (RelativeLayout) findViewById(R.id.pinglun);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        mSwipeRefresh1 = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh1);
        rl_shanchu = (RelativeLayout) findViewById(R.id.rl_shanchu);

        // The praise icon, swapped between zan and zan2 to match is_praise.
        iv_shoucang = (ImageView) rootView.findViewById(R.id.iv_shoucang);
        tv_send_message_flower = (TextView) findViewById(R.id.tv_send_message_flower);

        tv_send_message_flower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Util.UUID means no logged-in user, so the tap opens the login screen
                // instead; empty text only shows a toast. The Enter key in ed_conent runs the same
                // checks.
                if (!Util.UUID.equals("")) {
                    if (!(ed_conent.getText().toString().equals(""))) {
                        Util.huaIndex = "1";
                        CommentForum();
                    } else {
                        ShowToast("请输入内容");
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
            }
        });

        rootView.findViewById(R.id.iv_pinglun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header's comment icon drops any reply target, so the next send is a
                // plain comment.
                ed_conent.setHint("评论");
                be_user_id = "0";
            }
        });

        rootView.findViewById(R.id.rl_shar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                ShareUtil shareUtil = new ShareUtil(mContext);
                // Shares the title as both the title and the text, with a web link to this post
                // built from HOME_URL and id.
                shareUtil.publishShare(tv_titlea.getText().toString(), Util.HOME_URL + "User/ForumWeb?fid=" + id, tv_titlea.getText().toString());
            }
        });

        tv_titlea = (TextView) rootView.findViewById(R.id.tv_titlea);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        // Both areas go to this activity's onClick, which calls super.onClick first for every id
        // and then handles only rl_shoucang itself.
        rootView.findViewById(R.id.rl_shoucang).setOnClickListener(this);
        rl_shanchu.setOnClickListener(this);
        //头部布局
        ic_icon = (ImageView) rootView.findViewById(R.id.ic_icon);
        tv_laizhi = (TextView) rootView.findViewById(R.id.tv_laizhi);
        tv_pinglun = (TextView) rootView.findViewById(R.id.tv_pinglun);
        tv_shoucang = (TextView) rootView.findViewById(R.id.tv_shoucang);
        tv_pinlun = (TextView) rootView.findViewById(R.id.tv_pinlun);
        //标签
        flowlayout = (XCFlowLayout) rootView.findViewById(R.id.flowlayout);
        //评论
        lv_list = (ListView) findViewById(R.id.lv_list);

        //触摸
        lv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the list is also passed to the header WebView; returning false
                // lets the list go on scrolling and handling clicks as usual.
                wb_recipes_company.onTouchEvent(event);
                return false;
            }
        });


        //标题栏
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        // Tapping the error layout resets to page 1 and repeats both first requests.
        rlError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingCuringDetail.setVisibility(View.VISIBLE);
                thisPage = 1;
                ActivityDetail();
                ForumMoreComment();
            }
        });

        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh stops its spinner at once and relies on the loading circle that
                // ForumMoreComment shows; setting page 1 makes case 102 replace the list rather
                // than append to it.
                thisPage = 1;
                mSwipeRefresh1.setRefreshing(false);
                ActivityDetail();
                ForumMoreComment();
            }
        });


        // Opens the author's homepage, passing the author id and this screen's is_push extra
        // unchanged.
        ic_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author is known once the detail has come.
                if (gardenDetailsBean != null)
                startActivity(new Intent(mContext, HomepageActivity.class)
                        .putExtra("id", gardenDetailsBean.getUser_id() + "").putExtra("is_push", getIntent().getStringExtra("is_push")));
            }
        });


        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on each scroll-state change; getCount includes the header row, so this is
                // true when the last comment, or only the header, is visible. While the footer
                // rl_jiazai shows, no further page is asked for. Example: with maxPage 3 and
                // thisPage 1, page 2 is requested and the footer shown; once case 102 hides it,
                // the next scroll to the end asks for page 3, and then 3 < 3 stops paging.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (thisPage < maxPage) {
                        if (rl_jiazai.getVisibility() == View.GONE) {
                            thisPage++;
                            ForumMoreComment();
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });



        // The header is added before setAdapter below; on older platform versions, calling
        // addHeaderView after setAdapter throws.
        lv_list.addHeaderView(rootView);
        //评论单击
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so comment rows start at 1 and map to index position -
                // 1. For example, tapping position 3 makes the author of gardenComentBeans.get(2)
                // the reply target and puts their name in the hint.
                if (position > 0) {
                    be_user_id = gardenComentBeans.get(position - 1).getUser_id() + "";
                    ed_conent.setHint("回复" + gardenComentBeans.get(position - 1).getName());
                }
            }
        });
        ed_conent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter sends, so one press does not send twice; returning false
                // still lets the EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //回车键
                    if (!Util.UUID.equals("")) {
                        if (!(ed_conent.getText().toString().equals(""))) {
                            Util.huaIndex = "1";
                            CommentForum();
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
        gardenComentBeans = new ArrayList<>();
        // The adapter gets the same list that case 102 fills, along with this screen's is_push
        // extra.
        commentAdpter = new CommentAdpter(mContext, gardenComentBeans,getIntent().getStringExtra("is_push"));
        lv_list.setAdapter(commentAdpter);
        ///首先设置webview支持js
        wb_recipes_company.getSettings().setJavaScriptEnabled(true);
        //允许加载网络图像
        wb_recipes_company.getSettings().setBlockNetworkImage(false);
        //设置支持viewport
        WebSettings webSettings = wb_recipes_company.getSettings();
        // A wide viewport with overview mode scales the loaded page to the screen width, and
        // narrow columns wrap text to fit that width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A fresh timestamp and sign for the WebView post, made the same way as for the API
        // requests.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        //获取到url
        String url = Util.HOME_URL + "User/ForumWeb";
        // The WebView post body is built by hand as fid=…&timestamp=…&token=…&sign=…. The values
        // go in unencoded, so they are sent exactly as they stand.
        String postData = "fid=" + id +
                "&timestamp=" + Util.timestamp + "&" +
                "token=" + Util.token + "&" +
                "sign=" + MD5.getMessageDigest(Util.sign.getBytes());
        //postUrl提交
        wb_recipes_company.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
        // The client keeps links tapped inside the page in this WebView.
        wb_recipes_company.setWebViewClient(new XWebView());

    }

    /**
     * Loading the URL itself and returning true keeps navigation inside this WebView instead of
     * handing links to another app.
     */
    public class XWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //在当前WebView中打开链接
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Praise toggle: it needs a login (otherwise it opens the login screen), and isClick blocks
     * further taps until the response or a failure clears it, so a double tap cannot send two
     * toggles. is_praise picks whether to add the praise (code 105) or remove it (code 106).
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_shoucang:
                if (!Util.UUID.equals("")) {
                    if (!isClick) {
                        isClick = true;
                        Util.huaIndex = "1";
                        if (is_praise == 0) {
                            PraiseForum();
                        } else {
                            DelPraiseForum();
                        }
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
        }
    }

    /**
     * 点赞
     */
    private void PraiseForum() {
        // Adds a praise for this post; on success, case 105 sets is_praise to 1 and raises the
        // shown count and icon.
        RequestParams params = new RequestParams();
        params.put("data_id", id);
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.PRAISEFORUM, params, 105);
    }

    /**
     * 评论展示
     */
    private void ForumMoreComment() {
        // Shows the loading circle and requests comment page thisPage. Callers set thisPage first
        // (1 to reload, or one more from the scroll listener), and case 102 reads it again to
        // choose between replacing and appending.
        loadingCuringDetail.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("fid", id);
        params.put("page", thisPage);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("uuid", Util.UUID);
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.FORUMMORECOMMENT, params, 102);
    }


    /**
     * 详情
     */
    private void ActivityDetail() {
        // Requests the post detail; case 101 fills the header from the "list" object. A network
        // failure on this code alone switches to the error layout.
        RequestParams params = new RequestParams();
        params.put("fid", id);
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.FORUMDETAIL, params, 101);
    }

    /**
     * 删除点赞
     */
    private void DelPraiseForum() {
        // Removes the praise; on success, case 106 sets is_praise to 0 and lowers the shown count
        // by one.
        RequestParams params = new RequestParams();
        params.put("data_id", id);
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.DELPRAISEFORUM, params, 106);
    }


    /**
     * Dispatches a parsed response by request code. A "status" of "0" only shows the
     * logged-in-elsewhere toast and unlocks. Any other status, or no status key at all, shows the
     * content and runs the same per-code handling in both branches. The loading circle is hidden
     * at the end in each case.
     */
    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        if (jsonObject.getString("status") != null) {
            // Status "0" shows the logged-in-elsewhere message and updates no views beyond
            // unlocking the praise button or the comment footer.
            if (jsonObject.getString("status").equals("0")) {
                // The toast is followed by the same unlocking that a network failure gets, so the
                // praise button and the paging footer don't stay blocked.
                ShowToast(Util.LOGIN_OTHER);
                UnlockAfterFailure(what);
            } else {
                // A handled response hides the error layout that a failed detail request may have
                // shown.
                rlError.setVisibility(View.GONE);
                rlContent.setVisibility(View.VISIBLE);

                switch (what) {
                    case 101:
                        // The detail sits under "list"; its author id is also stored in the shared
                        // Util.id.
                        gardenDetailsBean = JSONObject.parseObject(jsonObject.getJSONObject("list").toJSONString(), GardenDetailsBean.class);
                        Util.id = gardenDetailsBean.getUser_id() + "";
                        tv_laizhi.setText(laizhi);
                        tv_pinglun.setText(gardenDetailsBean.getComment_num() + "");
                        tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                        // Glide.with is called only on the main thread; off it, the avatar keeps
                        // its previous image.
                        if (com.bumptech.glide.util.Util.isOnMainThread()) {
                            Glide.with(getApplicationContext()).load(Util.HOME_URL + gardenDetailsBean.getHeader())
                                    .centerCrop()
                                    .into(ic_icon);
                        }
                        tv_name.setText(gardenDetailsBean.getName());
                        tv_time.setText(gardenDetailsBean.getAdd_time());
                        tv_titlea.setText(gardenDetailsBean.getFo_title());
                        // The server's is_praise value sets the icon and decides which request the
                        // next praise tap sends.
                        is_praise = gardenDetailsBean.getIs_praise();
                        if (is_praise == 0) {
                            iv_shoucang.setImageResource(R.drawable.zan);
                        } else {
                            iv_shoucang.setImageResource(R.drawable.zan2);
                        }
                        // Tags come as one comma-separated string. "a,b" gives two chips, "a"
                        // gives one, and an empty string hides the layout; split drops trailing
                        // empties, so "a," gives one chip. Old chips are removed first so a reload
                        // does not duplicate them.
                        if (gardenDetailsBean.getFo_label().contains(",")) {
                            String[] lable = gardenDetailsBean.getFo_label().split(",");
                            flowlayout.removeAllViews();
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                            lp.leftMargin = 5;
                            lp.rightMargin = 5;
                            lp.topMargin = 5;
                            lp.bottomMargin = 5;
                            // Each chip is a new TextView sharing the same 5-pixel margins, colour
                            // and background.
                            for (int i = 0; i < lable.length; i++) {
                                TextView view = new TextView(mContext);
                                view.setText(lable[i]);
                                view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                                view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                                flowlayout.addView(view, lp);
                            }
                            flowlayout.setVisibility(View.VISIBLE);
                        } else if (!gardenDetailsBean.getFo_label().equals("")) {
                            flowlayout.removeAllViews();
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                            lp.leftMargin = 5;
                            lp.rightMargin = 5;
                            lp.topMargin = 5;
                            lp.bottomMargin = 5;
                            TextView view = new TextView(mContext);
                            view.setText(gardenDetailsBean.getFo_label());
                            view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                            flowlayout.addView(view, lp);
                            flowlayout.setVisibility(View.VISIBLE);
                        } else {
                            flowlayout.setVisibility(View.GONE);
                        }
                        break;
                    case 102:
                        rl_jiazai.setVisibility(View.GONE);
                        // Page 1 replaces the list and later pages append to it; removeAll of the
                        // list itself empties it.
                        if (thisPage == 1) {
                            gardenComentBeans.removeAll(gardenComentBeans);
                        }
                        // maxPage is refreshed on every page, so the scroll listener's limit
                        // follows the server's latest count.
                        maxPage = jsonObject.getIntValue("page");
                        // The "list" array of each page is parsed into beans and appended in
                        // server order.
                        gardenComentBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), GardenComentBean.class));
                        commentAdpter.notifyDataSetChanged();
                        break;
                    case 103:
                        // The reply target and hint are reset whether or not the comment was
                        // accepted.
                        be_user_id = "0";
                        ed_conent.setHint("回复");
                        // Status 1 means accepted: the box is cleared, the detail is requested
                        // again so the comment count updates, and thisPage is set to 1 before the
                        // comment request so the new list replaces the old one.
                        if (jsonObject.getIntValue("status") == 1) {
                            ed_conent.setText("");
                            ActivityDetail();
                            thisPage = 1;
                            ForumMoreComment();
                            ShowToast("评论成功");
                        } else {
                            ShowToast("评论失败");
                        }
                        break;
                    case 105:
                        if (jsonObject.getIntValue("status") == 1) {
                            is_praise = 1;
                            // The count changes locally by one rather than being fetched again,
                            // for example 5 becomes 6; isClick is cleared in both outcomes so the
                            // button takes taps again.
                            gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() + 1);
                            tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                            iv_shoucang.setImageResource(R.drawable.zan2);
                            isClick = false;
                        } else {
                            isClick = false;
                        }
                        break;
                    case 106:
                        if (jsonObject.getIntValue("status") == 1) {
                            is_praise = 0;
                            // The count drops by one locally, for example 6 becomes 5, and the
                            // icon returns to zan.
                            gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() - 1);
                            tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                            iv_shoucang.setImageResource(R.drawable.zan);
                            isClick = false;
                        } else {
                            isClick = false;
                        }
                        break;

                }
            }
        } else {
            // With no "status" key the same handling runs. Here fastjson's getIntValue returns 0
            // for the missing key, so cases 103, 105 and 106 take their failure path.
            rlError.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);


            switch (what) {
                case 101:
                    // Same detail handling as in the first branch: header fields, praise icon and
                    // tag chips.
                    gardenDetailsBean = JSONObject.parseObject(jsonObject.getJSONObject("list").toJSONString(), GardenDetailsBean.class);
                    Util.id = gardenDetailsBean.getUser_id() + "";
                    tv_laizhi.setText(laizhi);
                    tv_pinglun.setText(gardenDetailsBean.getComment_num() + "");
                    tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                    if (com.bumptech.glide.util.Util.isOnMainThread()) {
                        Glide.with(getApplicationContext()).load(Util.HOME_URL + gardenDetailsBean.getHeader())
                                .centerCrop()
                                .into(ic_icon);
                    }
                    tv_name.setText(gardenDetailsBean.getName());
                    tv_time.setText(gardenDetailsBean.getAdd_time());
                    tv_titlea.setText(gardenDetailsBean.getFo_title());
                    is_praise = gardenDetailsBean.getIs_praise();
                    if (is_praise == 0) {
                        iv_shoucang.setImageResource(R.drawable.zan);
                    } else {
                        iv_shoucang.setImageResource(R.drawable.zan2);
                    }
                    if (gardenDetailsBean.getFo_label().contains(",")) {
                        String[] lable = gardenDetailsBean.getFo_label().split(",");
                        flowlayout.removeAllViews();
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        lp.leftMargin = 5;
                        lp.rightMargin = 5;
                        lp.topMargin = 5;
                        lp.bottomMargin = 5;
                        for (int i = 0; i < lable.length; i++) {
                            TextView view = new TextView(mContext);
                            view.setText(lable[i]);
                            view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                            flowlayout.addView(view, lp);
                        }
                        flowlayout.setVisibility(View.VISIBLE);
                    } else if (!gardenDetailsBean.getFo_label().equals("")) {
                        flowlayout.removeAllViews();
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        lp.leftMargin = 5;
                        lp.rightMargin = 5;
                        lp.topMargin = 5;
                        lp.bottomMargin = 5;
                        TextView view = new TextView(mContext);
                        view.setText(gardenDetailsBean.getFo_label());
                        view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                        view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                        flowlayout.addView(view, lp);
                        flowlayout.setVisibility(View.VISIBLE);
                    } else {
                        flowlayout.setVisibility(View.GONE);
                    }
                    break;
                case 102:
                    rl_jiazai.setVisibility(View.GONE);
                    // Same page-1 replace or later-page append as in the first branch.
                    if (thisPage == 1) {
                        gardenComentBeans.removeAll(gardenComentBeans);
                    }
                    maxPage = jsonObject.getIntValue("page");
                    gardenComentBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), GardenComentBean.class));
                    commentAdpter.notifyDataSetChanged();
                    break;
                case 103:
                    be_user_id = "0";
                    ed_conent.setHint("回复");
                    // Without a status key this check reads 0, so the failure toast shows and the
                    // box keeps its text.
                    if (jsonObject.getIntValue("status") == 1) {
                        ed_conent.setText("");
                        ActivityDetail();
                        thisPage = 1;
                        ForumMoreComment();
                        ShowToast("评论成功");
                    } else {
                        ShowToast("评论失败");
                    }
                    break;
                case 105:
                    if (jsonObject.getIntValue("status") == 1) {
                        is_praise = 1;
                        gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() + 1);
                        tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                        iv_shoucang.setImageResource(R.drawable.zan2);
                        isClick = false;
                    } else {
                        isClick = false;
                    }
                    break;
                case 106:
                    if (jsonObject.getIntValue("status") == 1) {
                        is_praise = 0;
                        gardenDetailsBean.setPraise_num(gardenDetailsBean.getPraise_num() - 1);
                        tv_shoucang.setText(gardenDetailsBean.getPraise_num() + "");
                        iv_shoucang.setImageResource(R.drawable.zan);
                        isClick = false;
                    } else {
                        isClick = false;
                    }
                    break;

            }
        }
        // Runs after every branch, including the status "0" one, so each handled response hides
        // the circle.
        loadingCuringDetail.setVisibility(View.GONE);
    }

    /**
     * After a failed praise the button takes taps again; after a failed next page of comments the
     * footer goes and the page is asked for again on the next scroll.
     */
    private void UnlockAfterFailure(int what) {
        // Only codes 105 and 106 hold the praise lock, so only they release it here.
        if (what == 105 || what == 106)
            isClick = false;
        // A showing footer means a scroll-triggered page was pending, so thisPage goes back one. A
        // failed page 2 returns it to 1, and the next scroll to the list end asks for page 2
        // again.
        if (what == 102 && rl_jiazai.getVisibility() == View.VISIBLE) {
            thisPage--;
            rl_jiazai.setVisibility(View.GONE);
        }
    }

    @Override
    public void Post(String url, RequestParams params, final int what) {
        // On success the response text is parsed and passed with the request code to Getsuccess;
        // what is final so the handler can read it.
        asyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                // Only a failed detail request swaps the content for the error layout; tapping
                // that layout retries the detail and comment page 1. Other failures show a toast
                // and unlock the praise button or the comment footer.
                if (what == 101) {
                    loadingCuringDetail.setVisibility(View.GONE);
                    // Hiding rlContent here and showing it again in Getsuccess is what switches
                    // between the error and content layouts.
                    rlContent.setVisibility(View.GONE);
                    rlError.setVisibility(View.VISIBLE);
                } else {
                    loadingCuringDetail.setVisibility(View.GONE);
                    ShowToast(Util.NET_WRONG);
                    UnlockAfterFailure(what);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The body is parsed with fastjson and handed on with the same code that made the
                // request.
                JSONObject jsonObject = JSON.parseObject(responseString);
                Getsuccess(jsonObject, what);
            }
        });
    }

    //手指按下与抬起时的横坐标
    private float x1 = 0;
    private float x2 = 0;

    /**
     * 横向滑动超过指定距离时关闭页面
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This sees every touch before any child view does, so a swipe anywhere, including over
        // the WebView or the list, can close the page.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下，记录x1。
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP://手指上抬，记录x2。
                x2 = event.getX();
                // Swipes count either way. With SLIDING_DISTANCE at 100, a press at x 50 released
                // at x 200 (150 pixels) or a press at x 300 released at x 120 (180 pixels)
                // finishes the activity, while a 60-pixel drag does not.
                if (x2 - x1 > Util.SLIDING_DISTANCE) {
                    finish();
                    // Returning true consumes the ACTION_UP, so children do not treat it as a
                    // click as the page closes.
                    return true;
                } else if (x1 - x2 > Util.SLIDING_DISTANCE) {
                    finish();
                    return true;
                }
                break;
        }
        // Other events, and short moves, go through normal dispatch.
        return super.dispatchTouchEvent(event);
    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API so share flows started from rl_shar can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
