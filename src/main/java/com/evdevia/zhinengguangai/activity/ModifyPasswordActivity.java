/*
 * Sets a new password after a verification step. It checks that the password has at least six
 * characters and matches the confirmation field. It then posts the phone and code passed in the
 * Intent to FORGETEDITPWD with request code 101. On status 1 it saves the new password through
 * Util, closes PWDActivity, ModifyActivity and itself; otherwise it shows the server's msg.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.ActivityUtil;
import com.evdevia.zhinengguangai.utils.Util;

public class ModifyPasswordActivity extends NoBarBaseActivity {
    private EditText ed_password, ed_querenpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    private void initView() {
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_querenpassword = (EditText) findViewById(R.id.ed_querenpassword);
        findViewById(R.id.iv_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetEditPwd();
            }
        });
        findViewById(R.id.rl_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void ForgetEditPwd() {
        // The length rule is checked first, so too short input shows only the six-character
        // message.
        if (ed_password.getText().toString().length() >= 6) {
            if (ed_password.getText().toString().equals("")) {
                ShowToast("输入的不能为空");
            } else if (!ed_password.getText().toString().equals(ed_querenpassword.getText().toString())) {
                ShowToast("两次输入的密码不一致");
            } else {
                RequestParams params = new RequestParams();
                // username is added only when the starting Intent carried a phone extra; code is
                // sent as received.
                if (getIntent().getStringExtra("phone") != null) {
                    params.put("username", getIntent().getStringExtra("phone"));
                }
                params.put("password", ed_querenpassword.getText().toString());
                params.put("code", getIntent().getStringExtra("code"));
                Post(Util.FORGETEDITPWD, params, 101);
            }
        } else {
            ShowToast("输入的密码必须6位及6位以上");
        }
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what) {
            case 101:
                if (jsonObject.getIntValue("status") == 1) {
                    // The new password is stored in Util.mima and then persisted by Util.saveLog
                    // before the screens close.
                    Util.mima = ed_querenpassword.getText().toString();
                    Util.saveLog(mContext);
                    ShowToast("修改成功");
                    // Finishing the earlier screens returns the user past the whole password and
                    // profile flow, not to the previous step.
                    ActivityUtil.finishActivity(PWDActivity.class);
                    ActivityUtil.finishActivity(ModifyActivity.class);
                    finish();
                } else {
                    ShowToast(jsonObject.getString("msg"));
                }
        }
    }
}
