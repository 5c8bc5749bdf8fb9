/*
 * First step of password recovery. The user enters a phone number, requests a verification code,
 * then passes the number and code on to ModifyPasswordActivity. A code request posts the number to
 * Util.GETFORGETCODE under code 101. A status of 1 starts a 60-second countdown on the request
 * label. isGeting blocks repeat requests from when a valid number is sent until the countdown ends
 * or the request fails. onDestroy cancels any running timer.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * 忘记密码
 */

public class PWDActivity extends NoBarBaseActivity {
    private EditText ed_phone, ed_yanzhengma;
    private TextView tv_huoqu;
    private ImageView iv_queding;
    private LoadingCircle loadingPwd;

    private CountDownTimer countDownTimer;
    /**
     * Set while a code request or its countdown is in progress; cleared by onFinish, by a status
     * other than 1, and by GetF.
     */
    private boolean isGeting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        initView();
    }

    private void initView() {
        iv_queding = (ImageView) findViewById(R.id.iv_queding);
        tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
        ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
        loadingPwd = (LoadingCircle) findViewById(R.id.loading_pwd);

        tv_huoqu.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        iv_queding.setOnClickListener(this);
        findViewById(R.id.rl_fanhui).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_fanhui:
                finish();
                break;
            case R.id.iv_queding:
                // The code is not checked here; it only has to be non-empty, and it travels with
                // the phone number as intent extras.
                if (!ToolClass.isMobileNO(ed_phone.getText().toString()))
                    ShowToast("请输入正确的手机号码");
                else if (ed_yanzhengma.getText().toString().equals(""))
                    ShowToast("验证码不能为空");
                else
                    startActivity(new Intent(mContext, ModifyPasswordActivity.class)
                            .putExtra("phone", ed_phone.getText().toString())
                            .putExtra("code", ed_yanzhengma.getText().toString()));
                break;
            case R.id.tv_huoqu:
                if (!isGeting) {
                    GetRegCode();
                    // 只有请求真正发出时才锁定按钮
                    isGeting = ToolClass.isMobileNO(ed_phone.getText().toString());
                }
                break;
        }
    }

    private void GetRegCode() {
        if (!ToolClass.isMobileNO(ed_phone.getText().toString()))
            ShowToast("请输入正确的手机号码");
        else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            loadingPwd.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("mobile", ed_phone.getText().toString());//手机号
            Post(Util.GETFORGETCODE, params, 101);
        }
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what) {
            case 101:
                if (jsonObject.getIntValue("status") == 1) {
                    ShowToast(jsonObject.getString("msg"));
                    // The timer runs 60000 ms in 1000 ms ticks, and the label shows whole seconds
                    // left; for example, 59999 ms reads as "59s".
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_huoqu.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            tv_huoqu.setText("获取验证码");
                            isGeting = false;
                            // Clearing the field lets onDestroy skip a timer that has already run
                            // out.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        }
                    }.start();
                } else {
                    ShowToast("获取验证码失败,是否没有注册");
                    isGeting = false;
                }
                break;
        }
        // Runs after every reply, so the loader is hidden whatever the status.
        loadingPwd.setVisibility(View.GONE);
    }

    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
        ShowToast(Util.NET_WRONG);
        isGeting = false;
        loadingPwd.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not run against a destroyed screen.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
