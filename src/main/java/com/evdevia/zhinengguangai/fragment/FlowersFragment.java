/*
 * Shows a paged community feed with a rotating banner header, loaded from Util.FRIENDSINDEX with a
 * signed request. Index builds the request for thisPage, and responses under code 101 reach
 * Getsuccess, which resets or extends the feed, reads the page count and rebuilds the banner
 * through Banner, while GetFail shows a retry panel. Pull-to-refresh, the retry panel, onResume
 * and the broadcast-driven like updates all work through thisPage and flowersBeans, which the list
 * adapter shares. The banner advances about every three seconds from a background thread that
 * posts page indexes to viewHandler, and a title popup links to three section screens.
 */
package com.evdevia.zhinengguangai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.ActivityDetails;
import com.evdevia.zhinengguangai.activity.ActivityMActivity;
import com.evdevia.zhinengguangai.activity.CuringActivity;
import com.evdevia.zhinengguangai.activity.CuringDeailsActivity;
import com.evdevia.zhinengguangai.activity.GardenActivity;
import com.evdevia.zhinengguangai.activity.GardenDetailsActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.activity.ReleaseActivity;
import com.evdevia.zhinengguangai.adpter.FlowersAdpter;
import com.evdevia.zhinengguangai.adpter.FlowersFriendsAdapter;
import com.evdevia.zhinengguangai.adpter.PopupWindowAdapter;
import com.evdevia.zhinengguangai.bean.FlowersBannerBean;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.BaseFragment;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.ChildRadioGroup;
import com.evdevia.zhinengguangai.widget.InsideViewPager;
import com.varunest.sparkbutton.SparkButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * initData needs the views that initView finds, and initView needs the rootView inflated in
 * onCreateView, so these steps depend on running in that order.
 */
public class FlowersFragment extends BaseFragment {


    private ListView listView;
    private View view;
    /**
     * Rows parsed from the latest response only, kept here before they are appended to
     * flowersBeans.
     */
    private List<FlowersBean> beens;
    private ListView lv_group;
    private PopupWindow popupWindow;
    private FlowersAdpter flowersAdpter;
    /**
     * Banner entries from the latest response. Banner, MyQAdapter and the rotation thread all read
     * this one list, so it is cleared and refilled in place rather than replaced.
     */
    private List<FlowersBannerBean> flowersBannerBeans;
    private List<String> groups;
    private View mRL;
    private ViewGroup group;
    /**
     * 图片轮播指示器控件数组
     */
    private ImageView[] tips;
    //原子Integer  记录当前轮播到的位置
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    //线程全局变量
    private boolean isContinue = true;
    /*fragment 销毁后轮播线程结束*/
    private volatile boolean isOver = false;
    /**
     * Static, so every instance shares it. onResume reloads the first page only when it equals 1,
     * and nothing in this class changes it.
     */
    public static int count = 0;
    /**
     * Counts calls to Banner so that the rotation thread is started only once.
     */
    private int index = 0;

    private InsideViewPager viewPager;
    private int screenWidth;
    private int screenHeight;
    /**
     * Fraction of the screen width and height that the popup takes.
     */
    private float zoomSize=0.35f;
    private PopupWindowAdapter adapter;
    private RelativeLayout ll_bar;
    private TextView mFlowers;
    private ImageView mTitleIcon;
    private SparkButton sparkButton;
    private SweetAlertDialog pDialog;
    /**
     * Page count reported by the last response. Scrolling loads more only while thisPage is below
     * it.
     */
    private int maxPage=0;
    /**
     * Page, starting at 1, that Index requests. Refresh, retry and onResume reset it to 1.
     */
    private int thisPage=1;
    private SwipeRefreshLayout mSwipeRefresh1;
    /**
     * Footer shown while a further page loads. While it is visible, the scroll listener does not
     * request another page.
     */
    private RelativeLayout rl_jiazai;
    private boolean isLoading=false;
    private View viewHead;
    private FlowersFriendsAdapter flowersFriendsAdapter;
    /**
     * Feed rows backing flowersFriendsAdapter. Because of the header, list row n is flowersBeans
     * index n-1.
     */
    private List<FlowersBean> flowersBeans;
    private LoadingCircle loading;
    private RelativeLayout rl_fail_flower;
    private RelativeLayout rl_success_flower;
    private MyBroadCastReceiver myBroadCastReceiver;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_flowers,null);
        getActivity().getWindow().setBackgroundDrawable( null );
        myBroadCastReceiver=new MyBroadCastReceiver();
        // The sender must broadcast exactly this action string. The receiver is registered on the
        // activity and unregistered in onDestroy.
        IntentFilter filter=new IntentFilter(Util.BROAD_ACTION);
        getActivity().registerReceiver(myBroadCastReceiver,filter);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        // The banner header stays hidden until a successful load has filled it.
        viewHead=LayoutInflater.from(getActivity()).inflate(R.layout.head_viewpager,null);
        viewHead.setVisibility(View.GONE);
        viewPager = (InsideViewPager) viewHead.findViewById(R.id.viewPager);
        mSwipeRefresh1= (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh1);
        group= (ViewGroup) viewHead.findViewById(R.id.viewGroup);
        listView= (ListView) rootView.findViewById(R.id.lv_list);
        rl_jiazai= (RelativeLayout) getView().findViewById(R.id.rl_jiazai);
        rl_fail_flower= (RelativeLayout) rootView.findViewById(R.id.rl_fail_flower);
        rl_success_flower= (RelativeLayout) rootView.findViewById(R.id.rl_success);
        rootView.findViewById(R.id.iv_fabu_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.getLog(getActivity());
                // The publish button first reads the stored login. An empty account or password
                // opens the login screen instead of the release screen.
                if(Util.zhanghao.equals("")||Util.mima.equals("")){
                    startActivity(new Intent(getActivity(),LogInActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),ReleaseActivity.class).putExtra("type",Util.TYPE_INDEX));
                }

            }
        });
        // Retry panel: it resets to page 1, requests again, and hides itself until the next
        // failure shows it.
        rl_fail_flower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisPage=1;
                Index();
                rl_fail_flower.setVisibility(View.GONE);
            }
        });
        loading= (LoadingCircle) rootView.findViewById(R.id.loading);
        ll_bar= (RelativeLayout) rootView.findViewById(R.id.ll_bar);
        mFlowers= (TextView) rootView.findViewById(R.id.tv_flowers);
        mTitleIcon= (ImageView) rootView.findViewById(R.id.iv_title_icon);
        listView.addHeaderView(viewHead);
        // Tapping the title switches the arrow icon, plays the tip animation and opens the section
        // popup.
        mFlowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleIcon.setImageResource(R.drawable.tobottom);
                rotate();
                showWindow(v);
            }
        });
        mSwipeRefresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once, leaving the feed's own loading views to show
                // progress.
                mSwipeRefresh1.setRefreshing(false);
                thisPage=1;
                Index();

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more when the last row is visible (getCount includes the header), more
                // pages exist and no page load is showing its footer. For example, with maxPage 3,
                // scrolling to the end requests page 2, then page 3, then nothing more.
                if(view.getLastVisiblePosition()==view.getCount()-1&&thisPage<maxPage&&rl_jiazai.getVisibility()==View.GONE){
                    isLoading=true;
                    thisPage++;
                    Index();
                    rl_jiazai.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        flowersBeans = new ArrayList();
        flowersBannerBeans=new ArrayList<>();
        flowersFriendsAdapter=new FlowersFriendsAdapter(getActivity(),flowersBeans);
        listView.setAdapter(flowersFriendsAdapter);
        // Raw display size in pixels, used only to size the popup.
        Display dis = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth=dis.getWidth();
        screenHeight=dis.getHeight();
        groups=new ArrayList();
        groups.add("花草论坛");
        groups.add("花草养护");
        groups.add("主题活动");
        adapter=new PopupWindowAdapter(getActivity(),groups);
        Index();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The banner header added in initView takes list position 0, so position-1 maps a row
                // onto flowersBeans; the header itself opens nothing here.
                if (position == 0)
                    return;
                // is_type 1 marks a post. push_type "1" opens the garden detail screen and any
                // other push_type opens the curing detail screen, each given fid and is_mypush as
                // strings. Any other is_type opens the activity detail screen by act_id.
                if(flowersBeans.get(position-1).getIs_type()==1){
                    if(flowersBeans.get(position-1).getPush_type().equals("1")){
                        startActivity(new Intent(getActivity(),GardenDetailsActivity.class).putExtra("id",""+flowersBeans.get(position-1).getFid()).putExtra("is_push",""+flowersBeans.get(position-1).getIs_mypush()));
                    }else{
                        startActivity(new Intent(getActivity(),CuringDeailsActivity.class).putExtra("id",""+flowersBeans.get(position-1).getFid()).putExtra("is_push",""+flowersBeans.get(position-1).getIs_mypush()));
                    }
                }else{
                    startActivity(new Intent(getActivity(),ActivityDetails.class).putExtra("id",""+flowersBeans.get(position-1).getAct_id()));
                }
            }
        });
    }
    private void Index(){
        // Only the first page shows the full loading circle. Later pages use the footer instead.
        if(thisPage==1){
            loading.setVisibility(View.VISIBLE);
        }
        RequestParams params=new RequestParams();
        params.put("page",thisPage);
        params.put("uuid",Util.UUID);
        // Each request gets a fresh millisecond timestamp. The signed string is token followed by
        // that timestamp, so token "t" at timestamp 5 gives "t5", and its bytes go to
        // MD5.getMessageDigest.
        Util.timestamp=System.currentTimeMillis();
        Util.sign= Util.token+Util.timestamp;
        params.put("timestamp",Util.timestamp);
        params.put("token",Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        // Request code 101 is the value Getsuccess switches on.
        Post(Util.FRIENDSINDEX,params,101);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // Hides every loading and content view and shows the retry panel, for first and later
        // pages alike.
        rl_jiazai.setVisibility(View.GONE);
        rl_success_flower.setVisibility(View.GONE);
        rl_fail_flower.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject,int what) {
        super.Getsuccess(jsonObject, what);
        switch (what){
            case 101:
                rl_jiazai.setVisibility(View.GONE);
                // Page 1 replaces the feed, and any later page appends to it.
                if(thisPage==1){
                    flowersBeans.removeAll(flowersBeans);
                }
                // The response's page field becomes the limit the scroll listener checks.
                maxPage=jsonObject.getIntValue("page");
                // The banner list is replaced from every response, not only from page 1.
                flowersBannerBeans.removeAll(flowersBannerBeans);
                flowersBannerBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("banner").toJSONString(),FlowersBannerBean.class));
                beens= JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(),FlowersBean.class);
                //将排序后的beens拼接到flowersBeans的队尾
                flowersBeans.addAll(Util.sortList(beens));
                flowersFriendsAdapter.notifyDataSetChanged();

                // After a reload, jumps back to the top so that the new first page is in view.
                if(thisPage==1){
                    listView.setSelection(0);
                }

                Banner();

                rl_success_flower.setVisibility(View.VISIBLE);
                rl_fail_flower.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // The header becomes visible only once data has arrived.
                viewHead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one indicator dot per banner entry with the first one green, then installs a fresh
     * MyQAdapter and page listener, and starts the rotation thread on the first call only.
     */
    private void Banner() {

        tips = new ImageView[flowersBannerBeans.size()];
        //广告条轮播指示器
        group.removeAllViews();
        //根据图片个数设置点的数目
        for (int i = 0; i < flowersBannerBeans.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            //将点设置宽高
            ChildRadioGroup.LayoutParams layoutParams1 = new ChildRadioGroup.LayoutParams(20, 20);
            layoutParams1.rightMargin = 10;
            layoutParams1.bottomMargin = 10;
            imageView.setLayoutParams(layoutParams1);
            imageView.setPadding(20, 0, 20, 0);
            tips[i] = imageView;
            if (i == 0) {
                //默认选中第一个
                tips[i].setBackgroundResource(R.drawable.point_green);
            } else {
                //其余为白色点
                tips[i].setBackgroundResource(R.drawable.point_white);
            }
            group.addView(tips[i]);
        }
        //设置适配器
        viewPager.setAdapter(new MyQAdapter());
        //设置切换图片效果
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        index++;

        // index counts Banner() calls, so the rotation thread starts only on the first one. Later
        // refreshes reuse that thread and the same atomicInteger, so there is one thread per
        // fragment instance, and it ends when the fragment is destroyed.
        if (index == 1){
            // Loop: post the current position, then advance it and sleep three seconds inside
            // atomicOption, so pages change about every three seconds until isOver is set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!isOver) {
                        if (isContinue) {
                            // Only the position crosses threads. viewHandler performs the page
                            // change on its own looper.
                            viewHandler.sendEmptyMessage(atomicInteger.get());
                            //获取原子型变量加一操作
                            atomicOption();
                        }

                    }
                }
            }).start();
        }

    }


    /**
     * Applies like and unlike changes sent by other screens. index picks the feed row and indexa
     * is the count the new praise value is built from.
     */
    class MyBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            int index=intent.getIntExtra("index",0);
            int indexa=intent.getIntExtra("indexa",0);
            int action=intent.getIntExtra("action",0);
            // Indexes outside the current feed are ignored.
            if(flowersBeans==null||index<0||index>=flowersBeans.size()){
                return;
            }
            // For example, indexa 4 with Action_Like stores 5 and marks the row praised. Any other
            // action stores 3 and clears the mark.
            if(action==Util.Action_Like){
                flowersBeans.get(index).setPraise_num(indexa+1);
                flowersBeans.get(index).setIs_praise(1);
            }else{
                flowersBeans.get(index).setPraise_num(indexa-1);
                flowersBeans.get(index).setIs_praise(0);
            }

            flowersFriendsAdapter.notifyDataSetChanged();
        }
    }
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Copying the selected page into the shared position makes rotation continue from a
            // page the user swiped to.
            atomicInteger.getAndSet(position);
            // Marks the selected dot green and every other dot white.
            for (int i = 0; i < flowersBannerBeans.size(); i++) {

                tips[position].setBackgroundResource(R.drawable.point_green);
                if (position != i) {
                    tips[i].setBackgroundResource(R.drawable.point_white);
                }

            }

        }

    }

    /**
     * Advances the banner position and wraps it past the end. With 3 banners, 2 becomes 3, which
     * exceeds 2, so 3 is reduced by 3 to 0. It then sleeps three seconds on the rotation thread,
     * and an interrupt only ends the wait early.
     */
    private void atomicOption() {
        atomicInteger.incrementAndGet();//原子Integer 自增长
        if (atomicInteger.get() > flowersBannerBeans.size() - 1) {
            atomicInteger.getAndAdd(-flowersBannerBeans.size());
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Uses the looper of the thread that creates the fragment. msg.what carries the page index to
     * show.
     */
    private final Handler viewHandler = new Handler() {

        //接收子线程传递过来的值，让ViewPager滚动到对应位置
        public void handleMessage(Message msg) {

            viewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
    /**
     * 填充ViewPager页面的适配器
     */
    public class MyQAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page for each banner entry.
            return flowersBannerBeans.size();
        }

        //一个object 是否由一个特定的page来创建，这个方法是必须实现的
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //销毁position位置的界面
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes the page view that instantiateItem added, which isViewFromObject matches by
            // identity.
            view.removeView((View) object);

        }

        //实例化position位置的界面
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflates a page, loads its image, shows its title only when it is non-empty, and
            // makes a tap open the curing detail screen by fid.
            View view = View.inflate(container.getContext(), R.layout.item_ofa_img, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.mImageView);
            TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
            // Glide is skipped once the activity is gone or finishing, which leaves the image
            // empty.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(getActivity()).
                        load(Util.HOME_URL+flowersBannerBeans.get(position).getFo_img()).
                        centerCrop().
                        into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(!flowersBannerBeans.get(position).getFo_title().equals("")){
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(flowersBannerBeans.get(position).getFo_title());
            }else{
                tv_title.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so each page's listener keeps its own banner index.
                    startActivity(new Intent(getActivity(),CuringDeailsActivity.class).putExtra("id",""+flowersBannerBeans.get(position).getFid()));
                }
            });

            container.addView(view);//添加到容器
            return view;
        }
    }



    /**
     * Plays the tip animation on the title arrow when the popup opens and leaves the tobottom
     * image when it ends. setFillAfter keeps the final transform in place.
     */
    private void rotate() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setFillAfter(true);
        if (operatingAnim != null) {
            mTitleIcon.startAnimation(operatingAnim);
        }
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleIcon.setImageResource(R.drawable.tobottom);
            }
        });
    }

    /**
     * Plays the same animation when the popup is dismissed, ending on the totop image.
     */
    private void rotateDismiss() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setFillAfter(true);
        if (operatingAnim != null) {
            mTitleIcon.startAnimation(operatingAnim);
        }
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleIcon.setImageResource(R.drawable.totop);
            }
        });
    }

    /**
     * Builds the popup once and reuses it, then shows it under the title bar, centered
     * horizontally.
     */
    private void showWindow(View parent) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.popupwindow_activity, null);
            lv_group = (ListView) view.findViewById(R.id.lv_group);
            lv_group.setAdapter(adapter);
            // 创建一个PopuWidow对象
            popupWindow = new PopupWindow(view, (int) (screenWidth*zoomSize), (int) (screenHeight*zoomSize));
            mRL = view.findViewById(R.id.rl_text);
            // Alpha 200 out of 255 leaves the popup background partly transparent.
            mRL.getBackground().setAlpha(200);
        }
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Offset from the left edge of ll_bar that centers the popup. On a 1080-pixel-wide screen
        // with a 378-pixel popup, 540 minus 189 gives 351.
        int xPos = getResources().getDisplayMetrics().widthPixels / 2 - popupWindow.getWidth() / 2;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal by any route, whether an item, an outside tap or Back, restores the
                // arrow and replays the animation.
                mTitleIcon.setImageResource(R.drawable.totop);
                rotateDismiss();
            }
        });
        popupWindow.showAsDropDown(ll_bar, xPos, -10);

        // The listener is reassigned on every show. Positions 0 to 2 follow the order of groups
        // added in initData.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Closes the popup before starting the section screen.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                switch (position){
                    case 0:
                        startActivity(new Intent(getActivity(),GardenActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(),CuringActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), ActivityMActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the rotation loop. The thread exits once its current sleep finishes.
        isOver = true;
        // Pairs with the registration on the same activity in onCreateView.
        getActivity().unregisterReceiver(myBroadCastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on each resume while the shared count is 1. Otherwise the current feed
        // and page stay as they were.
        if(count==1){
            thisPage=1;
            Index();
        }
    }
}
