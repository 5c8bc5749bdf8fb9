/*
 * Shows the crop type step of a setup flow: the upper arrow closes this screen and the lower arrow
 * opens the planting mode screen, after the base class has first seen each click.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdevia.zhinengguangai.R;

/**
 * 作物类型页
 */
public class BotanyTypeActivity extends NoBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_botany_type);

		findViewById(R.id.iv_shang).setOnClickListener(this);
		findViewById(R.id.iv_xia).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_shang:
			finish();
			break;

		case R.id.iv_xia:
			startActivity(new Intent(mContext, CroppingPatternActivity.class));
			break;

		default:
			break;
		}
	}

}
