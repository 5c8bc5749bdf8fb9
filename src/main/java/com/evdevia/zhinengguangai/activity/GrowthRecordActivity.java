/*
 * Shows growth records through a GrowthRecordAdpter that is built from the context alone, with no
 * request or data list here. Taps on back and add go to onClick, which calls super.onClick first
 * and then either finishes or opens GrowthAddActivity.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.GrowthRecordAdpter;

/**
 * 生长记录表
 */
public class GrowthRecordActivity extends NoBarBaseActivity {
    private ListView lv_list;
    private GrowthRecordAdpter growthRecordAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_record);
        lv_list = (ListView) findViewById(R.id.lv_list);

        // Both views use this activity as their listener, so onClick tells them apart by id.
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
        growthRecordAdpter = new GrowthRecordAdpter(mContext);
        lv_list.setAdapter(growthRecordAdpter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.rl_add:
                startActivity(new Intent(mContext,GrowthAddActivity.class));
                break;
        }

    }
}
