/*
 * Registers an account using a phone number, a password typed twice and an SMS code. GetRegCode
 * asks the server for a code with tag 101, and Register submits the form with tag 102. Getsuccess
 * runs a 60-second countdown on tv_huoqu after a code is sent, and opens the login screen once
 * registration succeeds. onDestroy cancels any countdown still running.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;

public class RegisterActivity extends NoBarBaseActivity {

    private EditText ed_password, ed_querenpassword, ed_phone, ed_yanzhengma;
    private TextView tv_huoqu;
    private CountDownTimer countDownTimer;

    private LoadingCircle loadingRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        tv_huoqu= (TextView) findViewById(R.id.tv_huoqu);
        tv_huoqu.setOnClickListener(this);
        loadingRegister = (LoadingCircle) findViewById(R.id.loading_register);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_querenpassword = (EditText) findViewById(R.id.ed_querenpassword);
        ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //注册
                Register();
            }
        });

        // This listener replaces the one set to the activity above, so taps on tv_huoqu reach only
        // this code.
        tv_huoqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                if (tv_huoqu.getText().toString().equals("获取验证码") ) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    GetRegCode();
                }


            }
        });


    }



    private void GetRegCode() {
        // A phone number rejected by ToolClass.isMobileNO stops the request and shows a toast
        // instead.
        if (!ToolClass.isMobileNO(ed_phone.getText().toString())) {
            ShowToast("请输入正确的手机号码");
        } else {
            loadingRegister.setVisibility(View.VISIBLE);
            RequestParams params=new RequestParams();
            params.put("mobile", ed_phone.getText().toString());
            Post(Util.GETREGCODE,params,101);


        }
    }

    /**
     * Checks run in order and only the first failure is shown: phone format, empty password,
     * length under 6, mismatch with the confirmation, empty code. For example, "12345" typed in
     * both password fields fails the length check, so the mismatch check is never reached.
     */
    private void Register() {
        if (!ToolClass.isMobileNO(ed_phone.getText().toString())) {
            ShowToast("请输入正确的手机号码");
        } else if (ed_password.getText().toString().equals("")) {
            ShowToast("密码不能为空");
        } else if (ed_password.getText().toString().length() < 6) {
            ShowToast("密码不能少于6位数");
        } else if (!ed_password.getText().toString().equals(ed_querenpassword.getText().toString())) {
            ShowToast("两次输入的密码不一致");
        } else if (ed_yanzhengma.getText().toString().equals("")) {
            ShowToast("验证码不能为空");
        } else {
            loadingRegister.setVisibility(View.VISIBLE);
            RequestParams params=new RequestParams();
            // The phone number doubles as the username.
            params.put("username", ed_phone.getText().toString());
            params.put("password", ed_password.getText().toString());
            params.put("code", ed_yanzhengma.getText().toString());
            Post(Util.REGISTER,params,102);

        }

    }


    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what){
            // The countdown starts only when status is 1. Any other status shows a fixed failure
            // message and leaves the button usable at once.
            case 101://验证码
                if (jsonObject.getIntValue("status") == 1) {
                    //发送验证码成功,修改文本内容, 倒计时
                    ShowToast(jsonObject.getString("msg"));
                    //开始倒计时
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division rounds down, so 45,500 ms remaining shows "45s".
                            tv_huoqu.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            tv_huoqu.setText("获取验证码");
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        }
                    }.start();
                } else {
                    ShowToast("获取失败，是否已注册");
                }
                break;

            case 102://注册
                // On success the login screen opens and this screen finishes, so back does not
                // return to the form. On failure the server's msg is shown.
                if (jsonObject.getIntValue("status") == 1) {
                    ShowToast("注册成功");
                    startActivity(new Intent(mContext,LogInActivity.class));
                    finish();
                } else {
                    ShowToast(jsonObject.getString("msg"));
                }
                break;

        }
        // Hidden after both cases, whether they succeed or fail.
        loadingRegister.setVisibility(View.GONE);
    }

    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
        ShowToast(Util.NET_WRONG);
        loadingRegister.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the label of this destroyed screen.
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
