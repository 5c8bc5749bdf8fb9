/*
 * Form screen that sends text to the server in one of two modes, chosen by whether the launching
 * intent carries a "type" extra. Without it, the text is an error report against the item in the
 * "id" extra, posted to Util.ERROR. With it, the text is general feedback posted to Util.FEEDBACK.
 * Both requests use code 101 and share the result handling, which closes the screen on status 1.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * 意见反馈页面
 */
public class OpinionActivity extends BarBaseActivity {
    private EditText ed_content;
    private LoadingCircle loadingOpinion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        // The same "type" check is repeated in initView and onClick, so the title, hint and
        // endpoint always match.
        if (getIntent().getStringExtra("type") == null)
            setTitleString("纠错");
        else
            setTitleString("意见反馈");
        initView();
    }

    private void initView() {
        ed_content = (EditText) findViewById(R.id.ed_content);
        loadingOpinion = (LoadingCircle) findViewById(R.id.loading_opinion);
        if (getIntent().getStringExtra("type") != null)
            ed_content.setHint("");

        findViewById(R.id.bt_baocun).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_baocun:
                if (getIntent().getStringExtra("type") == null)
                    Error();
                else
                    Feedback();
                break;
        }
    }

    private void Feedback() {
        // Only an exactly empty field is rejected; text made of spaces is still sent.
        if (ed_content.getText().toString().equals(""))
            ShowToast("输入的内容不能为空");
        else {
            loadingOpinion.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("uuid", Util.UUID);//设备唯一标识
            params.put("fe_content", ed_content.getText().toString());//反馈内容
            Post(Util.FEEDBACK, params, 101);
        }
    }

    private void Error() {
        if (ed_content.getText().toString().equals(""))
            ShowToast("输入的内容不能为空");
        else {
            loadingOpinion.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("uuid", Util.UUID);//设备唯一标识
            params.put("pl_id", getIntent().getStringExtra("id"));
            params.put("content", ed_content.getText().toString());//反馈内容
            Post(Util.ERROR, params, 101);
        }
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        loadingOpinion.setVisibility(View.GONE);
        // status is first compared as the string "0", which shows Util.LOGIN_OTHER. A status of 1
        // closes the screen. A missing status reads as int 0 through getIntValue and shows the
        // failure toast.
        if ("0".equals(jsonObject.getString("status")))
            ShowToast(Util.LOGIN_OTHER);
        else if (jsonObject.getIntValue("status") == 1) {
            ShowToast("提交成功");
            finish();
        } else ShowToast("提交失败");
    }

    @Override
    public void GetFail() {
        super.GetFail();
        loadingOpinion.setVisibility(View.GONE);
    }
}
