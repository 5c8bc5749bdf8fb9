/*
 * Binds a grid of image files from one folder, where each item is a file name joined to the folder
 * path, and lets the user toggle selection with a mark icon. Chosen full paths are kept in two
 * places, the static mSelectedImage list and the comma-terminated string Util.spare, and each
 * toggle updates both. A new pick is refused when the entries in spare plus ReleaseActivity.imags
 * would exceed 6, and General.setCancelOrDetermine is called after each change.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.ReleaseActivity;
import com.evdevia.zhinengguangai.utils.General;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class MyAdapter extends CommonAdapter<String> {
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static List<String> mSelectedImage;

	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	List<String> stringList;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		// The list is static, so building a new adapter clears the selection seen through every
		// reference to mSelectedImage; Util.spare is not reset here.
		this.mSelectedImage = new ArrayList<String>();
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
	 

		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		// Cleared first because a recycled cell may still be dimmed from a previously selected
		// image.
		mImageView.setColorFilter(null);
		// A selected image stays marked when its cell is bound again.
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// 设置选择按钮的点击事件
		mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mSelectedImage.contains(mDirPath + "/" + item)) {
					// 从已选路径串中移除当前图片
					stringList = new ArrayList<String>();
					// The path is removed from spare by splitting (which drops the trailing empty
					// token), giving each part its comma back, removing the exact entry and
					// joining the rest. Example: "a,b," gives "a," and "b,"; removing "b," leaves
					// "a,".
					String[] spares = Util.spare.split(",");
					for (int i = 0; i < spares.length; i++) {
						stringList.add(spares[i] + ",");
					}
					stringList.remove(mDirPath + "/" + item + ",");
					String path = "";
					for (int i = 0; i < stringList.size(); i++) {
						path += stringList.get(i);
					}
					Util.spare = path;
					mSelectedImage.remove(mDirPath + "/" + item);
					
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
					General.setCancelOrDetermine();
					
				} else {
					// The file is decoded only to confirm it is a readable image; if decoding
					// returns null, nothing changes and the bitmap is not kept.
					Bitmap bitmap = BitmapFactory.decodeFile(mDirPath + "/"
							+ item);
					if (bitmap != null) {
						Util.spare+=mDirPath + "/" + item+",";
						
						String[] p=Util.spare.split(",");
						
						// The path is added first, then counted. Example: spare "a,b," after
						// adding, with 5 images already in ReleaseActivity.imags, gives 2 + 5 = 7
						// > 6, so the path is taken back out with the same split-and-join steps
						// and a toast is shown.
						if (p.length+ReleaseActivity.imags.size()>6) {
							// 超过上限，撤销刚加入的路径
							stringList = new ArrayList<String>();
							String[] spares = Util.spare.split(",");
							for (int i = 0; i < spares.length; i++) {
								stringList.add(spares[i] + ",");
							}
							stringList.remove(mDirPath + "/" + item + ",");
							String path = "";
							for (int i = 0; i < stringList.size(); i++) {
								path += stringList.get(i);
							}
							Util.spare = path;
							Toast.makeText(mContext, "上传图片最多可上传6张",
									Toast.LENGTH_LONG).show();
							
						}else {
							mSelectedImage.add(mDirPath + "/" + item);
							mSelect.setImageResource(R.drawable.pictures_selected);
							mImageView.setColorFilter(Color.parseColor("#77000000"));
						}
						// Called for both outcomes once the image has decoded, including when the
						// pick was refused.
						General.setCancelOrDetermine();	
					}
				}
			}
		});

	}

}
