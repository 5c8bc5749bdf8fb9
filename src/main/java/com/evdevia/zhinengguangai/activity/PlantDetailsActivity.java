/*
 * Shows one plant's details, loaded from the server by the id passed in the Intent, and lets a
 * logged-in user favourite or unfavourite it. onCreate binds the views and calls PlanDetail. Every
 * request posts with a numeric tag (101 details, 102 collect, 103 uncollect), and Getsuccess
 * switches on that tag to fill the views or flip the collect icon. The static index flag tells
 * onResume whether to re-fetch the details after returning from another screen.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * 绿植详情
 */
public class PlantDetailsActivity extends NoBarBaseActivity {

    private ImageView iv_icon_bg;
    private TextView tv_bushi, tv_yaoji;
    /**
     * Return flag read in onResume: 1 means a WebViewActivity page was opened and nothing needs
     * reloading, 2 means reload the details; it is public and static, so any class may set it, and
     * this class only ever writes 0 and 1.
     */
    public static int index = 0;

    private ImageView iv_collect;
    /**
     * Favourite state as a string: "0" means not collected. onClick treats any other value as
     * collected, and Getsuccess keeps it in step with the server and the icon.
     */
    private String is_collect = "0";
    private SweetAlertDialog sweetAlertDialog;

    private LoadingCircle loadingPlantDetail;
    private TextView tv_wen, tv_fangshi,tv_titlename,tv_nicheng, tv_bieming_nicheng, tv_ke_txt, tv_zhong_txt, tv_shu_txt, tv_fenbu, tv_huaqi
            , tv_yangguang_bg, tv_shiyi, tv_shuiliang, tv_turang, tv_feiliao;

    //绿植id
    public static String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_details);
        // The id is stored in a static field, so it is shared by every instance and stays set
        // after this screen closes; it is sent as pl_id with every request.
        id = getIntent().getStringExtra("id");
        initView();
        PlanDetail();
    }

    /**
     * Finds every view that Getsuccess fills in and routes the clickable rows, the edit icon and
     * the collect icon to this activity's onClick; only the back arrow has its own listener.
     */
    private void initView() {


        iv_icon_bg = (ImageView) findViewById(R.id.iv_icon_bg);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_wen = (TextView) findViewById(R.id.tv_wen);       tv_fangshi = (TextView) findViewById(R.id.tv_fangshi);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);       tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
        tv_bieming_nicheng = (TextView) findViewById(R.id.tv_bieming_nicheng);       tv_ke_txt = (TextView) findViewById(R.id.tv_ke_txt);
        tv_zhong_txt = (TextView) findViewById(R.id.tv_zhong_txt);       tv_shu_txt = (TextView) findViewById(R.id.tv_shu_txt);
        tv_fenbu = (TextView) findViewById(R.id.tv_fenbu);       tv_huaqi = (TextView) findViewById(R.id.tv_huaqi);
        tv_yangguang_bg = (TextView) findViewById(R.id.tv_yangguang_bg);       tv_shiyi = (TextView) findViewById(R.id.tv_shiyi);
        tv_bushi = (TextView) findViewById(R.id.tv_bushi);       tv_shuiliang = (TextView) findViewById(R.id.tv_shuiliang);
        tv_turang = (TextView) findViewById(R.id.tv_turang);       tv_feiliao = (TextView) findViewById(R.id.tv_feiliao);
        tv_yaoji = (TextView) findViewById(R.id.tv_yaoji);
        loadingPlantDetail = (LoadingCircle) findViewById(R.id.loading_plant_detail);

        findViewById(R.id.rl_ke_bg).setOnClickListener(this);//科
        findViewById(R.id.iv_xiugai).setOnClickListener(this);//修改
        findViewById(R.id.rl_shu_bg).setOnClickListener(this);//属
        // All six rows share onClick, where each opens WebViewActivity with its own title and a
        // type from "1" to "6".
        for (int row : new int[]{R.id.rl_huaqi_bg, R.id.rl_shui_bg, R.id.rl_turang_bg, R.id.rl_feiliao_bg, R.id.rl_yaoji_bg, R.id.rl_fangshi_bg}) findViewById(row).setOnClickListener(this);//花期 水 土壤 肥料 药剂 方式

        iv_collect.setOnClickListener(this);//收藏


        findViewById(R.id.iv_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }


        });

    }

    /**
     * Collect and edit need a non-empty Util.UUID; when it is empty the user is sent to
     * LogInActivity instead. The family and genus rows pass on the text that the detail response
     * wrote into tv_ke_txt and tv_shu_txt, so before that response arrives they pass whatever text
     * the layout shows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_collect://收藏
                if (!Util.UUID.equals("")) {
                    // Only "0" triggers a collect request; "1" or any other value sends an
                    // uncollect request.
                    if (is_collect.equals("0")) {
                        CollectPlant();
                    } else {
                        DelCollectPlant();
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
            case R.id.iv_xiugai://修改
                if (!Util.UUID.equals("")) {
                    startActivity(new Intent(mContext, OpinionActivity.class).putExtra("id", id));
                } else {
                    mContext.startActivity(new Intent(mContext, LogInActivity.class));
                }
                break;
            case R.id.rl_ke_bg://科
                startActivity(new Intent(mContext, BriefActivity.class).putExtra("name", tv_ke_txt.getText().toString()));
                break;
            case R.id.rl_shu_bg://属
                startActivity(new Intent(mContext, AttributeActivity.class).putExtra("name", tv_shu_txt.getText().toString()));
                break;
            // Setting index to 1 before leaving makes onResume reset it to 0 without fetching the
            // details again when this page comes back.
            case R.id.rl_huaqi_bg://花期
                index = 1;
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "花文化").putExtra("id",id).putExtra("type", "1"));
                break;
            case R.id.rl_shui_bg://水
                index = 1;
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "水量").putExtra("id",id).putExtra("type", "2"));
                break;

            case R.id.rl_turang_bg://土壤
                index = 1;
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "土壤配制").putExtra("id",id).putExtra("type", "3"));
                break;
            case R.id.rl_feiliao_bg://肥料
                index = 1;
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "水肥管理").putExtra("id",id).putExtra("type", "4"));
                break;
            case R.id.rl_yaoji_bg://药剂
                index = 1;
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "病害防治").putExtra("id",id).putExtra("type", "5"));
                break;
            case R.id.rl_fangshi_bg://方式
                index = 1;
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "繁殖方式").putExtra("id",id).putExtra("type", "6"));
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Index 1 is only cleared, while index 2 is cleared and re-fetches the details. Any other
        // value leaves index unchanged and loads nothing.
        if (index == 1) {
            index = 0;
        } else if (index == 2) {
            index = 0;
            //重新获取详情
            PlanDetail();
        }
    }



    //绿植详情
    private void PlanDetail() {
        // The spinner is hidden again at the end of Getsuccess or in GetF.
        loadingPlantDetail.setVisibility(View.VISIBLE);
        RequestParams params=new RequestParams();
        params.put("uuid", Util.UUID);
        params.put("pl_id", id);
        // Tag 101 is the case Getsuccess handles as the detail response.
        Post(Util.PLANDETAIL,params,101);
    }

    //收藏
    private void CollectPlant() {
        loadingPlantDetail.setVisibility(View.VISIBLE);
        RequestParams params=new RequestParams();
        params.put("pl_id", id);
        params.put("uuid", Util.UUID);
        // Tag 102 is the collect case in Getsuccess; DelCollectPlant sends the same parameters to
        // a different URL with tag 103.
        Post(Util.COOLECTPLANT,params,102);
    }

    //取消收藏
    private void DelCollectPlant() {
        loadingPlantDetail.setVisibility(View.VISIBLE);
        RequestParams params=new RequestParams();
        params.put("pl_id", id);
        params.put("uuid", Util.UUID);
        Post(Util.DELCOOLECTPLANT,params,103);
    }


    /**
     * Each case reads its own response shape. Cases 101 to 103 handle the three requests, and any
     * other tag only hides the spinner.
     */
    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what){
            case 101://详情
                try {
                    // Every field is read from the "list" object, and pl_cn_name fills three
                    // views: the title, the nickname and the species row. A missing object or
                    // field throws, which the catch below logs; views set before the failing line
                    // keep their new text.
                    tv_titlename.setText(jsonObject.getJSONObject("list").getString("pl_cn_name"));
                    // The image path from the server is appended to Util.HOME_URL to build the
                    // full URL, and the image is cropped to fill iv_icon_bg.
                    Glide.with(mContext).load(Util.HOME_URL + jsonObject.getJSONObject("list").getString("pl_img")).centerCrop().into(iv_icon_bg);
                    tv_wen.setText(jsonObject.getJSONObject("list").getString("pl_ld_word"));tv_nicheng.setText(jsonObject.getJSONObject("list").getString("pl_cn_name"));
                    tv_bieming_nicheng.setText(jsonObject.getJSONObject("list").getString("pl_alias"));tv_ke_txt.setText(jsonObject.getJSONObject("list").getString("pl_family_id"));
                    tv_zhong_txt.setText(jsonObject.getJSONObject("list").getString("pl_cn_name"));tv_shu_txt.setText(jsonObject.getJSONObject("list").getString("pl_attribute_id"));
                    tv_fenbu.setText(jsonObject.getJSONObject("list").getString("pl_distribute_area"));tv_huaqi.setText(jsonObject.getJSONObject("list").getString("pl_flower_date"));
                    tv_yangguang_bg.setText(jsonObject.getJSONObject("list").getString("pl_illumination"));tv_shiyi.setText(jsonObject.getJSONObject("list").getString("pl_pre_temperature"));
                    tv_bushi.setText(jsonObject.getJSONObject("list").getString("pl_no_temperature"));tv_shuiliang.setText(jsonObject.getJSONObject("list").getString("pl_water"));
                    tv_turang.setText(jsonObject.getJSONObject("list").getString("pl_soil"));tv_feiliao.setText(jsonObject.getJSONObject("list").getString("pl_manure"));
                    tv_yaoji.setText(jsonObject.getJSONObject("list").getString("pl_medicament"));tv_fangshi.setText(jsonObject.getJSONObject("list").getString("pl_breed"));

                    // The server's is_collect replaces the local flag, so the next tap on the icon
                    // picks collect or uncollect to match what the server reported.
                    is_collect = jsonObject.getJSONObject("list").getString("is_collect");
                    if (is_collect.equals("1")) {
                        iv_collect.setImageResource(R.drawable.collect_selected);
                    } else {
                        iv_collect.setImageResource(R.drawable.collect_unselected);
                    }

                } catch (Exception e) {
                    // A failure while parsing is only logged; the user gets no toast, and the
                    // spinner is still hidden below.
                    Log.e("请求处理异常", "" + e, e);
                }
                break;
            case 102://收藏
                // Only status 1 changes the icon and the flag. On any other status both stay as
                // they were, so the next tap sends the same request again.
                if (jsonObject.getIntValue("status") == 1) {
                    iv_collect.setImageResource(R.drawable.collect_selected);
                    ShowToast("收藏成功");
                    is_collect="1";

                } else {
                    ShowToast("收藏失败");
                }
                break;
            case 103://取消收藏
                if (jsonObject.getIntValue("status") == 1) {
                    iv_collect.setImageResource(R.drawable.collect_unselected);
                    ShowToast("取消收藏成功");
                    is_collect="0";
                } else {
                    ShowToast("取消收藏失败");
                }
                break;

        }
        // Runs after every case, including tags that match no case.
        loadingPlantDetail.setVisibility(View.GONE);



    }

    /**
     * On a failed request the spinner is hidden and a generic network message is shown, for all
     * three request tags alike.
     */
    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
        loadingPlantDetail.setVisibility(View.GONE);
        ShowToast(Util.NET_WRONG);
    }
}
