/*
 * Settings screen that opens the feedback and about pages and logs the user out. The three rows
 * and the logout button all send clicks to the activity's onClick. Logout asks for confirmation,
 * then clears WebView cookies, blanks the login fields held in Util, saves them through
 * Util.saveLog, sets MainActivity.count to 2 and closes.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.Util;

public class SetAcitvity extends BarBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_acitvity);
        setTitleString("设置");
        initView();
    }

    private void initView() {
        // The activity is registered as the click listener for all four views, so every click
        // arrives in onClick below.
        findViewById(R.id.bt_tuichu).setOnClickListener(this);
        findViewById(R.id.rl_yijian).setOnClickListener(this);
        findViewById(R.id.rl_banben).setOnClickListener(this);
        findViewById(R.id.rl_guanyu).setOnClickListener(this);
    }
    private void removeCookie(Context context) {
        // createInstance must come first, because CookieSyncManager.getInstance throws if no
        // instance exists.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // sync pushes the removal to persistent cookie storage right away.
        CookieSyncManager.getInstance().sync();


    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch covers this screen's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_yijian://意见反馈页面
                // The feedback page is opened with a "type" extra of "1".
                startActivity(new Intent(mContext, OpinionActivity.class).putExtra("type", "1"));
                break;
            case R.id.rl_guanyu:
                startActivity(new Intent(mContext,GuanyuActivity.class));
                break;
            case R.id.bt_tuichu:
                new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("提示")
                        .setContentText("是否退出")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Cookies are cleared before the static fields, and saveLog runs
                                // only after every field below is blanked, so it sees the empty
                                // values.
                                removeCookie(mContext);
                                MainActivity.count = 2 ;
                                Util.UUID = "";
                                Util.icon = "";
                                Util.cityid = "";
                                Util.sig = "";
                                Util.phone = "";
                                Util.sex = "";
                                Util.cityname = "";
                                Util.name = "";
                                Util.zhanghao="";
                                Util.mima="";
                                Util.saveLog(mContext);
                                finish();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }
}
