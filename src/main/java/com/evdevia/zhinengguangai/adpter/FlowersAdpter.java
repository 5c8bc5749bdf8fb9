/*
 * Shows a feed of FlowersBean items in a list, one row per bean, and lets a logged-in user like or
 * unlike a row through an HTTP request. getView inflates one row layout that holds two blocks:
 * item1 for ordinary posts and item2 for activities (is_type 1). It shows one and hides the other,
 * then fills the shown block from the bean. A like click goes through PraiseForum or
 * DelPraiseForum to Post, and the JSON reply reaches Getsuccess. Getsuccess edits the bean in the
 * shared list and calls notifyDataSetChanged so the row redraws. The isClick flag is shared by
 * every row, so only one like request can be in flight at a time.
 */
package com.evdevia.zhinengguangai.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.HomepageActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.DialogShow;
import com.evdevia.zhinengguangai.utils.ShareUtil;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import org.apache.http.Header;

public class FlowersAdpter extends BaseAdapter {
    private Context mContext;
    private List<FlowersBean> list;
    private Activity activity;
    /**
     * Created fresh by ShowDialong; the failure handler in Post needs it to exist before it is
     * handed to DialogShow.
     */
    private SweetAlertDialog pDialog;
    /**
     * One gate for the whole adapter: set when a like request starts and cleared on failure and in
     * both branches of Getsuccess, so clicks on any row are ignored while a request is pending.
     */
    private boolean isClick  = false;

    /**
     * The list is kept by reference, not copied; Getsuccess changes the beans inside it, so the
     * caller's list sees the new like state and count.
     */
    public FlowersAdpter(Context context, List<FlowersBean> list,
                         Activity activity) {
        super();
        this.mContext = context;
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder pattern: children are looked up once when a row is inflated and cached in a
        // RootView stored as the view's tag. A recycled row reuses those references instead of
        // calling findViewById again.
        RootView rootView = null;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_dynamic, null);
            rootView.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            rootView.iv_shoucang_1 = (ImageView) convertView.findViewById(R.id.iv_shoucang_1);
            rootView.iv_shoucang = (ImageView) convertView.findViewById(R.id.iv_shoucang);
            rootView.iv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon_1);
            rootView.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time_1);

            rootView.tv_content = (AlignTextView) convertView.findViewById(R.id.tv_content);
            rootView.iv_zhanshi_icon = (ImageView) convertView.findViewById(R.id.iv_zhanshi_icon);
            rootView.tv_title = (TextView) convertView.findViewById(R.id.tv_title_1);

            rootView.tv_laizhi = (TextView) convertView.findViewById(R.id.tv_laizhi);
            rootView.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun_1);
            rootView.tv_shoucang = (TextView) convertView.findViewById(R.id.tv_shoucang_1);
            rootView.flowlayout = (XCFlowLayout) convertView.findViewById(R.id.flowlayout);
            rootView.rl_shoucang = (RelativeLayout) convertView.findViewById(R.id.rl_shoucang_1);
            rootView.rl_shoucang1 = (RelativeLayout) convertView.findViewById(R.id.rl_shoucang);
            rootView.rl_icon_bg = (RelativeLayout) convertView.findViewById(R.id.rl_icon_bg);
            rootView.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
            rootView.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
            rootView.tv_type_hd = (TextView) convertView.findViewById(R.id.tv_type);
            rootView.tv_title_hd = (TextView) convertView.findViewById(R.id.tv_title);
            rootView.tv_time_hd = (TextView) convertView.findViewById(R.id.tv_time);
            rootView.tv_addres_hd = (TextView) convertView.findViewById(R.id.tv_addres);
            rootView.tv_pinglun_hd = (TextView) convertView.findViewById(R.id.tv_pinglun);
            rootView.tv_shoucang_hd = (TextView) convertView.findViewById(R.id.tv_shoucang);
            rootView.iv_icon_hd = (ImageView) convertView.findViewById(R.id.iv_icon);

            rootView.rl_shar = (RelativeLayout) convertView.findViewById(R.id.rl_shar);
            rootView.rl_shar_1 = (RelativeLayout) convertView.findViewById(R.id.rl_shar_1);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }
        // Listeners are set again on every call because a recycled row may now show a different
        // position; each handler reads the bean from the list at click time.
        rootView.rl_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Util.UUID means no logged-in user, so the click opens the login screen
                // instead of sending a request.
                if (!Util.UUID.equals("")) {
                    if (!isClick){
                        isClick = true;
                        // The current state picks the direction: already liked (1) sends a
                        // removal, anything else sends a like. The count from the moment of the
                        // click is passed along so the reply can set it to one more or one less.
                        if (list.get(position).getIs_praise() == 1){
                            DelPraiseForum(position,list.get(position).getPraise_num());
                        }else {
                            PraiseForum(position,list.get(position).getPraise_num());
                        }
                    }

                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }

            }
        });
        rootView.rl_icon_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's home page; the user id and is_mypush values are turned into
                // strings by concatenation before being added as extras.
                mContext.startActivity(new Intent(mContext, HomepageActivity.class).putExtra("id", "" + list.get(position).getUser_id()).putExtra("is_push",""+list.get(position).getIs_mypush()));
            }
        });


        // Any is_type other than 1 is drawn as a post in item1; 1 is drawn as an activity in
        // item2. Both visibilities are set every time because a recycled row may have shown the
        // other block.
        if (list.get(position).getIs_type() != 1) {
            Log.w("测试", list.get(position).getName());
            if (list.get(position).getIs_praise() == 1){
                // The like icon is chosen from is_praise on each bind, so the refresh after a
                // successful toggle swaps the icon.
                rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan2));
            }else {
                rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan));
            }
            rootView.item1.setVisibility(View.VISIBLE);
            rootView.item2.setVisibility(View.GONE);
            Glide.with(mContext).load(Util.HOME_URL + list.get(position).getHeader()).centerCrop().into(rootView.iv_icon);
            Glide.with(mContext).load(Util.HOME_URL + list.get(position).getFo_img()).centerCrop().into(rootView.iv_zhanshi_icon);
            rootView.tv_name.setText(list.get(position).getName());
            // The time text comes from ToolClass.Difference applied to the bean's add time and the
            // current time from ToolClass.getTime.
            rootView.tv_time.setText(ToolClass.Difference(list.get(position).getAdd_time(),ToolClass.getTime()));
            rootView.tv_title.setText(list.get(position).getFo_title());
            rootView.tv_content.setText(list.get(position).getFo_content());
            // push_type "1" gives one source label and any other value gives the second;
            // getPush_type must not return null.
            if (list.get(position).getPush_type().equals("1")){
                rootView.tv_laizhi.setText("来自:我的花园");
            }else {
                rootView.tv_laizhi.setText("来自:养护花园");
            }
            rootView.tv_pinglun.setText(""+list.get(position).getComment_num());
            rootView.tv_shoucang.setText(""+list.get(position).getPraise_num());
            // Labels are a comma-separated string: "a,b" gives two chips, a string with no comma
            // gives one chip, and an empty string hides the layout. removeAllViews runs first
            // because a recycled row still holds the previous row's chips.
            if (list.get(position).getFo_label().contains(",")){
                // String.split drops trailing empty pieces, so "a," yields a single chip.
                String[] lable = list.get(position).getFo_label().split(",");
                rootView.flowlayout.removeAllViews();
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margins are in pixels, and the same params object is passed for every chip
                // in the loop.
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                lp.topMargin = 5;
                lp.bottomMargin = 5;
                for (int i=0;i<lable.length;i++){
                    TextView view = new TextView(mContext);
                    view.setText(lable[i]);
                    view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                    view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                    rootView.flowlayout.addView(view,lp);
                }
                // Set to visible explicitly because a recycled row may have been hidden by the
                // empty-label branch.
                rootView.flowlayout.setVisibility(View.VISIBLE);
            }else {
                if (!list.get(position).getFo_label().equals("")){
                    rootView.flowlayout.removeAllViews();
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = 5;
                    lp.rightMargin = 5;
                    lp.topMargin = 5;
                    lp.bottomMargin = 5;
                    TextView view = new TextView(mContext);
                    view.setText(list.get(position).getFo_label());
                    view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                    view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                    rootView.flowlayout.addView(view,lp);
                    rootView.flowlayout.setVisibility(View.VISIBLE);
                }else {
                    rootView.flowlayout.setVisibility(View.GONE);
                }
            }
            // The share title is the post content when push_type is "1" and the post title
            // otherwise. The link joins Util.HOME_URL, the ForumWeb path and the fid. mContext is
            // cast to Activity, so the adapter must be built with an Activity context.
            rootView.rl_shar_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getPush_type().equals("1")){
                        ShareUtil shareUtil = new ShareUtil((Activity) mContext);
                        shareUtil.publishShare(list.get(position).getFo_content(),
                                Util.HOME_URL + "User/ForumWeb?fid=" + list.get(position).getFid(),list.get(position).getFo_content());
                    }else {
                        ShareUtil shareUtil = new ShareUtil((Activity) mContext);
                        shareUtil.publishShare(list.get(position).getFo_title(),
                                Util.HOME_URL + "User/ForumWeb?fid=" + list.get(position).getFid(),list.get(position).getFo_content());
                    }

                }
            });
        } else {
            //活动
            if (list.get(position).getIs_praise() == 1){
                rootView.iv_shoucang.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan2));
            }else {
                rootView.iv_shoucang.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan));
            }
            // Same like logic as the post block, but bound to the activity block's like area so
            // the visible block responds.
            rootView.rl_shoucang1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.UUID.equals("")) {
                        if (!isClick){
                            isClick = true;
                            if (list.get(position).getIs_praise() == 1){
                                DelPraiseForum(position,list.get(position).getPraise_num());
                            }else {
                                PraiseForum(position,list.get(position).getPraise_num());
                            }
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, LogInActivity.class));
                    }
                }
            });
            // Activities share their title with an empty third argument and use the same forum
            // link built from fid.
            rootView.rl_shar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil shareUtil = new ShareUtil((Activity) mContext);
                    shareUtil.publishShare(list.get(position).getAct_title(),
                            Util.HOME_URL + "User/ForumWeb?fid=" + list.get(position).getFid(),"");
                }
            });
            rootView.item1.setVisibility(View.GONE);
            rootView.item2.setVisibility(View.VISIBLE);
            rootView.tv_title_hd.setText(list.get(position).getAct_title());
            rootView.tv_type_hd.setText(list.get(position).getTy_name());
            // Start and end times are shown joined by a hyphen, as stored in the bean.
            rootView.tv_time_hd.setText(list.get(position).getAct_start_time()+"-"+list.get(position).getAct_end_time());
            rootView.tv_addres_hd.setText(list.get(position).getAddress_detail());
            rootView.tv_pinglun_hd.setText(""+list.get(position).getComment_num());
            rootView.tv_shoucang_hd.setText(""+list.get(position).getPraise_num());

            Glide.with(mContext).load(Util.HOME_URL + list.get(position).getAct_img()).centerCrop().into(rootView.iv_icon_hd);
        }
        return convertView;
    }

    //点赞
    private void PraiseForum(int position,int praise_num){
        // Sends the item's fid and the user's UUID; code 101 tells Getsuccess that a like was
        // added.
        RequestParams params= new RequestParams();
        params.put("data_id",list.get(position).getFid());
        params.put("uuid", Util.UUID);
        Post(Util.PRAISEFORUM,params,101,position,praise_num);
    }
    //去除点赞
    private void DelPraiseForum(int position,int praise_num){
        // Same request body as PraiseForum, sent to the removal URL with code 102.
        RequestParams params= new RequestParams();
        params.put("data_id",list.get(position).getFid());
        params.put("uuid", Util.UUID);
        Post(Util.DELPRAISEFORUM,params,102,position,praise_num);
    }
    /**
     * 展示加载对话框
     *
     */
    public void ShowDialong(String text) {

        // A new progress dialog is made on each call and replaces the previous reference in
        // pDialog.
        pDialog = new SweetAlertDialog(mContext,
                SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(
                mContext.getResources().getColor(R.color.blue_btn_bg_color));
        pDialog.setTitleText("Loading");
        pDialog.show();
    }

    /**
     * 取消对话框
     */
    public void DismissDialong() {
        // pDialog must already exist, so ShowDialong has to run before this is called.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }

    }
    /**
     * A single client serves every like request this adapter sends.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * what, position and praise_num are only carried into the callbacks; what tells Getsuccess how
     * to read the reply.
     */
    public void Post(String url, RequestParams params, final int what,final int position,final int praise_num) {
        asyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable throwable) {
                // Clearing the gate first lets the user try again after a network error.
                isClick = false;
                // ShowDialong runs first so that pDialog exists when it is passed to
                // DialogShowFail along with the network error text.
                ShowDialong("");
                DialogShow.DialogShowFail(mContext, pDialog, Util.NET_WRONG);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The body is parsed as a JSON object, and Getsuccess only reads its "status"
                // field.
                JSONObject jsonObject = JSON.parseObject(responseString);
                Getsuccess(jsonObject, what,position,praise_num);
            }
        });
    }

    /**
     * Only status 1 counts as success. For 101, the bean is marked liked and its count becomes
     * praise_num + 1; for 102, it is unmarked and its count becomes praise_num - 1. For example, a
     * like on a count of 4 stores 5, and the refresh then shows 5 with the liked icon. Any other
     * status only reopens the gate and leaves the bean unchanged.
     */
    public void Getsuccess(JSONObject jsonObject, int what, int position ,int praise_num) {
        switch (what){
            case 101:
                if (jsonObject.getIntValue("status") == 1) {
                    list.get(position).setIs_praise(1);
                    list.get(position).setPraise_num(praise_num + 1);
                    // notifyDataSetChanged makes getView run again, which redraws the icon and
                    // count from the updated bean.
                    notifyDataSetChanged();
                    isClick = false;
                }else if (jsonObject.getIntValue("status") != 1) {
                    isClick = false;
                }
                break;
            case 102:
                if (jsonObject.getIntValue("status") == 1){
                    list.get(position).setIs_praise(0);
                    list.get(position).setPraise_num(praise_num - 1);
                    notifyDataSetChanged();
                    isClick = false;
                }else {
                    isClick = false;
                }
                break;
        }
    }

    /**
     * Holds the cached children of one inflated row. Fields ending in _hd, and iv_shoucang,
     * rl_shoucang1 and rl_shar, belong to the activity block; the rest belong to the post block.
     */
    public class RootView {
        private TextView tv_name,tv_shoucang_hd,tv_pinglun_hd,tv_addres_hd;
        private TextView tv_time;
        private TextView tv_title,tv_time_hd,tv_title_hd,tv_type_hd;
        private AlignTextView tv_content;
        private TextView tv_pinglun, tv_shoucang,tv_laizhi;
        private RelativeLayout rl_shoucang,rl_shoucang1,rl_icon_bg,rl_shar,rl_shar_1;
        private RelativeLayout item2,item1;
        private XCFlowLayout flowlayout;
        private ImageView iv_icon_hd, iv_zhanshi_icon,iv_shoucang_1,iv_shoucang;
        private TextView tv_pinlun;
        private ImageView iv_icon;

    }
}
