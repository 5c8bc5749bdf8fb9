/*
 * Loads one user's profile, chosen by the "id" intent extra, and lets the viewer follow or
 * unfollow that user or open related screens. GetUserInfo, AddAttention and DelAttention each sign
 * a request and send it through Post with codes 101, 102 and 103, and Getsuccess switches on that
 * code to decide how to apply the reply. The reply state lives in paricularBean, is_my and
 * is_attention, which onClick reads to choose between follow, unfollow, a refusal toast or the
 * login screen. A failed request swaps in the rlFail panel, and tapping it repeats the profile
 * load.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.bean.ParicularBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * Description 个人主页
 */

public class HomepageActivity extends BarBaseActivity {

    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_guanzhu;

    private String is_attention = "0";//关注 0 为关注 1 为取消关注
    private int is_my = 0;//0 不是自己 1 是自己
    /**
     * User id from the opening intent, sent as user_id; AddAttention, DelAttention and onClick
     * reread the same extra rather than this field.
     */
    private String id;
    /**
     * Created empty in initView so taps before the profile arrives read an empty bean instead of
     * null; replaced by the parsed profile on code 101, and its au_id is updated after a
     * successful follow.
     */
    private ParicularBean paricularBean;
    /**
     * rlSuccess and rlFail are shown one at a time: any reply shows rlSuccess, GetFail shows
     * rlFail.
     */
    private RelativeLayout rlSuccess;
    private RelativeLayout rlFail;
    private LoadingCircle loadingHomepage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        setTitleString("个人主页");
        id = getIntent().getStringExtra("id");
        initView();
        // Views must be bound first, since GetUserInfo shows loadingHomepage right away.
        GetUserInfo();
    }

    private void initView() {
        rlSuccess = (RelativeLayout) findViewById(R.id.rl_success_homepage);
        rlFail = (RelativeLayout) findViewById(R.id.rl_fail_homepage);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        loadingHomepage = (LoadingCircle) findViewById(R.id.loading_homepage);
        // The activity itself is the listener for these views; its onClick dispatches by view id.
        tv_guanzhu.setOnClickListener(this);
        paricularBean = new ParicularBean();
        findViewById(R.id.tv_huati).setOnClickListener(this);
        findViewById(R.id.tv_huodong).setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        // The failure panel works as a retry button for the profile load only.
        rlFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetUserInfo();
            }
        });
    }

    /**
     * Requests the profile with code 101; the spinner stays up until Getsuccess or GetFail hides
     * it.
     */
    private void GetUserInfo() {
        loadingHomepage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);
        params.put("user_id", id);
        // Util.timestamp and Util.sign are shared static fields rewritten before every request.
        // The sign is MD5.getMessageDigest of the token followed by the timestamp digits, e.g.
        // token "abc" and timestamp 1000 give the input "abc1000".
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token",Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.GETUSERINFO, params, 101);
    }

    @Override
    public void Getsuccess(com.alibaba.fastjson.JSONObject response, int what) {
        super.Getsuccess(response, what);
        // Replies with and without a status field go through the same per-code handling; a status
        // of "0" only adds the Util.LOGIN_OTHER toast first. In this half the avatar load runs
        // without an isFinishing check.
        if (response.getString("status")!=null){
            if (response.getString("status").equals("0")){
                ShowToast(Util.LOGIN_OTHER);
            }
            rlSuccess.setVisibility(View.VISIBLE);
            rlFail.setVisibility(View.GONE);
            switch (what) {
                case 101:
                    // The "list" object is round-tripped through JSON text to map it onto
                    // ParicularBean, replacing the previous bean along with its au_id.
                    paricularBean = JSONObject.parseObject(response.getJSONObject("list").toJSONString(), ParicularBean.class);
                    tv_name.setText(paricularBean.getName());
                    tv_content.setText(paricularBean.getSignature());
                    is_my = paricularBean.getIs_my();
                    Glide.with(mContext).load(Util.HOME_URL + paricularBean.getHeader()).centerCrop()

                            .into(iv_icon);
                    // "0" gets the follow label, any other value the unfollow label.
                    is_attention = paricularBean.getIs_attention();
                    if (is_attention.equals("0")) {
                        tv_guanzhu.setText("关注");
                    } else {
                        tv_guanzhu.setText("取消关注");
                    }
                    break;
                case 102:
                    // Status 1 means the follow went through; the returned id is kept as au_id so
                    // a later unfollow can name this follow.
                    if (response.getIntValue("status") == 1) {
                        is_attention = "1";
                        tv_guanzhu.setText("取消关注");
                        paricularBean.setAu_id(response.getString("id"));
                        ShowToast("关注成功");
                    }else {
                        ShowToast("关注失败");
                    }

                    break;
                case 103:
                    if (response.getIntValue("status") == 1) {
                        // au_id is left as it was here; the next successful follow overwrites it.
                        is_attention = "0";
                        tv_guanzhu.setText("关注");
                        ShowToast("取消关注成功");
                    }else {
                        ShowToast("取消关注失败");
                    }
                    break;
            }
        }else {
            rlSuccess.setVisibility(View.VISIBLE);
            rlFail.setVisibility(View.GONE);
            switch (what) {
                case 101:
                    paricularBean = JSONObject.parseObject(response.getJSONObject("list").toJSONString(), ParicularBean.class);
                    tv_name.setText(paricularBean.getName());
                    tv_content.setText(paricularBean.getSignature());
                    is_my = paricularBean.getIs_my();
                    // Skips the Glide load once the activity is finishing.
                    if (!isFinishing()){
                    Glide.with(mContext).load(Util.HOME_URL + paricularBean.getHeader()).centerCrop()

                            .into(iv_icon);}
                    is_attention = paricularBean.getIs_attention();
                    if (is_attention.equals("0")) {
                        tv_guanzhu.setText("关注");
                    } else {
                        tv_guanzhu.setText("取消关注");
                    }
                    break;
                case 102:
                    if (response.getIntValue("status") == 1) {
                        is_attention = "1";
                        tv_guanzhu.setText("取消关注");
                        paricularBean.setAu_id(response.getString("id"));
                        ShowToast("关注成功");
                    }else {
                        ShowToast("关注失败");
                    }

                    break;
                case 103:
                    if (response.getIntValue("status") == 1) {
                        is_attention = "0";
                        tv_guanzhu.setText("关注");
                        ShowToast("取消关注成功");
                    }else {
                        ShowToast("取消关注失败");
                    }
                    break;
            }
        }

        // Runs after every reply code.
        loadingHomepage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Opens the enlarged avatar with the header path; before the profile loads this comes
            // from the empty bean.
            case R.id.iv_icon:
                startActivity(new Intent(mContext, IconActivity.class).putExtra("url", paricularBean.getHeader()));
                break;
            case R.id.tv_guanzhu:
                // An empty Util.UUID counts as not logged in, here and in the cases below, and
                // opens LogInActivity instead.
                if (!Util.UUID.equals("")) {
                    // is_my 1 marks the viewer's own profile, so following is refused; otherwise
                    // is_attention picks AddAttention or DelAttention.
                    if (is_my == 0) {
                        if (is_attention.equals("0")) {
                            AddAttention();
                        } else {
                            DelAttention();
                        }
                    } else {
                        ShowToast("不能关注自己");
                    }
                }else {
                    startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
            case R.id.tv_send:
                if (!Util.UUID.equals("")) {
                    if (is_my == 0) {
                        // Messaging also needs a login and someone else's profile; the name comes
                        // from the loaded bean.
                        startActivity(new Intent(mContext, NewsActivity.class).putExtra("name", paricularBean.getName())
                                .putExtra("id", getIntent().getStringExtra("id") + ""));
                    } else {
                        ShowToast("不能给自己私信");
                    }
                } else {
                    startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
            case R.id.tv_huati:
                if (!Util.UUID.equals("")) {
                    // Topics and events screens get the user id and whatever name tv_name
                    // currently shows.
                    startActivity(new Intent(mContext, OtherTopicsActivity.class).putExtra("id", getIntent().getStringExtra("id")).
                            putExtra("name", tv_name.getText().toString()));
                } else {
                    startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
            case R.id.tv_huodong:
                if (!Util.UUID.equals("")) {
                    startActivity(new Intent(mContext, ParticipationActivity.class).putExtra("id", getIntent().getStringExtra("id")).
                            putExtra("name", tv_name.getText().toString()));
                } else {
                    startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
        }
    }


    //关注
    private void AddAttention() {
        // Sends code 102 with be_user_id from the intent extra, signed the same way as
        // GetUserInfo.
        loadingHomepage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);
        params.put("be_user_id", getIntent().getStringExtra("id"));
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token",Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.ADDATTENTION, params, 102);
    }


    //取消关注
    private void DelAttention() {
        loadingHomepage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // au_id comes from the profile reply or from the last successful follow reply.
        params.put("au_id", paricularBean.getAu_id());
        params.put("uuid", Util.UUID);
        params.put("be_user_id", getIntent().getStringExtra("id"));
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token",Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.DELATTENTION, params, 103);
    }

    @Override
    public void GetFail() {
        // Whichever request failed, the spinner goes and the content is replaced by the retry
        // panel.
        super.GetFail();
        loadingHomepage.setVisibility(View.GONE);
        rlSuccess.setVisibility(View.GONE);
        rlFail.setVisibility(View.VISIBLE);
    }
}
