/*
 * Lets the user write a forum post with pictures and tags, then sends it as a signed request.
 * Pictures come from the camera or from static imags. onStart rebuilds the horizontal strip urls
 * from imags plus an add-slot placeholder, and tapping the placeholder opens a bottom popup. Tags
 * live in the static strings list, whose first entry is the add button, and a label left in the
 * static lable is appended on resume. On confirm, trendPublish fills params on a worker thread
 * while compressImage counts finished pictures; handler1 adds timestamp, token and sign on the
 * main thread and posts once count matches the picture total.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.HorizontalListAdapter;
import com.evdevia.zhinengguangai.bean.ImageItem;
import com.evdevia.zhinengguangai.fragment.FlowersFragment;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;
import com.evdevia.zhinengguangai.widget.SourcePanel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseActivity extends NoBarBaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    private SourcePanel hl_release_list;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private EditText et_release_title;
    private EditText et_release_content;
    private HorizontalListAdapter horizontalListAdapter;
    //存放返回的图片路径
    public static List<ImageItem> urls;
    //定义状态，判断点击图片是释放图片
    public static int statuse = 0;
    //接收标签返回值
    public static String lable = "";
    public static List<String> strings;
    public static List<ImageItem> imags;
    private View view_v;
    /**
     * Shown while publishing. Hidden again in Getsuccess, in GetF, and when Util.UUID is empty.
     */
    private LoadingCircle loadingRelease;
    private TagFlowLayout tagflowlayout;
    TagAdapterE tagAdapterE;
    private File cameraFile;
    /**
     * Intent extra "type"; Getsuccess compares it with Util.TYPE_MYGARDEN to choose which screen's
     * count flag to set.
     */
    private String type;
    /**
     * Built in trendPublish and then filled by both the picture thread and handler1, so it must
     * exist before either runs.
     */
    private RequestParams params;
    /**
     * Number of pictures compressed into params so far; compressImage raises it and handler1 sets
     * it back to 0 once it equals the picture total.
     */
    private int count;
    private ImageView iv_queding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_flower_release);
        type = getIntent().getStringExtra("type");
        initView();
        Init();
    }

    /**
     * Resets the static lists on each creation, so tags and pictures from an earlier screen don't
     * carry over. strings starts with the add-tag entry at index 0, which TagAdapterE treats as a
     * button.
     */
    private void initView() {
        imags = new ArrayList<ImageItem>();
        strings = new ArrayList<String>();
        strings.add("添加标签");
        urls = new ArrayList<>();
        loadingRelease = (LoadingCircle) findViewById(R.id.loading_release);
        tagflowlayout = (TagFlowLayout) findViewById(R.id.tagflowlayout);
        hl_release_list = (SourcePanel) findViewById(R.id.sp_release);
        et_release_content = (EditText) findViewById(R.id.et_release_content);
        // The adapter keeps this urls list object, so showPictures clears and refills it in place
        // rather than replacing it.
        horizontalListAdapter = new HorizontalListAdapter(mContext, urls);
        iv_queding = (ImageView) findViewById(R.id.iv_queding);
        iv_queding.setOnClickListener(this);
        hl_release_list.setAdapter(horizontalListAdapter);
        findViewById(R.id.iv_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hl_release_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // A non-zero statuse swallows one tap and is reset to 0. Only with statuse 0 does
                // tapping the placeholder slot open the picture popup.
                if (statuse == 0) {
                    if (urls.get(position).getImagePath().equals("默")) {
                        ll_popup.startAnimation(AnimationUtils.loadAnimation(ReleaseActivity.this,
                                R.anim.activity_translate_in));
                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    statuse = 0;
                }
            }
        });
        tagAdapterE = new TagAdapterE(strings);
        tagflowlayout.setAdapter(tagAdapterE);
    }

    protected void onResume() {
        super.onResume();
        // lable is a one-shot hand-off: a non-empty value is added as a tag and then cleared, so a
        // later resume doesn't add it again.
        if (!lable.equals("")) {
            strings.add(lable);
            tagAdapterE.notifyDataChanged();
            lable = "";
        }
    }

    /**
     * Builds the bottom popup whose camera, album and cancel entries and backdrop all route to
     * onClick. pop and ll_popup must exist before the strip's item listener runs, since it
     * animates ll_popup and shows pop.
     */
    public void Init() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background for outside touches to dismiss it on older platform
        // versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        view.findViewById(R.id.parent).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this in onStart makes the strip match imags each time the screen comes back from
        // another activity.
        showPictures();
    }

    /** Rebuilds the strip urls from imags, with the add-slot placeholder while fewer than 6. */
    private void showPictures() {
        // removeAll(urls) empties the list in place, keeping the instance the adapter holds.
        urls.removeAll(urls);
        urls.addAll(imags);
        if (!urls.contains("默") && urls.size() < 6) {
            ImageItem imageItem = new ImageItem();
            imageItem.setImagePath("默");
            urls.add(imageItem);
        }
        horizontalListAdapter.notifyDataSetChanged();
    }

    /**
     * Real picture paths for the current publish. The worker thread reads them, and handler1
     * compares their count with count.
     */
    List<ImageItem> imageItems;

    /**
     * Empty content only shows a toast. Otherwise the placeholder is dropped from the picture
     * list, and a default tag is added when only the add-tag entry exists. The request is then
     * started; with an empty Util.UUID the spinner is hidden and nothing is sent.
     */
    private void trendPublish() {
        if (et_release_content.getText().toString().equals("")) {
            ShowToast("内容不能为空");
        } else {
            imageItems = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                if (!urls.get(i).getImagePath().equals("默")) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(urls.get(i).getImagePath());
                    imageItems.add(imageItem);
                }
            }
            if (strings.size() == 1) {
                strings.add("答疑解惑");
            }
            loadingRelease.setVisibility(View.VISIBLE);
            String leble = "";
            params = new RequestParams();
            params.put("uuid", Util.UUID);
            if (Util.UUID != "" && !Util.UUID.equals("")) {
                // Tags are joined from index 1, skipping the add-tag entry, each followed by a
                // comma: strings [添加标签, A, B] gives "A,B,".
                for (int i = 1; i < strings.size(); i++) {
                    leble += strings.get(i) + ",";
                }
                params.put("fo_label", leble);
                params.put("fo_content", et_release_content.getText().toString());
                if (imageItems.size() != 0) {
                    // Resizing and compressing run off the main thread; the pictures go into
                    // params as file1, file2 and so on, in list order.
                    new Thread(new Runnable() {// 开启线程
                        @Override
                        public void run() {
                            for (int i = 0; i < imageItems.size(); i++) {
                                params.put("file" + (i + 1), resizeBitmap(imageItems.get(i).getImagePath(), 720),
                                        "temp.jpg", "image/jpeg");
                            }
                            // One message once every picture is in the request.
                            Message message = new Message();
                            message.what = 2;
                            handler1.sendMessage(message);
                        }
                    }).start();
                } else {
                    // With no pictures, file1 is sent as a single space and the message goes
                    // straight to handler1, where count 0 equals the empty list's size.
                    params.put("file1", " ");
                    Message message = new Message();
                    message.what = 2;
                    handler1.sendMessage(message);
                }
            } else {
                loadingRelease.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views and start the request.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // Sends only after every picture has passed through compressImage, then resets
                // count for a later publish.
                if (count == imageItems.size()) {
                    count = 0;
                    Util.timestamp = System.currentTimeMillis();
                    // The sign is the MD5 of the token followed by the current millisecond
                    // timestamp; the raw timestamp and token are sent alongside it.
                    Util.sign = Util.token + Util.timestamp;
                    params.put("timestamp", Util.timestamp);
                    params.put("token", Util.token);
                    params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
                    // Request code 101 is the value Getsuccess checks for this post's reply.
                    Post(Util.PUSHFORUM, params, 101);
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                try {
                    ImageItem takePhoto = new ImageItem();
                    // The camera writes into cameraFile and the result code isn't checked, so a
                    // picture is added only when the file exists.
                    if (cameraFile != null && cameraFile.exists()) {
                        takePhoto.setImagePath(cameraFile.getAbsolutePath());
                        imags.add(takePhoto);
                        // onStart has already rebuilt the strip without the new picture.
                        showPictures();
                    }
                } catch (Exception e) {
                    Log.e("上传图片异常", "" + e);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_queding:
                trendPublish();
                break;
            case R.id.parent:
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_camera: {
                if (!Util.isExitsSdcard()) {
                    Toast.makeText(getApplicationContext(), "SD卡不存在", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The photo goes under Locallife on external storage; mkdirs creates that folder
                // on first use, and cameraFile is kept for onActivityResult.
                String path = Environment.getExternalStorageDirectory() + "/Locallife/";
                cameraFile = new File(path, "aaaaaaa" + System.currentTimeMillis() + ".jpg");
                cameraFile.getParentFile().mkdirs();
                startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(cameraFile)),
                        TAKE_PICTURE);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
            break;
            case R.id.item_popupwindows_Photo:
                Intent intent = new Intent(this, ChoiceActivity.class);
                // oin "0" is passed to ChoiceActivity; SelectPictureActivity passes "1".
                intent.putExtra("oin", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            case R.id.item_popupwindows_cancel:
                pop.dismiss();
                ll_popup.clearAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Returns JPEG bytes for upload. Pictures from 480 to under 720 wide and from 360 to under 800
     * high are scaled by a matrix toward newWidth. Any other size is decoded again with an
     * inSampleSize. Both paths end in compressImage.
     */
    public ByteArrayInputStream resizeBitmap(String source, int newWidth) {
        Bitmap bitmap1 = BitmapFactory.decodeFile(source);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, newOpts);
        newOpts.inJustDecodeBounds = false;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        ByteArrayInputStream isBm;
        if (bitmap1.getHeight() < 800 && bitmap1.getHeight() >= 360 && bitmap1.getWidth() < 720 && bitmap1.getWidth() >= 480) {
            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            float temp = (float) height / width;
            // Example: 600x400 with newWidth 720 gives ratio 0.667 and newHeight 480. That is
            // capped to 400 and the width to 600, so the picture keeps its shape.
            int newHeight = (int) (newWidth * temp);
            if (newHeight > height) {
                newHeight = height;
                newWidth = width;
            }
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width, height, matrix, true);
            isBm = compressImage(resizedBitmap);// 压缩好比例大小后再进行质量压缩
        } else {
            Bitmap bitmap;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            // ww and hh are half the decoded size, and outWidth/outHeight from the bounds pass
            // give that same size. Example: a 1200x900 picture gives ww 600 and be (int)(1200/600)
            // = 2, so it decodes at 600x450. A square picture matches neither branch and keeps be
            // 1.
            float hh = bitmap1.getHeight() * 0.5f;
            float ww = bitmap1.getWidth() * 0.5f;
            // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = 1;// be=1表示不缩放
            if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (newOpts.outWidth / ww);
            } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
                be = (int) (newOpts.outHeight / hh);
            }
            if (be <= 0)
                be = 1;
            newOpts.inSampleSize = be;// 设置缩放比例
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeFile(source, newOpts);
            isBm = compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
        }
        return isBm;
    }

    /**
     * Encodes at JPEG quality 100, then re-encodes while the result is at least 101×10240 bytes by
     * integer division. The first retry is again at quality 100, then 90, 80 and so on. Each call
     * adds one to count, which handler1 uses to tell when all pictures are done.
     */
    private ByteArrayInputStream compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 10240 > 100) { // 循环判断压缩后图片是否大于约1000KB,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        count++;
        return isBm;
    }

    /**
     * Draws each entry of strings as a tag. Index 0 opens SelectTagActivity, whose pick comes back
     * through lable in onResume. Tapping any other tag removes it from strings.
     */
    public class TagAdapterE extends TagAdapter {

        public TagAdapterE(List datas) {
            super(datas);
        }

        public TagAdapterE(Object[] datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, final int i, Object o) {

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;

            TextView tv = new TextView(mContext);

            tv.setTextSize(14);

            tv.setText(strings.get(i));
            tv.setTextColor(getResources().getColor(R.color.selectedbarColor));
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_biaoqian));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // i is fixed when the view is built; notifyDataChanged rebuilds every tag
                    // view, so the indices match strings again after a removal.
                    if (i == 0) {
                        startActivity(new Intent(mContext, SelectTagActivity.class));
                    } else {
                        strings.remove(i);
                        notifyDataChanged();
                    }
                }
            });
            return tv;
        }
    }

    /**
     * A status of "0" shows the logged-in-elsewhere toast. For the publish reply (what 101),
     * status 1 sets the refresh flag, shows msg and closes the screen; other statuses show msg
     * only.
     */
    @Override
    public void Getsuccess(com.alibaba.fastjson.JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        loadingRelease.setVisibility(View.GONE);
        if (jsonObject.getString("status") != null) {
            if (jsonObject.getString("status").equals("0"))
                ShowToast(Util.LOGIN_OTHER);
            else if (what == 101) {
                if (jsonObject.getIntValue("status") == 1) {
                    // The forum's type sets count = 1 on GardenActivity, any other type on
                    // FlowersFragment.
                    if (type.equals(Util.TYPE_MYGARDEN)) {
                        GardenActivity.count = 1;
                    } else {
                        FlowersFragment.count = 1;
                    }
                    ShowToast(jsonObject.getString("msg"));
                    finish();
                } else
                    ShowToast(jsonObject.getString("msg"));
            }
        } else if (what == 101) {
            if (jsonObject.getIntValue("status") == 1) {
                    GardenActivity.count = 1;
                ShowToast(jsonObject.getString("msg"));
                finish();
            } else
                ShowToast(jsonObject.getString("msg"));
        }
    }

    /**
     * Failure callback: shows the server's msg and hides the spinner that trendPublish showed.
     */
    @Override
    public void GetF(com.alibaba.fastjson.JSONObject jsonObject) {
        super.GetF(jsonObject);
        ShowToast(jsonObject.getString("msg"));
        loadingRelease.setVisibility(View.GONE);
    }
}
