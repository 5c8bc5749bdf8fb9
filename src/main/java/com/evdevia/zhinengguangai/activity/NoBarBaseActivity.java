/*
 * Base activity without a toolbar. It registers itself with ActivityUtil, keeps layouts in
 * portrait and wraps a per-activity AsyncHttpClient. A subclass calls Post with a request code.
 * The reply comes back through Getsuccess, with the parsed JSON and the same code. On a network or
 * handling failure it comes back through GetF, with an empty JSONObject. Both hooks do nothing
 * here and are meant to be overridden. onDestroy removes the activity from ActivityUtil and
 * dismisses pDialog if one was set.
 */
package com.evdevia.zhinengguangai.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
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
import com.evdevia.zhinengguangai.utils.ActivityUtil;

import org.apache.http.Header;

public class NoBarBaseActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public View view;
    /**
     * There is one client per activity instance. Posts through it are tagged with mContext, so
     * cancelRequests can target them.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    Activity mContext;
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityUtil.addActivity(this);//把这个activity加入管理集合
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//-软键盘弹出时调整布局大小
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.finishActivity(this);//把这个activity移除
        if (pDialog != null)
            pDialog.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // This runs before inflation, so every subclass that sets its layout by resource id is
        // held in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.setContentView(layoutResID);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults sets fontScale to 1. Applying it on every call keeps text sizes from
        // following the system font-size setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void Post(final String url, RequestParams params, final int what) {
        // The what code is passed back unchanged, so one subclass can tell several requests apart
        // in Getsuccess.
        asyncHttpClient.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                JSONObject jsonObject = new JSONObject();
                // A failure carries no status code or body to the subclass; GetF always receives
                // an empty object.
                GetF(jsonObject);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any exception is logged and turned into a GetF call, whether it comes from
                // parsing a non-JSON body or is thrown inside a subclass's Getsuccess.
                try {
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    Getsuccess(jsonObject, what);
                } catch (Exception e) {
                    Log.e("请求处理异常", "" + e, e);
                    JSONObject jsonObject = new JSONObject();
                    GetF(jsonObject);
                }
            }
        });
    }

    public void Get(final String url, RequestParams params, TextHttpResponseHandler textHttpResponseHandler) {
        // No context is passed, so cancelRequests(mContext) does not reach this request; only
        // cancelAllRequests does.
        asyncHttpClient.get(url, params, textHttpResponseHandler);
    }

    public void cancelRequests(boolean mayInterruptIfRunning) {
        asyncHttpClient.cancelRequests(mContext, mayInterruptIfRunning);
    }

    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        asyncHttpClient.cancelAllRequests(mayInterruptIfRunning);
    }

    public void Getsuccess(JSONObject jsonObject, int what) {
    }

    public void GetF(JSONObject jsonObject) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void ShowToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

}
