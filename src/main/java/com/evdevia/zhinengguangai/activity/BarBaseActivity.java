/*
 * Base screen with a toolbar. It wraps each layout with a toolbar built by ToolBarHelper, locks
 * portrait, registers itself with ActivityUtil, and sets up a progress dialog. Its Post helper
 * waits one second through a CountDownTimer, then sends the request. A parsed JSON reply goes to
 * Getsuccess together with the caller's request code, and any failure goes to GetFail. Subclasses
 * override Getsuccess, GetFail and onClick, and register this screen as their click listener.
 */
package com.evdevia.zhinengguangai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.utils.ActivityUtil;
import com.evdevia.zhinengguangai.utils.ToolBarHelper;

public class BarBaseActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set in onCreate. Post, ShowToast and ShowDialong use it, so they need onCreate to have run.
     */
    Activity mContext;
    public Toolbar toolbar;
    public ProgressDialog dialog;
    private ToolBarHelper mToolBarHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityUtil.addActivity(this);
        // Built once per screen here, so ShowDialong and DismissDialong work only after onCreate.
        pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setContentView(int layoutResID) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // ToolBarHelper builds a view holding the toolbar and the given layout. The call below
        // passes a View, so it goes to the View overload and does not come back here.
        mToolBarHelper = new ToolBarHelper(this, layoutResID ,mContext);
        //初始化Toolbar
        toolbar = mToolBarHelper.getToolBar();
        toolbar.setTitle("");
        setContentView(mToolBarHelper.getContentView());
        /*把 toolbar 设置到Activity 中*/
        setSupportActionBar(toolbar);
        /*自定义的一些操作*/
        onCreateCustomToolBar(toolbar);
    }
    public void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }


    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, so settings such as font scale go back
        // to default and text size does not follow the system setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics() );
        return res;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        ActivityUtil.finishActivity(this);
    }

    public void setTitleString(String title){
        mToolBarHelper.setTitle(title);
    }


    //我们封装的网络请求工具
    AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
    /**
     * http post请求数据，延迟一秒后发出
     *
     * @param url
     *            网络地址URL
     * @param params
     *            传入的参数
     */
    public void Post(final String url, final RequestParams params, final int what) {
        // Counts down 1000 ms with one tick interval, so onFinish sends the request after about a
        // second; onTick does nothing.
        CountDownTimer timer = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                asyncHttpClient.post(mContext, url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode , org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                        ShowToast("网络错误,请重试");
                        GetFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                        // Parse errors and exceptions thrown inside a subclass's Getsuccess both
                        // end up in GetFail, with their cause in the log.
                        try {
                            JSONObject jsonObject = JSON.parseObject(responseString);
                            // The what value comes back unchanged, so a subclass can tell its
                            // requests apart, as with 101.
                            Getsuccess(jsonObject,what);
                        } catch (Exception e) {
                            Log.e("请求处理异常", "" + e, e);
                            GetFail();
                        }
                    }

                });
            }
        };
        timer .start();
    }
    /**
     * Sends at once, with no delay and no dispatch to Getsuccess; the caller's handler gets the
     * raw reply.
     */
    public void Get(String  url,RequestParams params,TextHttpResponseHandler handler){
        asyncHttpClient.get(url,params,handler);
    }

    /**
     * Cancels only the requests tied to this screen's context; cancelAllRequests below cancels
     * every request on the client.
     */
    public void cancelRequests(boolean flag){
        asyncHttpClient.cancelRequests(mContext,flag);
    }
    /*取消全部请求*/
    public void cancelAllRequests(boolean flag) {
        asyncHttpClient.cancelAllRequests(flag);
    }

   public void GetFail(){

   }
    public void Getsuccess(JSONObject jsonObject,int what){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's home button closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void ShowToast(String str){
            Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
    }

    private  SweetAlertDialog pDialog ;
    /**
     * Cannot be cancelled by the user, so every call needs a matching DismissDialong.
     */
    public void ShowDialong(String str){
        pDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.blue_btn_bg_color));
        pDialog.setTitleText(str);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    public void DismissDialong(){
        // Checked first, so it can be called whether or not the dialog is showing.
        if(pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }


}
