/*
 * Shows a comment list under a fixed title, backed by a CommentDtaailsAdpter built from the
 * context alone, and an evaluate button that opens a prompt dialog. onCreate calls initView to
 * find the views, then initData to attach the adapter and the click listener. showPicDialog builds
 * an AlertDialog, shows it, then replaces its window content with the comment_tishikuang layout
 * stretched to the display width.
 */
package com.evdevia.zhinengguangai.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.CommentDtaailsAdpter;

/**
 * 评价详情页面
 */
public class CommentDetailsActivity extends BarBaseActivity {

	// 评论列表控件
	private ListView lv_list;

	// 评价按钮
	private TextView tv_pingjia;

	private AlertDialog picDialog;
	private CommentDtaailsAdpter commentDtaailsAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_details);
		setTitleString("南方多栽植十月方案");
		initView();
		initData();
	}

	private void initData() {
		commentDtaailsAdpter = new CommentDtaailsAdpter(mContext);
		lv_list.setAdapter(commentDtaailsAdpter);
		// This relies on initView having run first; otherwise tv_pingjia would still be null.
		tv_pingjia.setOnClickListener(this);
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_pingjia:
			showPicDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 评论成功后提示
	 */
	private void showPicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Each click builds a new dialog and overwrites picDialog. The window is set up only after
		// show(), once the dialog exists on screen.
		picDialog = builder.create();
		picDialog.show();
		Window window = picDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		View v = View.inflate(this, R.layout.comment_tishikuang, null);
		picDialog.setCanceledOnTouchOutside(true);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// Copying the display width into the window attributes makes the prompt span the full
		// screen width.
		lParams.width = display.getWidth();
		window.setAttributes(lParams);
		window.setContentView(v);

	}
}
