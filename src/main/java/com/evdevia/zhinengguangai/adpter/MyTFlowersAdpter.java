/*
 * Binds a list of FlowersBean posts to rows of the garden notification list. Each row shows the
 * author, the elapsed time, the text, an optional picture, the source, the comment and like
 * counts, the first comments and tag chips. getView reuses a RootView holder and wires three
 * clicks: delete the post through the hosting MyConversationActivity, open the author's homepage,
 * and toggle a like. A like toggle runs PraiseForum or DelPraiseForum, then Post, then Getsuccess.
 * Getsuccess updates the bean in the shared list and calls notifyDataSetChanged so the row
 * redraws. Signing a request writes the static Util.timestamp and Util.sign.
 */
package com.evdevia.zhinengguangai.adpter;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.HomepageActivity;
import com.evdevia.zhinengguangai.activity.LogInActivity;
import com.evdevia.zhinengguangai.activity.MyConversationActivity;
import com.evdevia.zhinengguangai.bean.FlowersBean;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.XCFlowLayout;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import org.apache.http.Header;

/**
 * 我的花园通知消息
 */

public class MyTFlowersAdpter extends BaseAdapter {
    /**
     * Used for inflation, resources, Toasts and starting activities. The delete click casts it to
     * MyConversationActivity, so that click only works when the adapter is created with that
     * activity as its context.
     */
    private Context mContext;
    /**
     * Backing list held by reference; rows read it by position, and Getsuccess changes its beans
     * in place before asking the list to redraw.
     */
    private List<FlowersBean> list;
    /**
     * One client instance sends every like and unlike request made by this adapter.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();//网络请求框架

    public MyTFlowersAdpter(Context mContext, List<FlowersBean> list) {
        this.mContext = mContext;
        this.list = list;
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
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: the RootView built when a row is first inflated is stored as the view
        // tag, so a recycled convertView skips every findViewById lookup.
        RootView rootView;
        if (convertView == null) {
            rootView = new RootView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_garden_t_item, null);

            rootView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//用户名称
            rootView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon_1);//用户头像
            rootView.tv_time = (TextView) convertView.findViewById(R.id.tv_time_1);//发布时间
            rootView.tv_content = (AlignTextView) convertView.findViewById(R.id.tv_content);//发布内容
            rootView.iv_lajitong = (RelativeLayout) convertView.findViewById(R.id.iv_lajitong);
            rootView.iv_zhanshi_icon = (ImageView) convertView.findViewById(R.id.iv_zhanshi_icon);
            rootView.tv_title = (TextView) convertView.findViewById(R.id.tv_title_1);//发起理由
            rootView.rl_shoucang_1 = (RelativeLayout) convertView.findViewById(R.id.rl_shoucang_1);
            rootView.tv_laizhi = (TextView) convertView.findViewById(R.id.tv_laizhi);//来自
            rootView.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun_1);//评论
            rootView.tv_shoucang = (TextView) convertView.findViewById(R.id.tv_shoucang_1);//收藏
            rootView.tv_pinlun = (TextView) convertView.findViewById(R.id.tv_pinlun);//评论
            rootView.flowlayout = (XCFlowLayout) convertView.findViewById(R.id.flowlayout);
            rootView.iv_shoucang_1 = (ImageView) convertView.findViewById(R.id.iv_shoucang_1);
            convertView.setTag(rootView);
        } else {
            rootView = (RootView) convertView.getTag();
        }
        // Listeners are set again on every bind because a recycled row must act on its new
        // position, not on the one it was first built for.
        rootView.iv_lajitong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyConversationActivity) mContext).DelForum(list.get(position).getFid() + "");
            }
        });
        //跳转到个人类主页
        rootView.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, HomepageActivity.class).putExtra("id", list.get(position).getUser_id() + "").putExtra("is_push", list.get(position).getIs_mypush() + ""));
            }
        });
        //点赞/取消点赞
        rootView.rl_shoucang_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Util.UUID sends the user to the login screen instead of sending any
                // request.
                if (!Util.UUID.equals("")) {
                    // is_praise 1 means the post is already liked, so the click removes the like;
                    // any other value adds one. The current count is passed along so the reply can
                    // set it to count plus or minus one.
                    if (list.get(position).getIs_praise() == 1) {
                        DelPraiseForum(position, list.get(position).getPraise_num());
                    } else {
                        PraiseForum(position, list.get(position).getPraise_num());
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
            }
        });

        // The icon follows the same is_praise flag, so once Getsuccess flips the flag and
        // notifies, the redraw switches the icon.
        if (list.get(position).getIs_praise() == 1) {
            rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan2));
        } else {
            rootView.iv_shoucang_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zan));
        }

        // Both images load from the bean's relative path appended to Util.HOME_URL.
        Glide.with(mContext).load(Util.HOME_URL + list.get(position).getHeader()).centerCrop().into(rootView.iv_icon);
        Glide.with(mContext).load(Util.HOME_URL + list.get(position).getFo_img()).centerCrop().into(rootView.iv_zhanshi_icon);

        // A picture path that is empty or a single space hides the picture and sets a fixed
        // 50-pixel top margin on the content. Otherwise the content sits 6 dp below the picture,
        // for example 18 px at density 3.0. Both branches set the margin because a recycled row
        // keeps whatever the previous item left.
        if (list.get(position).getFo_img().equals("") || list.get(position).getFo_img().equals(" ")) {
            rootView.iv_zhanshi_icon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.tv_content.getLayoutParams();
            layoutParams.topMargin = 50;
            rootView.tv_content.setLayoutParams(layoutParams);
        } else {
            rootView.iv_zhanshi_icon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.tv_content.getLayoutParams();
            layoutParams.topMargin = (int) (6 * mContext.getResources().getDisplayMetrics().density);
            rootView.tv_content.setLayoutParams(layoutParams);
        }

        rootView.tv_name.setText(list.get(position).getName());
        // The shown time is whatever ToolClass.Difference returns for the post's add_time against
        // the current time.
        rootView.tv_time.setText(ToolClass.Difference(list.get(position).getAdd_time(), ToolClass.getTime()));
        rootView.tv_title.setText(list.get(position).getAct_title());
        rootView.tv_content.setText(list.get(position).getFo_content());

        // A title or content that is null or empty is hidden. Visibility is set in every branch so
        // a recycled row never keeps the previous item's state.
        if (list.get(position).getAct_title() != null) {
            if (list.get(position).getAct_title().equals("")) {
                rootView.tv_title.setVisibility(View.GONE);
            } else {
                rootView.tv_title.setVisibility(View.VISIBLE);
            }
        } else {
            rootView.tv_title.setVisibility(View.GONE);
        }

        if (list.get(position).getFo_content() != null) {
            if (list.get(position).getFo_content().equals("")) {
                rootView.tv_content.setVisibility(View.GONE);
            } else {
                rootView.tv_content.setVisibility(View.VISIBLE);
            }
        } else {
            rootView.tv_content.setVisibility(View.GONE);
        }

        // push_type "1", or no push_type at all, labels the post as from my garden; any other
        // value labels it as from the care garden.
        if (list.get(position).getPush_type() != null) {
            if (list.get(position).getPush_type().equals("1")) {
                rootView.tv_laizhi.setText("来自:我的花园");
            } else {
                rootView.tv_laizhi.setText("来自:养护花园");
            }
        } else {
            rootView.tv_laizhi.setText("来自:我的花园");
        }

        // The ints are turned into strings with + "" because setText(int) would treat the number
        // as a string resource id.
        rootView.tv_pinglun.setText(list.get(position).getComment_num() + "");
        rootView.tv_shoucang.setText(list.get(position).getPraise_num() + "");
        // A null or empty comment list hides the comments. Otherwise each comment gets a ":"
        // prefix on its own line, so "a", separator, "b" becomes ":a\n:b".
        if (list.get(position).getComment_list() != null) {
            if (list.get(position).getComment_list().equals("")) {
                rootView.tv_pinlun.setVisibility(View.GONE);
            } else {
                rootView.tv_pinlun.setVisibility(View.VISIBLE);
                // 评论之间以 "\u3041" 分隔，每条评论单独一行
                if (list.get(position).getComment_list().contains("\u3041")) {
                    rootView.tv_pinlun.setText(":" + list.get(position).getComment_list().replace("\u3041", "\n:"));
                } else {
                    rootView.tv_pinlun.setText(":" + list.get(position).getComment_list());
                }
            }
        } else {
            rootView.tv_pinlun.setVisibility(View.GONE);
        }


        // Tags come as one comma-separated string, and each piece becomes a styled TextView chip
        // with 5-pixel margins. "rose,lily" gives two chips and "rose" gives one. Because
        // String.split drops trailing empty pieces, "rose," also gives one chip. Old chips are
        // removed first because a recycled row still holds the previous item's chips.
        if (list.get(position).getFo_label().contains(",")) {
            String[] lable = list.get(position).getFo_label().split(",");
            rootView.flowlayout.removeAllViews();
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            // With no comma, a non-empty label becomes a single chip, and an empty label hides the
            // flow layout.
            if (!list.get(position).getFo_label().equals("")) {
                rootView.flowlayout.removeAllViews();
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    /**
     * Holds one row's child views, filled once when the row is inflated and then reused through
     * the view tag.
     */
    public class RootView {

        private TextView tv_name;
        private RelativeLayout iv_lajitong;
        private ImageView iv_shoucang_1;
        private ImageView iv_icon;
        private ImageView iv_zhanshi_icon;
        private TextView tv_time;
        private TextView tv_title;
        private AlignTextView tv_content;
        private RelativeLayout rl_shoucang_1;
        private TextView tv_pinglun;
        private TextView tv_shoucang;
        private TextView tv_laizhi;
        private TextView tv_pinlun;
        private XCFlowLayout flowlayout;
    }

    //点赞
    private void PraiseForum(final int index, final int praiseNum) {
        // The request carries the post id, the user's uuid, a millisecond timestamp, the token,
        // and a sign that is the MD5 of the token followed by the timestamp. For example, token
        // "abc" and timestamp 1000 are signed as MD5 of "abc1000".
        RequestParams params = new RequestParams();
        params.put("data_id", list.get(index).getFid());
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        // Code 101 selects the like branch in Getsuccess; index and praiseNum travel with the
        // request so the reply knows which bean to update.
        Post(Util.PRAISEFORUM, params, 101, index, praiseNum);
    }

    //取消点赞
    private void DelPraiseForum(final int index, final int praiseNum) {
        // Signed the same way as PraiseForum; code 102 selects the unlike branch in Getsuccess.
        RequestParams params = new RequestParams();
        params.put("data_id", list.get(index).getFid());
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.DELPRAISEFORUM, params, 102, index, praiseNum);
    }


    /**
     * 网络请求POST
     *
     * @param url
     * @param params
     * @param what
     */
    public void Post(String url, RequestParams params, final int what, final int index, final int praiseNum) {
        // A failed request only shows a network-error Toast and leaves the list unchanged.
        asyncHttpClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                /**
                 * 对返回的responseString进行操作
                 */
                JSONObject jsonObject = JSON.parseObject(responseString);
                // The response body is parsed as JSON and passed on together with the request
                // code, row index and starting count.
                Getsuccess(jsonObject, what, index, praiseNum);
            }
        });
    }


    /**
     * 网络请求成功回调方法
     *
     * @param jsonObject
     * @param what
     */
    public void Getsuccess(JSONObject jsonObject, final int what, final int index, final int praiseNum) {
        Log.w("测试", jsonObject + "");
        // Only a reply with status 1 changes anything; other status values and unknown request
        // codes leave the list as it was.
        switch (what) {
            case 101:
                //点赞成功
                if (jsonObject.getIntValue("status") == 1) {
                    list.get(index).setIs_praise(1);
                    // The new count comes from the value captured at click time rather than a
                    // re-read of the bean, so 4 becomes 5.
                    list.get(index).setPraise_num(praiseNum + 1);
                    notifyDataSetChanged();
                }
                break;
            case 102:
                //取消点赞
                if (jsonObject.getIntValue("status") == 1) {
                    list.get(index).setIs_praise(0);
                    // The same captured count minus one, so 5 becomes 4, with is_praise cleared so
                    // the icon and the next click switch back.
                    list.get(index).setPraise_num(praiseNum - 1);
                    notifyDataSetChanged();
                }
                break;
        }
    }
}
