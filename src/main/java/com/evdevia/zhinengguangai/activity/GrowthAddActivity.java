/*
 * Shows the growth record form; the only control wired here is the back arrow, which finishes the
 * screen.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.view.View;

import com.evdevia.zhinengguangai.R;

/**
 * 添加生长记录
 */
public class GrowthAddActivity extends NoBarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_add);
        findViewById(R.id.fanhui).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click reaches the base class first, then fanhui closes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
        }
    }
}
