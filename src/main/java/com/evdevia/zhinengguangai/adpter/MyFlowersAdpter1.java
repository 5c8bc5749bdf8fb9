/*
 * Fills one list row per FlowersBean post and wires each row's avatar, share and like controls.
 * Each row shows the author, two images, the title, content clipped to 55 characters, a relative
 * time, comment and like counts, and a flow of label tags. A like tap posts to one of two URLs,
 * chosen by the item's current praise state. Post sends the request asynchronously, and Getsuccess
 * updates the item in the shared list, redraws, and broadcasts the change through the supplied
 * activity. The isClick flag is shared by every row and blocks further like taps until a response
 * or failure clears it.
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
import com.evdevia.zhinengguangai.utils.SendBroadCastReceiver;
import com.evdevia.zhinengguangai.utils.ShareUtil;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import org.apache.http.Header;

public class MyFlowersAdpter1 extends BaseAdapter {


    private int action=0;
    /**
     * Set before a like request starts and cleared on failure, on status 1 and on any other
     * status, so this adapter has at most one like request in flight at a time.
     */
    private boolean isClick=false;
    /**
     * Held by reference: Getsuccess changes its items in place, so the caller's list sees the new
     * like state and count too.
     */
    private List<FlowersBean> list;

    private Context mContext;
    /**
     * Rebuilt for each successful like or unlike and handed to SendBroadCastReceiver.
     */
    private Intent intent;
    private Activity activity;
    /**
     * Created by ShowDialong; the failure path of Post creates it before handing it to DialogShow.
     */
    private SweetAlertDialog pDialog;
    /**
     * One client per adapter, used by Post for every like and unlike request.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * mContext inflates rows, loads images and starts activities, and is cast to Activity when
     * sharing; activity is only the target passed with the like broadcast.
     */
    public MyFlowersAdpter1(Context mContext, List<FlowersBean> list,Activity activity) {
        this.mContext = mContext;
        this.list = list;
        this.activity=activity;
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
        // Ids are row positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: the row's views are looked up once when inflated, stored as the tag, and
        // reused when ListView recycles convertView.
        RootView rootView = null;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_garden_item, null);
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
            rootView.iv_shoucang_1 = (ImageView) convertView.findViewById(R.id.iv_shoucang_1);
            rootView.iv_shar_1 = (ImageView) convertView.findViewById(R.id.iv_shar_1);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }

        // Listeners are reattached on every call so a recycled row's handlers capture the current
        // position, not the one the row was first built for.
        rootView.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras are passed as strings, built by prefixing an empty string.
                mContext.startActivity(new Intent(mContext, HomepageActivity.class).putExtra("id",""+list.get(position).getUser_id()).putExtra("is_push",""+list.get(position).getIs_mypush()));
            }
        });

        rootView.iv_shar_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil mShareUtil = new ShareUtil((Activity) mContext);
                // The link is Util.HOME_URL plus the forum web path and the post's fid; the title
                // and the full, unclipped content go with it.
                mShareUtil.publishShare(list.get(position).getFo_title(), Util.HOME_URL+"User/ForumWeb?fid="+list.get(position).getFid(), list.get(position).getFo_content());
            }
        });
        rootView.rl_shoucang_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.UUID is empty, the login screen opens instead of sending a request.
                if (!Util.UUID.equals("")) {
                    if (!isClick) {
                        isClick = true;
                        // An is_praise of 1 makes the tap remove the like; any other value adds
                        // one. The current count is passed along so the response handler can
                        // compute the new count.
                        if (list.get(position).getIs_praise()==1) {
                            DelPraiseForum(position,list.get(position).getPraise_num());
                        } else {
                            PraiseForum(position,list.get(position).getPraise_num());

                        }
                    }
                    } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
            }
        });
        // The icon is set in both branches so a recycled row never keeps the previous item's
        // state.
        if (list.get(position).getIs_praise()==1){
            rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan2));
        }else{
            rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan));
        }
        // Image paths from the bean are appended to Util.HOME_URL to form the load URL.
        Glide.with(mContext).load(Util.HOME_URL+ list.get(position).getHeader()).centerCrop().into(rootView.iv_icon);
        Glide.with(mContext).load(Util.HOME_URL+ list.get(position).getFo_img()).centerCrop().into(rootView.iv_zhanshi_icon);
        rootView.tv_name.setText(list.get(position).getName());
        // Shows the gap between the post's add time and now, formatted by ToolClass.Difference.
        rootView.tv_time.setText(ToolClass.Difference(list.get(position).getAdd_time(), ToolClass.getTime()));
        rootView.tv_title.setText(list.get(position).getFo_title());
        // Clips the content to its first 55 characters: a 60-character post shows characters 0 to
        // 54, and one of 55 or fewer shows whole.
        rootView.tv_content.setText(list.get(position).getFo_content().length() > 55 ? list.get(position).getFo_content().substring(0, 55) : list.get(position).getFo_content() );
        rootView.tv_laizhi.setText("来自:养护花园");
        rootView.tv_pinglun.setText(""+list.get(position).getComment_num());
        rootView.tv_shoucang.setText(""+list.get(position).getPraise_num());

        // A comma-separated label string becomes one tag per part, so "a,b,c" gives three
        // TextViews; split drops trailing empty parts, so "a," gives one. Old tags are removed
        // first because a recycled row may still hold the previous item's tags.
        if (list.get(position).getFo_label().contains(",")) {
            String[] lable = list.get(position).getFo_label().split(",");
            rootView.flowlayout.removeAllViews();
            // The margins are raw pixels, 5 on each side of every tag.
            XCFlowLayout.MarginLayoutParams lp = new XCFlowLayout.MarginLayoutParams(XCFlowLayout.MarginLayoutParams.WRAP_CONTENT, XCFlowLayout.MarginLayoutParams.WRAP_CONTENT);
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            lp.topMargin = 5;
            lp.bottomMargin = 5;
            for (int i = 0; i < lable.length; i++) {
                TextView textView = new TextView(mContext);
                textView.setText(lable[i]);
                textView.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                rootView.flowlayout.addView(textView, lp);
            }
            rootView.flowlayout.setVisibility(View.VISIBLE);
        } else {
            // A single label without a comma gets one tag; an empty label hides the layout
            // entirely.
            if (!list.get(position).getFo_label().equals("")) {
                rootView.flowlayout.removeAllViews();
                XCFlowLayout.MarginLayoutParams lp = new XCFlowLayout.MarginLayoutParams(XCFlowLayout.MarginLayoutParams.WRAP_CONTENT, XCFlowLayout.MarginLayoutParams.WRAP_CONTENT);
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                lp.topMargin = 5;
                lp.bottomMargin = 5;

                TextView textView = new TextView(mContext);
                textView.setText(list.get(position).getFo_label());
                textView.setTextColor(mContext.getResources().getColor(R.color.selectedbarColor));
                textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_shape_bg));
                rootView.flowlayout.addView(textView, lp);
                rootView.flowlayout.setVisibility(View.VISIBLE);
            } else {
                rootView.flowlayout.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Sends the post's fid and the user's UUID; code 101 routes the response to the like branch of
     * Getsuccess. indexa is the like count before the tap.
     */
    private void PraiseForum(int index,int indexa) {
        RequestParams params = new RequestParams();
        params.put("data_id", list.get(index).getFid());
        params.put("uuid", Util.UUID);
        Post(Util.PRAISEFORUM, params, 101,index,indexa);
    }

    /**
     * Same request shape as PraiseForum, but code 102 routes the response to the unlike branch.
     */
    private void DelPraiseForum(int index,  int indexa) {
        RequestParams params = new RequestParams();
        params.put("data_id", list.get(index).getFid());
        params.put("uuid", Util.UUID);
        Post(Util.DELPRAISEFORUM, params, 102,index,indexa);
    }

    /**
     * Builds a fresh non-cancelable progress dialog on each call, replacing any earlier reference
     * in pDialog.
     */
    public void ShowDialong(String text) {
        pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.blue_btn_bg_color));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Needs ShowDialong to have run first, since pDialog is only assigned there.
     */
    public void DismissDialong() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * what, index and indexa are captured by the handler and passed unchanged to Getsuccess, so
     * the response updates the row that was tapped.
     */
    public void Post(String url, RequestParams params, final int what, final int index, final int indexa) {

        asyncHttpClient.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Clearing the flag lets the user retry. A progress dialog is then created and
                // handed to DialogShow.DialogShowFail with the Util.NET_WRONG message.
                isClick=false;
                ShowDialong("");
                DialogShow.DialogShowFail(mContext, pDialog, Util.NET_WRONG);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The whole body is parsed as one JSON object; only its status field is read.
                JSONObject jsonObject = JSON.parseObject(responseString);
                Getsuccess(jsonObject, what,  index,indexa);
            }
        });
    }

    /**
     * Dispatches on what: 101 is a like, 102 an unlike. On status 1 the item's flag and count are
     * updated, the list is redrawn, and index, the old count and the action are broadcast. For
     * example, liking a post with 7 likes shows 8 and broadcasts indexa 7. Any other status only
     * clears isClick and leaves the item unchanged.
     */
    public void Getsuccess(JSONObject jsonObject, int what, int index,int indexa) {
        switch (what) {
            case 101:
                if (jsonObject.getIntValue("status") == 1) {
                    list.get(index).setIs_praise(1);
                    list.get(index).setPraise_num(indexa+1);
                    notifyDataSetChanged();
                    isClick=false;
                    intent=new Intent();
                    intent.putExtra("index",index);
                    intent.putExtra("indexa",indexa);
                    intent.putExtra("action", Util.Action_Like);
                    // The broadcast carries the position in this adapter's list, so a receiver
                    // must map it against the same list order.
                    SendBroadCastReceiver.sendLikeReceiver(intent,activity);
                }else{
                    isClick=false;
                }
                break;
            case 102:
                if (jsonObject.getIntValue("status") == 1) {
                    list.get(index).setIs_praise(0);
                    // Unlike lowers the stored count by one from the pre-tap value: 8 becomes 7.
                    list.get(index).setPraise_num(indexa-1);
                    notifyDataSetChanged();
                    isClick=false;
                    intent=new Intent();
                    intent.putExtra("index",index);
                    intent.putExtra("indexa",indexa);
                    intent.putExtra("action", Util.Action_NO_Like);
                    SendBroadCastReceiver.sendLikeReceiver(intent,activity);
                } else  {
                    isClick=false;
                }
                break;
        }
    }

    /**
     * Caches one row's views and is stored as that row's tag.
     */
    public class RootView {
        private ImageView iv_icon, iv_zhanshi_icon, iv_shoucang_1,iv_shar_1;
        private TextView tv_pinlun;
        private TextView tv_time, tv_name, tv_title, tv_laizhi, tv_pinglun, tv_shoucang;
        private AlignTextView tv_content;
        private XCFlowLayout flowlayout;
        private RelativeLayout rl_shoucang_1;
    }
}
