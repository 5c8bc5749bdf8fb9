/*
 * Shows the static about page from activity_guanyu, with the bar title set to "关于".
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;

import com.evdevia.zhinengguangai.R;

public class GuanyuActivity extends BarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu);
        setTitleString("关于");
    }
}
