/*
 * Signed-in profile page. onResume redraws the avatar, name and signature from Util's static user
 * fields, so changes made elsewhere show on return, and each entry row starts its own screen.
 * Unread posts a signed request and stores the count in unread. showUnread writes the count to the
 * 私信 label whenever the view exists, so the reply and initView may come in either order.
 */
package com.evdevia.zhinengguangai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.CollectionActivity;
import com.evdevia.zhinengguangai.activity.EditAddressActivity;
import com.evdevia.zhinengguangai.activity.IntegralActivity;
import com.evdevia.zhinengguangai.activity.ModifyActivity;
import com.evdevia.zhinengguangai.activity.MyConversationActivity;
import com.evdevia.zhinengguangai.activity.NearbyActivity;
import com.evdevia.zhinengguangai.activity.ParticipationActivity;
import com.evdevia.zhinengguangai.activity.ParticularActivity;
import com.evdevia.zhinengguangai.activity.SetAcitvity;
import com.evdevia.zhinengguangai.activity.SiXinActivity;
import com.evdevia.zhinengguangai.utils.BaseFragment;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import org.apache.http.Header;

/**
 * 我的, signed in: the profile and the entries into the user's own screens.
 */
public class LogInFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_icon;
    private TextView tv_name, tv_sig, tv_sixin;
    // Unread messages; Unread() may answer before the view exists, so the count is kept here.
    private int unread = 0;
    /**
     * One HTTP client for this fragment; each Unread call posts through it.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_log_in, null);
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_sig = (TextView) rootView.findViewById(R.id.tv_sig);
        tv_sixin = (TextView) rootView.findViewById(R.id.tv_sixin);
        iv_icon.setOnClickListener(this);
        tv_sixin.setOnClickListener(this);
        rootView.findViewById(R.id.tv_modify).setOnClickListener(this);
        rootView.findViewById(R.id.tv_topic).setOnClickListener(this);
        rootView.findViewById(R.id.tv_activity).setOnClickListener(this);
        rootView.findViewById(R.id.tv_particular).setOnClickListener(this);
        rootView.findViewById(R.id.tv_nearby).setOnClickListener(this);
        rootView.findViewById(R.id.tv_collection).setOnClickListener(this);
        rootView.findViewById(R.id.tv_integral).setOnClickListener(this);
        rootView.findViewById(R.id.tv_address).setOnClickListener(this);
        rootView.findViewById(R.id.tv_set).setOnClickListener(this);
        // Shows any count that arrived before the view was built.
        showUnread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Util.icon is a path relative to HOME_URL; centerCrop fills the view and crops what does
        // not fit.
        Glide.with(getActivity()).load(Util.HOME_URL + Util.icon).centerCrop().into(iv_icon);//头像
        // Read on every resume, so a change to Util.name or Util.sig made on another screen
        // appears on return.
        tv_name.setText(Util.name);
        tv_sig.setText(Util.sig);
    }

    /**
     * Asks for the number of unread messages and shows it on the 私信 entry.
     */
    public void Unread() {
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);
        // The timestamp and sign go into Util's shared fields and overwrite what they held. The
        // sign is the token followed by the time in milliseconds; for example, token "ab" at 1000
        // gives the string "ab1000", which is then hashed.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token", Util.token);
        // getBytes uses the platform default charset, UTF-8 on Android. The plain token is sent
        // alongside its hash with the timestamp.
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        client.post(Util.UNREAD, params, new TextHttpResponseHandler() {
            // A failure leaves unread and the label as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The handler's callbacks are posted back to the thread that made the request,
                // here the main thread, so showUnread may update the view.
                JSONObject jsonObject = JSON.parseObject(responseString);
                // status "0": signed in elsewhere, nothing is shown.
                if (jsonObject.getIntValue("status") == 1) {
                    // getIntValue gives 0 for a missing count, which shows the plain label.
                    unread = jsonObject.getIntValue("count");
                } else {
                    // Any status other than 1 clears a count shown earlier.
                    unread = 0;
                }
                showUnread();
            }
        });
    }

    private void showUnread() {
        // No view yet: initView shows the count once it exists.
        if (tv_sixin == null) {
            // Returns quietly; initView shows the stored count once it runs.
            return;
        }
        // For example, 3 gives "私信(3)", while 0 or a negative value shows plain 私信.
        tv_sixin.setText(unread > 0 ? "私信(" + unread + ")" : "私信");
    }

    @Override
    public void onClick(View v) {
        // The avatar and tv_modify fall through to the same profile editor; the other rows each
        // open one screen.
        switch (v.getId()) {
            case R.id.iv_icon:
            case R.id.tv_modify:
                //编辑资料
                startActivity(new Intent(getActivity(), ModifyActivity.class));
                break;
            case R.id.tv_topic:
                //我的话题
                startActivity(new Intent(getActivity(), MyConversationActivity.class));
                break;
            case R.id.tv_activity:
                //我的活动: without "id" it lists my own
                startActivity(new Intent(getActivity(), ParticipationActivity.class));
                break;
            case R.id.tv_particular:
                //我的关注
                startActivity(new Intent(getActivity(), ParticularActivity.class));
                break;
            case R.id.tv_sixin:
                //私信
                startActivity(new Intent(getActivity(), SiXinActivity.class));
                break;
            case R.id.tv_nearby:
                //附近的人
                startActivity(new Intent(getActivity(), NearbyActivity.class));
                break;
            case R.id.tv_collection:
                //我的收藏
                startActivity(new Intent(getActivity(), CollectionActivity.class));
                break;
            case R.id.tv_integral:
                //我的积分
                startActivity(new Intent(getActivity(), IntegralActivity.class));
                break;
            case R.id.tv_address:
                //收货地址
                startActivity(new Intent(getActivity(), EditAddressActivity.class));
                break;
            case R.id.tv_set:
                //设置
                startActivity(new Intent(getActivity(), SetAcitvity.class));
                break;
        }
    }
}
