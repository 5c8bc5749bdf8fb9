/*
 * Shows the activity_my_flower_release layout and nothing else; it sets no title, listeners or
 * requests and holds no state.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.evdevia.zhinengguangai.R;

/**
 * 我发布的
 */
public class MyFlowerReleaseActivity extends ActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_flower_release);
    }
}
