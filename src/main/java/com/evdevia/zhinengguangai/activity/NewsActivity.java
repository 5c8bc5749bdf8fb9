/*
 * Sends one private message to the user whose id came in the Intent, and titles the screen with
 * the Intent's name extra. The button hides the soft keyboard and calls PushMessage, which posts
 * the typed text signed with the token and a timestamp. Getsuccess then reports the result. A
 * status of 1 sets MainActivity.count to 1, shows success and closes the screen; status "0" shows
 * LOGIN_OTHER, and anything else shows failure.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * 私信
 */
public class NewsActivity extends BarBaseActivity {
    private EditText ed_content;
    private Button bt_baocun;
    private LoadingCircle loadingNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitleString(getIntent().getStringExtra("name"));
        initView();
    }

    private void initView() {
        ed_content = (EditText) findViewById(R.id.ed_content);
        bt_baocun = (Button) findViewById(R.id.bt_baocun);
        loadingNews = (LoadingCircle) findViewById(R.id.loading_news);
        bt_baocun.setOnClickListener(new View.OnClickListener() {
            // The keyboard is hidden through the window token of the currently focused view before
            // the request is sent.
            @Override
            public void onClick(View view) {
                ((InputMethodManager) NewsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(NewsActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                PushMessage();
            }
        });
    }

    /*
        *  发送私信
        * */
    private void PushMessage() {
        loadingNews.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("uuid", Util.UUID);//用户uuid
        // accept_id and the screen title both come from the Intent that opened this screen. The
        // text is sent as typed, even if empty.
        requestParams.put("accept_id", getIntent().getStringExtra("id"));//    发送给谁的id

        requestParams.put("me_content", ed_content.getText().toString());//私信内容
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        requestParams.put("timestamp", Util.timestamp);
        requestParams.put("token", Util.token);
        requestParams.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.PUSHMESSAGE, requestParams, 101);
    }

    @Override
    public void Getsuccess(JSONObject object, int what) {
        super.Getsuccess(object, what);
        // Status "0" is checked as a string first; other statuses are then read as an integer,
        // where only 1 counts as sent.
        if (object.getString("status") != null) {
            if (object.getString("status").equals("0")) {
                ShowToast(Util.LOGIN_OTHER);
            } else {
                if (object.getIntValue("status") == 1) {
                    MainActivity.count = 1;
                    ShowToast("发送成功");
                    finish();
                } else {
                    // On failure the screen stays open and the typed text is kept, so the message
                    // can be sent again.
                    ShowToast("发送失败");

                }
            }
        } else {
            if (object.getIntValue("status") == 1) {
                MainActivity.count = 1;
                ShowToast("发送成功");
                finish();
            } else {
                ShowToast("发送失败");

            }
        }
        loadingNews.setVisibility(View.GONE);
    }
}
