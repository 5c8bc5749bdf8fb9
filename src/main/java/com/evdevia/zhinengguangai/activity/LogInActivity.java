/*
 * Collects a phone number and password and posts them to the login endpoint. On a status of 1 it
 * copies the returned profile into Util's static fields, sets a uuid cookie for the shopping page
 * and closes itself. initView wires the buttons, and the confirm button goes through onClick to
 * Login. Login sends the request with tag 101, which is the case Getsuccess handles. Setting
 * MainActivity.count to 1 is how MainActivity learns, on resume, to rebuild the fragment at index
 * 4 of its list.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.Util;

public class LogInActivity extends NoBarBaseActivity {
    private EditText ed_phone, ed_password;
    private TextView tv_wangji;
    private LoadingCircle loadingLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        initView();
    }

    private void initView() {
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tv_wangji = (TextView) findViewById(R.id.tv_wangji);
        ed_password = (EditText) findViewById(R.id.ed_password);
        loadingLogin = (LoadingCircle) findViewById(R.id.loading_login);
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The confirm button and tv_wangji use this activity as their listener, so their clicks
        // arrive in onClick below; the back and new-user buttons use their own inline listeners.
        findViewById(R.id.iv_queding).setOnClickListener(this);
        findViewById(R.id.tv_new_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogInActivity.this, RegisterActivity.class));
            }
        });
        tv_wangji.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; ids not matched in the switch are ignored
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_queding:
                Login();
                break;
            case R.id.tv_wangji:
                startActivity(new Intent(mContext, PWDActivity.class));
                break;
        }
    }

    private void Login() {
        // The spinner is shown before the request, and Getsuccess or GetF hide it again. Fields
        // are sent exactly as typed, empty ones included.
        loadingLogin.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("username", ed_phone.getText().toString());
        params.put("password", ed_password.getText().toString());
        // Tag 101 routes the reply to the 101 case of Getsuccess.
        Post(Util.LOGIN, params, 101);
    }

    public void syncCookie(Context context, String url) {
        // Only acts when a uuid is known, so an empty Util.UUID leaves cookies unchanged.
        // createInstance must precede CookieSyncManager.getInstance, which throws otherwise, and
        // sync pushes the uuid cookie for url.
        if (!Util.UUID.equals("")) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, "uuid=" + Util.UUID);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        // The spinner is hidden for every tag, before the status is checked.
        loadingLogin.setVisibility(View.GONE);
        switch (what) {
            case 101:
                if (jsonObject.getIntValue("status") == 1) {
                    ShowToast(jsonObject.getString("msg"));
                    // A count of 1 tells MainActivity.onResume to replace its index-4 fragment
                    // with a fresh LogInFragment.
                    MainActivity.count = 1;
                    Util.icon = jsonObject.getString("header");
                    Util.name = jsonObject.getString("name");
                    Util.sig = jsonObject.getString("signature");
                    Util.cityid = jsonObject.getString("city_id");
                    Util.cityname = jsonObject.getString("city");
                    Util.phone = jsonObject.getString("phone");
                    Util.sex = jsonObject.getString("sex");
                    Util.UUID = jsonObject.getString("uuid");
                    Util.token = jsonObject.getString("token");
                    // The typed credentials are kept in Util; MainActivity.onCreate logs in with
                    // Util.zhanghao and Util.mima when both are non-empty.
                    Util.zhanghao = ed_phone.getText().toString();
                    Util.mima = ed_password.getText().toString();
                    syncCookie(mContext, Util.HOME_URL + "Shopping/Index");
                    Util.saveLog(mContext);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    // Either field may hold focus, so the keyboard is hidden against each field's
                    // window token before finish.
                    imm.hideSoftInputFromWindow(ed_phone.getWindowToken(), 0); //强制隐藏键盘
                    imm.hideSoftInputFromWindow(ed_password.getWindowToken(), 0); //强制隐藏键盘
                    finish();
                } else {
                    // Any status other than 1 shows the server's msg and keeps the screen open for
                    // another try.
                    ShowToast(jsonObject.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
        // Only the network message is shown and the spinner hidden; Util fields are left as they
        // were.
        ShowToast(Util.NET_WRONG);
        loadingLogin.setVisibility(View.GONE);
    }
}
