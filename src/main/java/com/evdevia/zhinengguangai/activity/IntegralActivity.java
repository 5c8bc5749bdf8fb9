/*
 * Fetches the user's point total once on create and shows it as text, with a spinner covering the
 * request until a reply or failure arrives. The request is signed from the shared Util token and
 * timestamp like the other screens.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * Description  我的积分
 */
public class IntegralActivity extends BarBaseActivity {

    private LoadingCircle loadingIntegral;
    private TextView tv_jifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        setTitleString("我的积分");
        initView();
        GetIntegral();
    }

    private void initView() {
        loadingIntegral = (LoadingCircle) findViewById(R.id.loading_integral);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
    }

    private void GetIntegral() {
        loadingIntegral.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("uuid", Util.UUID);
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        params.put("timestamp", Util.timestamp);
        params.put("token",Util.token);
        params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.GETINTGRAL,params,101);
    }

    @Override
    public void Getsuccess(JSONObject response, int what) {
        super.Getsuccess(response, what);
        // Any status field is treated as a session problem: only the Util.LOGIN_OTHER toast is
        // shown and the total is not updated.
        if (response.getString("status")!=null){
            ShowToast(Util.LOGIN_OTHER);
        }else {
        // The value is shown as returned with the unit appended, e.g. "120" becomes "120积分"; a
        // missing field gives "null积分".
        tv_jifen.setText(response.getString("integral") + "积分");}
        loadingIntegral.setVisibility(View.GONE);
    }

    @Override
    public void GetFail() {
        super.GetFail();
        // On failure only the spinner is hidden; tv_jifen keeps whatever it showed.
        loadingIntegral.setVisibility(View.GONE);

    }
}
