/*
 * Lists every folder on external storage that holds .jpg, .png or .jpeg files, and on a tap hands
 * the chosen folder to one of two picture screens and closes itself. onCreate reads the mode,
 * builds the list over floders, and starts a background thread that walks the storage tree
 * recursively. The results are added on the UI thread in one batch, with a toast when none were
 * found.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.CommonAdapter;
import com.evdevia.zhinengguangai.bean.ImageFloder;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.utils.ViewHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择相册：列出存储卡上含图片的文件夹。"oin" 为 "0" 时进入多选 ChoiceImagActivity，
 * 为 "1" 时进入单选 ChoiceImagThActivity。
 */
public class ChoiceActivity extends NoBarBaseActivity {

    /**
     * The picture screens reopen this one on back without "oin", so the last one given is kept.
     */
    private static String oin = "0";

    private ListView lv_floder;
    /**
     * Changed only on the UI thread after the scan; the adapter reads it directly, so every change
     * must be followed by notifyDataSetChanged.
     */
    private List<ImageFloder> floders;
    private CommonAdapter<ImageFloder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        if (getIntent().getStringExtra("oin") != null) {
            oin = getIntent().getStringExtra("oin");
        }
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_choice_back).setOnClickListener(this);
        lv_floder = (ListView) findViewById(R.id.lv_floder);
        floders = new ArrayList<>();
        adapter = new CommonAdapter<ImageFloder>(mContext, floders, R.layout.choice_floder_item) {
            @Override
            public void convert(ViewHolder helper, ImageFloder item) {
                // The thumbnail is the alphabetically first picture, as chosen by scan.
                helper.setImageByUrl(R.id.iv_floder_first, item.getFirstImagePath());
                ((TextView) helper.getView(R.id.tv_floder_name)).setText(item.getName());
                ((TextView) helper.getView(R.id.tv_floder_count)).setText(item.getCount() + "张");
            }
        };
        lv_floder.setAdapter(adapter);
        lv_floder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picture screen reads the folder from this static field, so it is set before
                // startActivity.
                Util.floder = floders.get(position);
                if (oin.equals("1")) {
                    startActivity(new Intent(mContext, ChoiceImagThActivity.class));
                } else {
                    startActivity(new Intent(mContext, ChoiceImagActivity.class));
                }
                // Finishing keeps this screen out of the back stack, and each relaunch scans the
                // storage again.
                finish();
            }
        });
    }

    /**
     * Walks the external storage off the main thread, then shows the folders found.
     */
    private void initData() {
        // Read on the main thread and captured by the thread, so the walk itself runs entirely off
        // it.
        final File root = Environment.getExternalStorageDirectory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results collect in a local list rather than in floders, so the adapter's list is
                // never touched from the background thread.
                final List<ImageFloder> found = new ArrayList<>();
                scan(root, found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floders.addAll(found);
                        adapter.notifyDataSetChanged();
                        // The empty case still leaves an empty list on screen and only adds the
                        // toast.
                        if (floders.size() == 0) {
                            ShowToast("没有找到图片");
                        }
                    }
                });
            }
        }).start();
    }

    //找出含有图片的文件夹（与图片页相同的后缀）
    private void scan(File dir, List<ImageFloder> found) {
        // Only names directly in this folder are matched, not those in subfolders. endsWith is
        // case-sensitive, so "IMG.JPG" is not counted.
        String[] images = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg");
            }
        });
        // list returns null when the folder can't be read. A folder without pictures adds nothing,
        // but it is still searched below.
        if (images != null && images.length > 0) {
            // Sorting fixes which name comes first; for example {"b.png", "a.jpg"} gives a.jpg as
            // the thumbnail.
            Arrays.sort(images);
            ImageFloder floder = new ImageFloder();
            floder.setDir(dir.getAbsolutePath());
            floder.setFirstImagePath(dir.getAbsolutePath() + "/" + images[0]);
            floder.setCount(images.length);
            found.add(floder);
        }
        File[] children = dir.listFiles();
        // listFiles is null for an unreadable folder, which ends that branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden folders, whose names start with ".", are skipped together with everything
            // under them; plain files are never recursed into.
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                scan(child, found);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_choice_back:
                finish();
                break;
        }
    }
}
