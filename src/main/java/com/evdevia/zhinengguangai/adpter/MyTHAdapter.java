/*
 * Grid adapter for choosing one image from a folder. Each cell shows a file under mDirPath, and a
 * tap stores the file's full path in Util.arr, sets Util.count to 1 and closes
 * ChoiceImagThActivity.
 */
package com.evdevia.zhinengguangai.adpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.activity.ChoiceImagThActivity;
import com.evdevia.zhinengguangai.utils.ActivityUtil;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyTHAdapter extends CommonAdapter<String> {
    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    public static List<String> mSelectedImage;
    /**
     * 文件夹路径
     */
    private String mDirPath;
    List<String> stringList;

    public MyTHAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        // The selection list is static, so each new adapter replaces it with an empty list shared
        // by all instances.
        mSelectedImage = new ArrayList<String>();
    }

    @Override
    public void convert(final ViewHolder helper, final String item) {
        //设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        //设置no_selected
        helper.setImageResource(R.id.id_item_select, R.drawable.pushinformation);
        //设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        // Clears any tint a recycled cell may still carry from earlier use.
        mImageView.setColorFilter(null);

        // 设置ImageView的点击事件：记录所选图片路径并关闭选择页面
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("===", "aaa");
                // The full path joins the folder and the file name with "/", so "/sdcard/DCIM" and
                // "a.jpg" give "/sdcard/DCIM/a.jpg".
                Util.arr = mDirPath + "/" + item;
                Util.count = 1;
                ActivityUtil.finishActivity(ChoiceImagThActivity.class);
            }
        });
    }

}
