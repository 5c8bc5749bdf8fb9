/*
 * A screen with two buttons: iv_shang closes it, and iv_xia opens BotanyTypeActivity on top of it.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdevia.zhinengguangai.R;

public class BotanyNameActivity extends NoBarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_botany_name);
        findViewById(R.id.iv_shang).setOnClickListener(this);
        findViewById(R.id.iv_xia).setOnClickListener(this);
    }

    /**
     * Both buttons were registered with this screen as their listener in onCreate, so their clicks
     * are told apart here by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_shang:
                finish();
                break;
            case R.id.iv_xia:
                startActivity(new Intent(mContext,BotanyTypeActivity.class));
                break;
        }


    }

}
