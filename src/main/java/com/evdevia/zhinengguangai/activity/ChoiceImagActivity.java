/*
 * Lets the user pick images from the folder named by Util.floder and adds them to
 * ReleaseActivity.imags. The chosen paths travel as one comma-separated string in the shared field
 * Util.spare. The General callback registered in onCreate lets the grid adapter ask this screen to
 * switch the title button between 完成 and 取消, tracked in okOrNo. Pressing that button in the 完成
 * state turns each path into an ImageItem, clears Util.spare and closes; the back button opens
 * ChoiceActivity instead.
 */
package com.evdevia.zhinengguangai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.MyAdapter;
import com.evdevia.zhinengguangai.bean.ImageItem;
import com.evdevia.zhinengguangai.utils.General;
import com.evdevia.zhinengguangai.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class ChoiceImagActivity extends Activity implements View.OnClickListener, General.OnCancelOrDetermineer {

	

	private GridView id_gridView;
	private TextView tv_choiceimg_ok;
	private MyAdapter mAdapter;
	// 存放图片
	private List<String> mImgs;
	// 文件夹
	private File mImgDir;
	//0 为 完成 1 为取消
	private int okOrNo=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_imag);
		//设置监听器，进行适配器内的取消完成状态活动通信
		General.setOnCancelOrDetermine(this);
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

		mAdapter = new MyAdapter(getApplicationContext(), mImgs, R.layout.grid_item, mImgDir.getAbsolutePath());
		id_gridView.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.iv_choiceimg_back:
			startActivity(new Intent(ChoiceImagActivity.this, ChoiceActivity.class));
			finish();
			break;

			//标题完成和取消按钮处理方法
		case R.id.tv_choiceimg_ok:
			if (okOrNo==0) {
				// For example, a spare value of "a.jpg,b.png" adds two ImageItems. Clearing spare
				// afterwards keeps the next visit from adding the same paths again.
				String [] path=Util.spare.split(",");
				for (int i = 0; i < path.length; i++) {
					ImageItem imageItem=new ImageItem();
					imageItem.setImagePath(path[i]);
					ReleaseActivity.imags.add(imageItem);
				}
				Util.spare="";
				finish();
			}else {
				finish();
			}
			break;

		default:
			break;
		}
	}
	@Override
	//适配器接口活动状态通信
	public void getCancelOrDetermine() {
		// Whether or not ReleaseActivity already holds images, an empty spare gives 取消 (okOrNo 1)
		// and a non-empty one gives 完成 (okOrNo 0).
		if (ReleaseActivity.imags.size()>0) {
			if (!Util.spare.equals("")) {
				okOrNo=0;
				tv_choiceimg_ok.setText("完成");
			}else {
				okOrNo=1;
				tv_choiceimg_ok.setText("取消");
			}
		}else {
			if (Util.spare.equals("")) {
				okOrNo=1;
				tv_choiceimg_ok.setText("取消");
			
			}else {
				// Splitting a non-empty string always yields at least one element, so this test
				// holds whenever spare is not empty.
				if (Util.spare.split(",").length>0) {
					okOrNo=0;
					tv_choiceimg_ok.setText("完成");
				}
			}
		}
	}

}
