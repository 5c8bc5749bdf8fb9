/*
 * Displays one image: the relative path passed as the "url" extra is appended to Util.HOME_URL and
 * loaded by Glide into iv_icon.
 */
package com.evdevia.zhinengguangai.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * Description 头像放大
 */
public class IconActivity extends NoBarBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon);
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        Glide.with(mContext).load(Util.HOME_URL + getIntent().getStringExtra("url")).into(iv_icon);
    }
}
