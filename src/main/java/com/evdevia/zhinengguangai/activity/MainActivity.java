/*
 * Hosts five tab fragments in one content frame and keeps them in step with the login state held
 * in Util's static fields. On create it calls Util.getLog and, if saved credentials are both
 * present, posts a login. A status-1 reply (tag 101) fills Util, sets the uuid cookie, inserts a
 * LogInFragment at index 4 and starts a location fix that is uploaded with a signed request. Tab
 * clicks and onResume swap the index-4 entry based on Util.name and on the static count set by
 * LogInActivity. switchContent hides the current fragment and shows or adds the next one.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.fragment.BackHandledFragment;
import com.evdevia.zhinengguangai.fragment.BackHandledInterface;
import com.evdevia.zhinengguangai.fragment.BuyFragment;
import com.evdevia.zhinengguangai.fragment.FloraFragment;
import com.evdevia.zhinengguangai.fragment.FlowersFragment;
import com.evdevia.zhinengguangai.fragment.LogInFragment;
import com.evdevia.zhinengguangai.fragment.ManMachineFragment;
import com.evdevia.zhinengguangai.fragment.MyFragment;
import com.evdevia.zhinengguangai.utils.ActivityUtil;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;
import com.tencent.bugly.Bugly;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends NoBarBaseActivity implements BackHandledInterface {
    private FlowersFragment flowersFragment;
    private LinearLayout lin1, lin2, lin3, lin4, lin5;
    private List<LinearLayout> linearLayouts;
    ViewGroup tabHost;
    FragmentManager manager;
    List<Fragment> fragmentList;
    /**
     * The fragment currently visible in content_frame; switchContent compares against it and
     * updates it.
     */
    Fragment fragmentShow = null;
    private boolean isToken = true;
    private BuyFragment buyFragment;
    private Fragment myFragment;
    /**
     * Set to 1 by LogInActivity after a login and read in onResume. A value of 1 rebuilds index 4
     * as a new LogInFragment and 2 puts myFragment there; either is reset to 0 once handled.
     */
    public static int count = 0;
    private LogInFragment logInFragment;
    private LocationClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Util.getLog(mContext);
        // Both saved values must be non-empty for the automatic login; otherwise nothing is posted
        // here.
        if (!Util.zhanghao.equals("") && !Util.mima.equals("")) {
            Login();
        }
        initView();
        // Bugly is initialised on a separate thread, so onCreate does not run that call itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bugly.init(MainActivity.this, "YOUR_BUGLY_APP_ID", false);
            }
        }).start();
    }

    private void Login() {
        RequestParams params = new RequestParams();
        params.put("username", Util.zhanghao);
        params.put("password", Util.mima);
        Post(Util.LOGIN, params, 101);
    }

    @Override
    public void GetF(JSONObject jsonObject) {
        super.GetF(jsonObject);
        // When GetF runs and no name has been filled in, the uuid is cleared, so the tab-3 check
        // treats the user as logged out. A LogInFragment is then inserted at position 4 of
        // fragmentList.
        if (Util.name.equals("")) {
            Util.UUID = "";
        }
        logInFragment = new LogInFragment();
        fragmentList.add(4, logInFragment);
    }

    private void removeCookie(Context context) {
        // Clears every WebView cookie, including the uuid cookie set by syncCookie; it is called
        // only on the exit path of onKeyDown.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Starts at construction time, so a first back press within 1500 ms of creation exits at once.
     */
    private long mExitTime = System.currentTimeMillis();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses no more than 1500 ms apart. For example, a press 2000 ms after
        // the stamp shows the toast and resets the stamp, and a second press 800 ms later (800 ≤
        // 1500) clears cookies and finishes all activities. true is returned either way, so the
        // default back action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > (1500)) {
                //当满足该条件时(当按下的时间间隔大于1500毫秒)，输出提示信息
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                mExitTime = System.currentTimeMillis();
            } else {
                //直接结束程序回到系统主界面
                removeCookie(mContext);
                ActivityUtil.finishAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void Getsuccess(JSONObject jsonObject, int what) {
        super.Getsuccess(jsonObject, what);
        switch (what) {
            case 101:
                // Only status 1 changes state; other statuses leave Util and fragmentList as they
                // were.
                if (jsonObject.getIntValue("status") == 1) {
                    Util.icon = jsonObject.getString("header");
                    Util.name = jsonObject.getString("name");
                    Util.sig = jsonObject.getString("signature");
                    Util.cityid = jsonObject.getString("city_id");
                    Util.cityname = jsonObject.getString("city");
                    Util.phone = jsonObject.getString("phone");
                    Util.sex = jsonObject.getString("sex");
                    Util.UUID = jsonObject.getString("uuid");
                    Util.token = jsonObject.getString("token");
                    syncCookie(mContext, Util.HOME_URL + "Shopping/Index");
                    logInFragment = new LogInFragment();
                    // The logged-in user gets a LogInFragment at position 4, the same entry the
                    // index-4 tab click puts back.
                    fragmentList.add(4, logInFragment);

                    MyLocationListenerM myLocationListener = new MyLocationListenerM();
                    client = new LocationClient(this);
                    client.registerLocationListener(myLocationListener); //注册监听函数
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setCoorType("bd09ll");
                    int span = 1000;
                    // A scan span of 1000 ms asks for a fix each second, but the listener stops
                    // the client on its first callback, so one reading is taken per successful
                    // login.
                    option.setScanSpan(span);
                    option.setIsNeedAddress(true);
                    option.setOpenGps(true);
                    option.setLocationNotify(true);
                    option.setIsNeedLocationDescribe(true);
                    option.setIsNeedLocationPoiList(true);
                    option.setIgnoreKillProcess(false);
                    option.SetIgnoreCacheException(false);
                    option.setEnableSimulateGps(false);
                    client.setLocOption(option);
                    client.start();
                }
                break;
            case 200:
                ShowToast("写入成功");
                break;
        }
    }

    /**
     * Copies the received fix into Util.lng and Util.lat and uploads it for the current uuid.
     */
    class MyLocationListenerM implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            Util.lng = location.getLongitude();
            Util.lat = location.getLatitude();
            // This refers to the activity's LocationClient field; the local AsyncHttpClient
            // declared on the next line takes the name only from its declaration on.
            client.stop();
            AsyncHttpClient client = new AsyncHttpClient();
            // A zero latitude or longitude counts as no fix, and nothing is sent.
            if (Util.lat != 0.0 && Util.lng != 0.0) {
                RequestParams params = new RequestParams();
                params.put("uuid", Util.UUID);
                params.put("point_lng", Util.lng);
                params.put("point_lat", Util.lat);
                Util.timestamp = System.currentTimeMillis();
                // The sign is the MD5 of the token followed by the millisecond timestamp as text.
                // For example, token "t1" and timestamp 42 give "t142". The same timestamp value
                // is also sent as its own parameter.
                Util.sign = Util.token + Util.timestamp;
                params.put("timestamp", Util.timestamp);
                params.put("token", Util.token);
                params.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
                // Both response callbacks are empty, so the upload's outcome is not reported
                // anywhere.
                client.post(MainActivity.this, Util.ADDPOINT, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String
                            responseString) {

                    }
                });
            }
        }
    }

    public void syncCookie(Context context, String url) {
        // Same cookie step as after a manual login, and skipped when Util.UUID is empty.
        if (!Util.UUID.equals("")) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, "uuid=" + Util.UUID);
            CookieSyncManager.getInstance().sync();
        }
    }

    public void initView() {
        lin1 = (LinearLayout) findViewById(R.id.lin1);
        lin2 = (LinearLayout) findViewById(R.id.lin2);
        lin3 = (LinearLayout) findViewById(R.id.lin3);
        lin4 = (LinearLayout) findViewById(R.id.lin4);
        lin5 = (LinearLayout) findViewById(R.id.lin5);
        linearLayouts = new ArrayList<>();
        linearLayouts.add(lin1);
        linearLayouts.add(lin2);
        linearLayouts.add(lin3);
        linearLayouts.add(lin4);
        linearLayouts.add(lin5);

        tabHost = (ViewGroup) findViewById(R.id.main_tabhost);
        // Each tab child gets a listener carrying its position, which is also its index in
        // fragmentList. The listener calls setSelected on children 0 to 4, so at least five
        // children are expected.
        for (int i = 0; i < tabHost.getChildCount(); i++) {
            tabHost.getChildAt(i).setOnClickListener(new TabHostClickListener(i));
        }
        fragmentList = new ArrayList<>();
        myFragment = new MyFragment();
        logInFragment = new LogInFragment();
        flowersFragment = new FlowersFragment();
        buyFragment = new BuyFragment();
        // Insertion order fixes the tab mapping: 0 ManMachine, 1 Flora, 2 Flowers, 3 Buy, and 4 a
        // MyFragment instance separate from the myFragment field.
        fragmentList.add(new ManMachineFragment());
        fragmentList.add(new FloraFragment());
        fragmentList.add(flowersFragment);
        fragmentList.add(buyFragment);
        fragmentList.add(new MyFragment());
        manager = getSupportFragmentManager();
        // The flowers fragment at index 2 is the start page; it is added and marked selected
        // directly, without going through switchContent.
        manager.beginTransaction().add(R.id.content_frame, fragmentList.get(2)).commitAllowingStateLoss();
        fragmentShow = fragmentList.get(2);
        tabHost.getChildAt(2).setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A count of 1 means a login just finished. Index 4 becomes a new LogInFragment, shown
        // only when tab 4 was the last tab chosen (counta == 4). A count of 2 puts myFragment at
        // index 4 and always switches to it.
        if (count == 1) {
            count = 0;
            fragmentList.remove(4);
            fragmentList.add(4, logInFragment = new LogInFragment());
            if (counta == 4)
                switchContent(fragmentShow, fragmentList.get(4));
        } else if (count == 2) {
            count = 0;
            fragmentList.remove(4);
            fragmentList.add(4, myFragment);
            switchContent(fragmentShow, fragmentList.get(4));
        }
    }

    /**
     * Index of the last tab clicked; onResume reads it to decide whether to show index 4.
     */
    private int counta = 0;

    class TabHostClickListener implements View.OnClickListener {
        int index;

        TabHostClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Tab 3 needs both a name and a uuid. Without them LogInActivity opens, and the
            // selection and the shown fragment stay unchanged. When logged in, buyFragment.setUrl
            // is called only if the fragment has already been added.
            if (index == 3) {
                if (Util.name.equals("") || Util.UUID.equals("")) {
                    startActivity(new Intent(mContext, LogInActivity.class));
                    return;
                } else {
                    if (buyFragment.isAdded())
                        buyFragment.setUrl();
                }
            }
            tabHost.getChildAt(0).setSelected(index == 0);
            tabHost.getChildAt(1).setSelected(index == 1);
            tabHost.getChildAt(2).setSelected(index == 2);
            tabHost.getChildAt(3).setSelected(index == 3);
            tabHost.getChildAt(4).setSelected(index == 4);
            // Recorded before switching, so onResume knows which tab was last chosen.
            counta = index;
            // With a name present, index 4 is reset to the stored logInFragment and its Unread is
            // called before the switch.
            if (index == 4 && !Util.name.equals("")) {
                fragmentList.remove(4);
                fragmentList.add(4, logInFragment);
                logInFragment.Unread();
            }
            switchContent(fragmentShow, fragmentList.get(index));
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    private BackHandledFragment mBackHandedFragment;
    private boolean hadIntercept;

    public void switchContent(Fragment from, Fragment to) {
        // Does nothing when to is already shown. Otherwise from is hidden rather than removed, so
        // each fragment keeps its views; to is added on first use and only shown afterwards.
        // fragmentShow is updated before the transaction commits.
        if (fragmentShow != to) {
            fragmentShow = to;
            FragmentTransaction transaction = manager.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.content_frame, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        // Results are also passed on to UMShareAPI after the base class has handled them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
