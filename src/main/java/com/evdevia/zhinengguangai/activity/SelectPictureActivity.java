/*
 * Shows a picture chosen from the camera or from ChoiceActivity in iv_icon and keeps its path;
 * iv_xia opens BotanyNameActivity and iv_shang closes the screen. Tapping the picture opens
 * SelectPicPopupWindow, whose buttons are handled by itemsOnClick. A camera shot comes back in
 * onActivityResult through cameraFile, which is kept across recreation in the saved state. An
 * album choice comes back through Util.count and Util.arr, read in onResume.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.SelectPicPopupWindow;
import com.evdevia.zhinengguangai.utils.Util;

import java.io.File;

public class SelectPictureActivity extends NoBarBaseActivity {

    private ImageView iv_icon;
    private File cameraFile;
    private String path;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private final int GETPIC = 0;
    private SelectPicPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file a photo is being taken into, when the screen was made again meanwhile.
        if (savedInstanceState != null)
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        setContentView(R.layout.activity_select_picture);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // The listener is this activity, whose onClick passes each click to the base class first.
        iv_icon.setOnClickListener(this);
        findViewById(R.id.iv_shang).setOnClickListener(this);
        findViewById(R.id.iv_xia).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_icon:
                menuWindow = new SelectPicPopupWindow(mContext, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_shang:
                finish();
                break;
            case R.id.iv_xia:
                startActivity(new Intent(mContext, BotanyNameActivity.class));
                break;
            default:
                break;
        }
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each shot gets a new timestamped file in the app's external cache, and
                    // Uri.fromFile hands its location to the camera app.
                    cameraFile = new File(getExternalCacheDir(),"headimage2"+System.currentTimeMillis()+".png");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent,GETPIC);
                    break;
                case R.id.btn_pick_photo:
                    Intent getAlbum = new Intent(mContext, ChoiceActivity.class);
                    // oin "1" is passed to ChoiceActivity, unlike the "0" from ReleaseActivity.
                    getAlbum.putExtra("oin","1");
                    startActivity(getAlbum);
                    break;
                default:
                    break;
            }
        }
    };

    protected void onResume() {
        super.onResume();
        // Util.count 1 marks an album choice in Util.arr that hasn't been shown yet; resetting it
        // to 0 means the same choice is loaded only once.
        if (Util.count == 1) {
            Util.count = 0;
            path = "";
            path = Util.arr;
            Glide.with(mContext).load(Util.arr).centerCrop().into(iv_icon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==GETPIC){
            try {
                // The file's existence is the test for a finished shot, since resultCode isn't
                // checked.
                if (cameraFile.getAbsolutePath()!=null&& cameraFile.exists()) {
                    Glide.with(mContext).load(cameraFile.getAbsolutePath()).centerCrop().into(iv_icon);
                    path = cameraFile.getAbsolutePath();
                }
            }catch (Exception e){
                Log.e("上传图片异常",""+e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the file the camera is writing into.
        outState.putSerializable("cameraFile", cameraFile);
    }
}
