/*
 * Lets the user edit their profile and sends the changes to the server. The fields start from
 * values held in static fields of Util. Sex is set by two click targets and city by a separate
 * screen. A new head image comes either from the camera, through onActivityResult, or from an
 * album screen, picked up in onResume. EditUserInfo validates the input and posts a signed
 * multipart request. On success, Getsuccess copies the edited values back into Util and raises
 * MainActivity.count before closing. Static fields (Util.count/Util.arr and this class's
 * count/cityname/cityid) carry values between this screen and the ones it opens.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.SelectPicPopupWindow;
import com.evdevia.zhinengguangai.utils.ToolClass;
import com.evdevia.zhinengguangai.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ModifyActivity extends NoBarBaseActivity {
    private ImageView iv_icon, iv_nan, iv_nv;
    private LoadingCircle loadingModify;
    private EditText ed_jianjie, ed_name, ed_phone;
    public static String school = "";
    public static String id1 = "";
    public static String id2 = "";
    public static String school_name = "";
    public static String count2 = "0";
    /**
     * When this is 1, onResume shows cityname in the city field and resets it to 0, so each change
     * is shown only once; being static, it can be set from outside this instance.
     */
    public static int count = 0;
    private TextView tv_city;
    private File cameraFile;
    SelectPicPopupWindow menuWindow;
    public static String cityname = "";
    public static String cityid = "";
    private final int GETPIC = 0;
    private final int CUTPIC = 1;
    private final String IMAGE_TYPE = "image/*";
    private Bitmap bitmap = null;
    private String status = "0";
    /**
     * Empty means no new head image; otherwise a local file path, set by the camera result or from
     * Util.arr in onResume, and uploaded as "header".
     */
    String path = "";
    String fileName = "";
    /**
     * sex starts from Util.sex in initView and becomes "1" or "2" from the itme1/itme2 clicks; it
     * is sent as is.
     */
    private String sexint = "1", sex = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file a photo is being taken into, when the screen was made again meanwhile.
        if (savedInstanceState != null)
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        setContentView(R.layout.activity_modify);
        initView();
    }

    public void initView() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_jianjie = (EditText) findViewById(R.id.ed_jianjie);
        iv_nan = (ImageView) findViewById(R.id.iv_nan);
        iv_nv = (ImageView) findViewById(R.id.iv_nv);
        loadingModify = (LoadingCircle) findViewById(R.id.loading_modify);
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_queding).setOnClickListener(this);
        findViewById(R.id.tv_passsworde).setOnClickListener(this);
        // The stored icon is relative, so the server base URL is prefixed before Glide loads it.
        Glide.with(mContext).load(Util.HOME_URL + Util.icon).centerCrop().into(iv_icon);//头像
        tv_city.setText(Util.cityname);//城市
        // Copying the current city means saving without visiting the city screen resends the
        // unchanged city.
        cityid = Util.cityid;
        cityname = Util.cityname;
        sex = Util.sex;
        if (Util.sex.equals("1")) {
            iv_nan.setImageResource(R.drawable.baidian2);
            iv_nv.setImageResource(R.drawable.baidian);
        } else {
            iv_nan.setImageResource(R.drawable.baidian);
            iv_nv.setImageResource(R.drawable.baidian2);
        }
        ed_name.setText(Util.name);
        ed_jianjie.setText(Util.sig);
        ed_phone.setText(Util.phone);
        tv_city.setOnClickListener(this);
        findViewById(R.id.rl_icon_bg).setOnClickListener(this);
        findViewById(R.id.itme1).setOnClickListener(this);
        findViewById(R.id.itme2).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Util.count == 1 signals that Util.arr holds a newly picked image path; it is cleared so
        // the same pick is not applied again on a later resume.
        if (Util.count == 1) {
            Util.count = 0;
            path = "";
            path = Util.arr;
            Glide.with(mContext).load(Util.arr).centerCrop().into(iv_icon);
        }
        if (count == 1) {
            count = 0;
            tv_city.setText(cityname);//城市
        }
    }

    private void EditUserInfo() {
        // Name emptiness is checked before the phone format, so only the first failing rule is
        // reported and nothing is sent.
        if (ed_name.getText().toString().equals("")) {
            ShowToast("昵称不能为空");
        } else if (!ToolClass.isMobileNO(ed_phone.getText().toString())) {
            ShowToast("请输入正确的手机号码");
        } else {
            loadingModify.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("name", ed_name.getText().toString());
            params.put("signature", ed_jianjie.getText().toString());
            params.put("uuid", Util.UUID);
            params.put("sex", sex);
            params.put("city", cityid);
            params.put("phone", ed_phone.getText().toString());
            // The image is uploaded only when a new one was chosen; it is scaled toward a width of
            // 720 and JPEG-compressed first.
            if (!path.equals("")) {
                params.put("header", resizeBitmap(path, 720), "temp.jpg", "image/jpeg");
            }
            // The signature is the MD5 of token followed by the millisecond timestamp, e.g. token
            // "abc" at 1000 gives MD5("abc1000"); the same timestamp is sent so the server can
            // rebuild it.
            Util.timestamp = System.currentTimeMillis();
            Util.sign = Util.token + Util.timestamp;
            params.put("timestamp", Util.timestamp);
            params.put("token", Util.token);
            params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
            Post(Util.EDITUSERINFO, params, 101);
        }
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        loadingModify.setVisibility(View.GONE);
        // Status is compared as the string "0" first, then as the integer 1; any other value gets
        // the generic failure toast.
        if (jsonObject.getString("status").equals("0")) {
            ShowToast("修改失败，是否没有修改过信息？");
        } else if (jsonObject.getIntValue("status") == 1) {
            // Sets a static flag on MainActivity that the change succeeded; its use lies outside
            // this class.
            MainActivity.count = 1;
            ShowToast("修改成功");
            // Util.icon is replaced only after an upload, with the header path the server returns;
            // otherwise the old icon stays.
            if (!path.equals("")) {
                Util.icon = jsonObject.getString("header");
            }
            Util.name = ed_name.getText().toString();
            Util.cityid = cityid;
            Util.cityname = cityname;
            Util.phone = ed_phone.getText().toString();
            Util.sig = ed_jianjie.getText().toString();
            Util.sex = sex;
            finish();
        } else {
            ShowToast("修改失败,请检查是否没有修改");
        }
    }

    /**
     * Returns JPEG bytes of the image at file. Mid-sized images go through a Matrix scale; all
     * others are decoded again with an inSampleSize.
     */
    public ByteArrayInputStream resizeBitmap(String file, int newWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, newOpts);
        newOpts.inJustDecodeBounds = false;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        ByteArrayInputStream isBm;
        // Only images 480–719 wide and 360–799 high are scaled by matrix, e.g. 600x400 goes here,
        // while 1000x600 takes the sampling branch.
        if (bitmap.getHeight() < 800 && bitmap.getHeight() >= 360 && bitmap.getWidth() < 720 && bitmap.getWidth() >= 480) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float temp = (float) height / width;
            int newHeight = (int) (newWidth * temp);
            // This keeps the image from being enlarged. For 600x400, newHeight = (int)(720*0.667)
            // = 480 > 400, so both sizes fall back to 600x400 and the scale is 1.0.
            if (newHeight > height) {
                newHeight = height;
                newWidth = width;
            }
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            isBm = compressImage(resizeBitmap); // 压缩好比例大小后再进行质量压缩
        } else {
            // w and h come from the bounds-only decode, so they equal the full image size. ww and
            // hh are half of that, so be becomes 2 for landscape or portrait images (1000x600:
            // 1000/500 = 2) and stays 1 for square ones.
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float ww = bitmap.getWidth() * 0.5f;
            float hh = bitmap.getHeight() * 0.5f;
            int be = 1;
            if (w > h && w > ww) {
                be = (int) (newOpts.outWidth / ww);
            } else {
                if (w < h && h > hh) {
                    be = (int) (newOpts.outHeight / hh);
                }
            }
            // This keeps be at least 1 before it is used as inSampleSize.
            if (be <= 0)
                be = 1;
            newOpts.inSampleSize = be;//设置缩放比例
            bitmap = BitmapFactory.decodeFile(file, newOpts);
            isBm = compressImage(bitmap); // 压缩好比例大小后再进行质量压缩

        }
        return isBm;
    }

    private ByteArrayInputStream compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division means re-encoding continues while the output is at least 101*10240
        // bytes. Each pass clears the buffer, encodes at options and then lowers it by 10, so the
        // first retry is at 100, the next at 90, and so on.
        while (baos.toByteArray().length / 10240 > 100) { // 循环判断压缩后图片是否大于约1MB,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return isBm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_icon_bg:
                // The popup's buttons are handled by itemsOnClick, which dismisses it first.
                menuWindow = new SelectPicPopupWindow(mContext, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_queding:
                EditUserInfo();
                break;
            case R.id.tv_city:
                // The city screen is started without a result; the chosen city is read back from
                // the static cityname/cityid/count in onResume.
                startActivity(new Intent(mContext, SelectorCityActivity.class));
                break;
            case R.id.itme1:
                sex = "1";
                iv_nan.setImageResource(R.drawable.baidian2);
                iv_nv.setImageResource(R.drawable.baidian);
                break;
            case R.id.itme2:
                sex = "2";
                iv_nan.setImageResource(R.drawable.baidian);
                iv_nv.setImageResource(R.drawable.baidian2);
                break;
            case R.id.tv_passsworde:
                startActivity(new Intent(mContext, PWDActivity.class));
                break;
        }
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo: {//拍摄照片
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A timestamped name in the app's external cache gives each capture its own
                    // file; it is kept in cameraFile so onActivityResult and onSaveInstanceState
                    // can reach it.
                    cameraFile = new File(getExternalCacheDir(), "headimage2" + System.currentTimeMillis() + ".png");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent, GETPIC);
                }
                break;
                case R.id.btn_pick_photo: {//打开相册
                    // The album screen is also started without a result; its choice returns
                    // through Util.arr and Util.count, handled in onResume.
                    Intent getAlbum = new Intent(mContext, ChoiceActivity.class);
                    getAlbum.putExtra("oin", "1");
                    startActivity(getAlbum);
                }
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture returns here, leaving path and the current preview
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GETPIC:
                try {
                    // The preview and path are set only if the camera wrote the file; any
                    // exception is logged and path stays as it was.
                    if ((cameraFile.getAbsolutePath() != null) && (cameraFile.exists())) {
                        Glide.with(mContext).load(cameraFile.getAbsolutePath()).centerCrop().into(iv_icon);
                        path = cameraFile.getAbsolutePath();
                    }
                } catch (Exception e) {
                    Log.e("上传图片异常", "" + e);
                }
                break;
        }
    }

    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
        // The failure callback must hide the spinner shown by EditUserInfo, or it would stay
        // visible.
        loadingModify.setVisibility(View.GONE);
        ShowToast(Util.NET_WRONG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores the pending capture file so onCreate can restore it if the activity is
        // recreated while the camera is open.
        outState.putSerializable("cameraFile", cameraFile);
    }
}
