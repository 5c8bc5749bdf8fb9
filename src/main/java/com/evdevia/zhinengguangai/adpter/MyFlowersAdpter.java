/*
 * Shows a feed of FlowersBean posts with avatar, picture, name, relative time, content, comment
 * and praise counts and label chips, and handles three per-row taps: the avatar opens the author's
 * HomepageActivity, the share icon shares a forum page link, and the praise area likes or unlikes
 * the post. A like request is signed, posted through the shared AsyncHttpClient, and its JSON
 * reply is routed by a request code to Getsuccess, which updates the row, redraws and broadcasts
 * the change. The isClick flag is shared by all rows, so only one like request can be pending at a
 * time.
 */
package com.evdevia.zhinengguangai.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.SendBroadCastReceiver;
import com.evdevia.zhinengguangai.utils.ShareUtil;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import org.apache.http.Header;

public class MyFlowersAdpter extends BaseAdapter {

    private Context mContext;
    private List<FlowersBean> list;
    private Activity activity;

    private SweetAlertDialog pDialog;
    /**
     * Set before a like request starts and cleared in every reply path, so taps on any row are
     * ignored while a request is pending.
     */
    private boolean isClick = false;
    private Intent intent;
    private int action = 0;
    /**
     * A single client instance serves every request made by this adapter.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public MyFlowersAdpter(Context mContext, List<FlowersBean> list, Activity activity) {
        this.mContext = mContext;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RootView rootView;

        // Rows are inflated once and their child views cached in a RootView held in the tag;
        // recycled rows skip all the lookups.
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_garden_item, null);// 小格子
            rootView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            rootView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon_1);
            rootView.tv_time = (TextView) convertView.findViewById(R.id.tv_time_1);
            rootView.tv_content = (AlignTextView) convertView.findViewById(R.id.tv_content);
            rootView.iv_zhanshi_icon = (ImageView) convertView.findViewById(R.id.iv_zhanshi_icon);
            rootView.tv_title = (TextView) convertView.findViewById(R.id.tv_title_1);
            rootView.rl_shoucang_1 = (RelativeLayout) convertView.findViewById(R.id.rl_shoucang_1);
            rootView.tv_laizhi = (TextView) convertView.findViewById(R.id.tv_laizhi);
            rootView.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun_1);
            rootView.tv_shoucang = (TextView) convertView.findViewById(R.id.tv_shoucang_1);
            rootView.flowlayout = (XCFlowLayout) convertView.findViewById(R.id.flowlayout);
            rootView.iv_shoucang_1=(ImageView) convertView.findViewById(R.id.iv_shoucang_1);
            rootView.iv_shar_1=(ImageView) convertView.findViewById(R.id.iv_shar_1);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }

        // Listeners are set on every bind, replacing the previous row's ones, so each tap uses
        // this call's position.
        rootView.iv_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are sent as strings by prefixing an empty string.
                mContext.startActivity(new Intent(mContext, HomepageActivity.class).putExtra("id", "" + list.get(position).getUser_id()).
                        putExtra("is_push", "" + list.get(position).getIs_mypush()));
            }
        });
        rootView.iv_shar_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil((Activity) mContext);
                // The link is the base Util.HOME_URL plus the forum page path with the post's fid
                // as a query value.
                shareUtil.publishShare(list.get(position).getAct_title(), Util.HOME_URL + "User/ForumWeb?fid=" + list.get(position).getFid(), "");

            }
        });
        rootView.rl_shoucang_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty UUID means no logged-in user, so the tap opens the login screen instead
                // of sending a request.
                if (!Util.UUID.equals("")) {
                    if (!isClick) {
                        isClick = true;
                        if (list.get(position).getIs_praise() == 1) {// 当前为1是已经点过赞，0为没有点赞
                            // The current praise count is passed along so the reply handler can
                            // set the new count as that value plus or minus one.
                            DelPraiseForum(position, list.get(position).getPraise_num());
                        } else {
                            PraiseForum(position, list.get(position).getPraise_num());
                        }
                    }

                } else {

                    mContext.startActivity(new Intent(
                            mContext, LogInActivity.class));

                }
            }
        });

        // The icon is chosen on every bind because a recycled row may show the other post's praise
        // state.
        if (list.get(position).getIs_praise() == 1) {
            rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan2));
        } else {
            rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan));
        }
        // Both image paths are relative and are appended to Util.HOME_URL before Glide loads them.
        Glide.with(mContext).load(Util.HOME_URL + list.get(position).getHeader()).centerCrop().into(rootView.iv_icon);
        Glide.with(mContext).load(Util.HOME_URL + list.get(position).getFo_img()).centerCrop().into(rootView.iv_zhanshi_icon);
        rootView.tv_name.setText(list.get(position).getName());
        // The display text is computed by ToolClass.Difference from the post's add time and the
        // current time from ToolClass.getTime.
        rootView.tv_time.setText(ToolClass.Difference(list.get(position).getAdd_time(), ToolClass.getTime()));
        rootView.tv_title.setText("");
        rootView.tv_content.setText(list.get(position).getFo_content());
        rootView.tv_laizhi.setText("来自:我的花园");
        rootView.tv_pinglun.setText("" + list.get(position).getComment_num());
        rootView.tv_shoucang.setText("" + list.get(position).getPraise_num());

        // A label string with commas becomes one chip per part; for example "rose,lily" gives two
        // chips. The chips are removed first because a recycled row would otherwise keep the
        // previous post's labels.
        if (list.get(position).getFo_label().contains(",")) {
            String[] lable = list.get(position).getFo_label().split(",");

            rootView.flowlayout.removeAllViews();
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixel values, not scaled for screen density.
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            lp.topMargin = 5;
            lp.bottomMargin = 5;

            for (int i = 0; i < lable.length; i++) {


                TextView view = new TextView(mContext);
                view.setText(lable[i]);
                view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));

                rootView.flowlayout.addView(view, lp);

            }
            rootView.flowlayout.setVisibility(View.VISIBLE);
        } else {
            // A single label without commas becomes one chip, and an empty label hides the layout
            // entirely.
            if (!list.get(position).getFo_label().equals("")) {
                rootView.flowlayout.removeAllViews();
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                lp.leftMargin = 5;
                lp.rightMargin = 5;
                lp.topMargin = 5;
                lp.bottomMargin = 5;

                TextView view = new TextView(mContext);
                view.setText(list.get(position).getFo_label());
                view.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));

                rootView.flowlayout.addView(view, lp);

                rootView.flowlayout.setVisibility(View.VISIBLE);
            } else {
                rootView.flowlayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    // 点赞
    private void PraiseForum(int index, int indexa) {

        // Both like requests send the post fid, the user UUID, a fresh millisecond timestamp, the
        // token and an MD5 signature of the token concatenated with that timestamp. The timestamp
        // and sign are written into the shared Util fields before use.
        RequestParams params = new RequestParams();
        params.put("data_id", list.get(index).getFid());
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;

        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        // Code 101 marks a like request so Getsuccess knows how to apply the reply.
        Post(Util.PRAISEFORUM, params, 101, index, indexa);
    }

    // 取消点赞
    private void DelPraiseForum(int index, int indexa) {

        RequestParams params = new RequestParams();
        params.put("data_id", list.get(index).getFid());
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;

        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        // Code 102 marks an unlike request.
        Post(Util.DELPRAISEFORUM, params, 102, index, indexa);
    }

    /**
     * 显示正在加载
     *
     * @param text
     */
    public void ShowDialong(String text) {
        // A new dialog is created on each call and replaces pDialog, which DismissDialong and the
        // failure path both rely on.
        pDialog = new SweetAlertDialog(mContext,
                SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.blue_btn_bg_color));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * 关闭对话框
     */
    public void DismissDialong() {
        // pDialog must already exist, so ShowDialong has to run before this is called.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Post请求数据
     *
     * @param RequesUrl
     * @param params
     * @param what
     */
    public void Post(String RequesUrl, RequestParams params, final int what,
                     final int index, final int indexa) {
        // The request code, row index and old count are captured by the handler so the reply can
        // be applied to the right row.
        asyncHttpClient.post(RequesUrl, params, new TextHttpResponseHandler() {

            /**
             * 失败回调
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // The guard is released first so the user can tap again after a network error.
                isClick = false;
                // ShowDialong is called first because it creates the pDialog that DialogShowFail
                // then uses to show the network error.
                ShowDialong("");
                DialogShow.DialogShowFail(mContext, pDialog, Util.NET_WRONG);
            }

            /**
             * 成功回调
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {


                // The reply body is parsed as a JSON object and passed on with the request's code,
                // index and count.
                JSONObject jsonObject = JSON.parseObject(responseString);

                Getsuccess(jsonObject, what, index, indexa);


            }
        });

    }

    /**
     * 成功回调
     *
     * @param jsonObject
     * @param what
     */

    public void Getsuccess(JSONObject jsonObject, int what, int index, int indexa) {

        // Only status 1 changes the row; any other status just releases the guard. The count is
        // set from the value captured at tap time: a post at 4 becomes 5 after a like, or 3 after
        // an unlike.
        switch (what) {
            case 101: {

                if (jsonObject.getIntValue("status") == 1) {

                    list.get(index).setIs_praise(1);
                    list.get(index).setPraise_num(indexa + 1);
                    notifyDataSetChanged();
                    isClick = false;
                    intent = new Intent();
                    intent.putExtra("index", index);
                    intent.putExtra("indexa", indexa);
                    intent.putExtra("action", Util.Action_Like);
                    // The broadcast carries the row index, the old count and the like action so
                    // other screens can update the same post.
                    SendBroadCastReceiver.sendLikeReceiver(intent, activity);

                } else if (jsonObject.getIntValue("status") == 2) {
                    isClick = false;
                } else {
                    isClick = false;
                }

            }
            break;
            case 102: {

                if (jsonObject.getIntValue("status") == 1) {

                    list.get(index).setIs_praise(0);
                    list.get(index).setPraise_num(indexa - 1);
                    notifyDataSetChanged();
                    isClick = false;
                    intent = new Intent();
                    intent.putExtra("index", index);
                    intent.putExtra("indexa", indexa);
                    // The unlike broadcast uses the no-like action with the same index and old
                    // count.
                    intent.putExtra("action", Util.Action_NO_Like);
                    SendBroadCastReceiver.sendLikeReceiver(intent, activity);

                } else {
                    isClick = false;
                }

            }

            break;
            default:
                break;
        }

    }

    /**
     * Holder fields filled once when a row is inflated and reused for every later bind of that
     * row.
     */
    public class RootView {
        private ImageView iv_icon, iv_zhanshi_icon,iv_shoucang_1,iv_shar_1;
        private TextView tv_name, tv_time, tv_title, tv_laizhi, tv_pinglun, tv_pinlun, tv_shoucang;
        private AlignTextView tv_content;
        private RelativeLayout rl_shoucang_1;
        private XCFlowLayout flowlayout;

    }
}
