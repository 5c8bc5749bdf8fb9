/*
 * Previews the images in the folder named by Util.floder in a grid backed by MyTHAdapter, listing
 * only .jpg, .png and .jpeg names. The back button opens ChoiceActivity and closes this screen.
 * initViewUrl hands a chosen image URL to other code through the shared static fields Util.arr and
 * Util.count rather than through an intent or a result.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.MyTHAdapter;
import com.evdevia.zhinengguangai.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

/**
 * 选择图库预览页面
 */
public class ChoiceImagThActivity extends NoBarBaseActivity implements View.OnClickListener {

	private GridView id_gridView;
	private TextView tv_choiceimg_ok;
	private MyTHAdapter mAdapter;
	// 存放图片
	private List<String> mImgs;
	// 文件夹
	private File mImgDir;
	//0 为 完成 1 为取消
	private int okOrNo=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_imag_th);
		initView();
		initData();
	}

	public void initView() {
		id_gridView = (GridView) findViewById(R.id.id_gridView);
		findViewById(R.id.iv_choiceimg_back).setOnClickListener(this);
		tv_choiceimg_ok = (TextView) findViewById(R.id.tv_choiceimg_ok);
		tv_choiceimg_ok.setOnClickListener(this);
	}

	public void initData() {
		//实例化文件夹
		mImgDir = new File(Util.floder.getDir());
		//将文件夹下的所有图片名包装成集合
		mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg") || filename.endsWith(".png")
						|| filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		}));

		// The adapter gets the bare file names plus the folder's absolute path.
		mAdapter = new MyTHAdapter(getApplicationContext(), mImgs, R.layout.gridth_item, mImgDir.getAbsolutePath());
		id_gridView.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_choiceimg_back:
			startActivity(new Intent(ChoiceImagThActivity.this, ChoiceActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	public void initViewUrl(String url) {
		
		
		// Setting count to 1 alongside arr marks that one URL is now stored.
		Util.arr=url;
		Util.count=1;
		
		
	}
}
