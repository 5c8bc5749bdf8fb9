/*
 * Lists nearby users page by page from a signed NEARBYUSER request built on the coordinates in
 * Util.lng and Util.lat. If both coordinates are non-zero on open, the first page is requested at
 * once. Otherwise a Baidu LocationClient is started, and its listener stores the first fix in
 * Util, stops the client and then sends the request. Getsuccess fills the list for reply code 101,
 * pull-to-refresh restarts at page 1, and scrolling to the last row loads further pages until
 * maxPage. Tapping a row opens that user's HomepageActivity.
 */
package com.evdevia.zhinengguangai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.evdevia.zhinengguangai.R;
import com.evdevia.zhinengguangai.adpter.NearbyAdpter;
import com.evdevia.zhinengguangai.bean.NearbyBean;
import com.evdevia.zhinengguangai.utils.LoadingCircle;
import com.evdevia.zhinengguangai.utils.MD5;
import com.evdevia.zhinengguangai.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class NearbyActivity extends BarBaseActivity {
    private ListView lv_list;
    /**
     * maxPage comes from each reply's page field; thisPage is the last page requested, starting at
     * 1.
     */
    private int maxPage = 0;
    private int thisPage = 1;
    private List<NearbyBean> nearbyBeans;
    private NearbyAdpter nearbyAdpter;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Footer shown while a next page loads. Its visibility stops a second request and tells
     * GetFail to roll back thisPage.
     */
    private RelativeLayout rl_jiazai;
    private LoadingCircle loadingNearby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        setTitleString("附近的人");
        initView();

        // A zero in either coordinate counts as no location yet, so a fix is taken first. client
        // is only created on this branch, which is why onDestroy checks it for null.
        if (Util.lng != 0 && Util.lat != 0) {
            NearbyUser();

        } else {
            // Shown while waiting for the first fix, before any request has been sent.
            loadingNearby.setVisibility(View.VISIBLE);
            client = new LocationClient(this);
            client.registerLocationListener(myLocationListenerN);
            setOption();
        }
    }

    private LocationClient client;
    /**
     * Created along with the activity instance, so it already exists when onCreate registers it.
     */
    private MyLocationListenerN myLocationListenerN = new MyLocationListenerN();

    private void setOption() {
        //			获取位置
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        // Periodic fixes every 1000 ms are requested, but the listener stops the client after
        // handling the first one.
        int span = 1000;//仅适用于周期性定位，不适用于单次定位
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 设置发起定位请求时，若未打开GPS，则以可以使用网络进行辅助定位，默认false，不开启
        option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        client.setLocOption(option);
        client.start();
    }

    private void initView() {
        nearbyBeans = new ArrayList<>();
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        rl_jiazai = (RelativeLayout) findViewById(R.id.rl_jiazai);
        lv_list = (ListView) findViewById(R.id.lv_list);
        loadingNearby = (LoadingCircle) findViewById(R.id.loading_nearby);
        nearbyAdpter = new NearbyAdpter(mContext, nearbyBeans);
        lv_list.setAdapter(nearbyAdpter);
        //下拉刷新
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner hides at once; page 1 shows loadingNearby instead, and its
                // reply clears the list before adding rows.
                mSwipeRefresh.setRefreshing(false);
                thisPage = 1;
                NearbyUser();
            }
        });
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads only when the last row is visible, thisPage is below maxPage and the
                // footer is hidden. Example: with maxPage 2 and thisPage 1, page 2 is requested
                // and the footer shown; after that thisPage equals maxPage and scrolling loads
                // nothing more.
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    if (thisPage < maxPage) {
                        if (rl_jiazai.getVisibility() == View.GONE) {
                            thisPage++;
                            NearbyUser();
                            rl_jiazai.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // position indexes nearbyBeans directly. The user's id is passed along with
                // is_push fixed at "0".
                mContext.startActivity(new Intent(mContext, HomepageActivity.class).putExtra("id",nearbyBeans.get(position).getUser_id()).putExtra("is_push","0"));
            }
        });
    }
    @Override
    public void GetFail() {
        super.GetFail();
        // A failed next page is asked for again on the next scroll.
        if (rl_jiazai.getVisibility() == View.VISIBLE)
            thisPage--;
        rl_jiazai.setVisibility(View.GONE);
        loadingNearby.setVisibility(View.GONE);
    }
    @Override
    public void Getsuccess(JSONObject object, int what) {
        super.Getsuccess(object, what);
        // Any status field, whatever its value, is treated as a LOGIN_OTHER reply: the footer is
        // hidden and the list is left as it was. Only replies without a status field are parsed as
        // data.
        if (object.getString("status") != null) {
            ShowToast(Util.LOGIN_OTHER);
            rl_jiazai.setVisibility(View.GONE);
        } else {
            switch (what) {
                case 101:


                    rl_jiazai.setVisibility(View.GONE);
                    // Page 1 replaces the rows and later pages append; maxPage is refreshed from
                    // every reply.
                    if (thisPage == 1) {
                        nearbyBeans.removeAll(nearbyBeans);
                    }
                    maxPage = object.getIntValue("page");
                    nearbyBeans.addAll(JSONArray.parseArray(object.getJSONArray("list").toJSONString(), NearbyBean.class));
                    nearbyAdpter.notifyDataSetChanged();

                    break;

            }
        }
        // Hidden after every reply, whichever branch ran.
        loadingNearby.setVisibility(View.GONE);
    }

    class MyLocationListenerN implements BDLocationListener {


        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stores the fix in the shared Util fields that NearbyUser sends. The client is
            // stopped before the request so the periodic scan does not keep running.
            Util.lng = bdLocation.getLongitude();
            Util.lat = bdLocation.getLatitude();
            client.stop();
            NearbyUser();

        }
    }
    /*
   * 附近的人UUID	用户uuid
lng	当前经度
lat	当前纬度
* */
    private void NearbyUser() {
        // Only the first page shows the full loading indicator; later pages rely on the footer set
        // by the scroll listener.
        if (thisPage == 1) {
            loadingNearby.setVisibility(View.VISIBLE);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", thisPage);
        requestParams.put("uuid", Util.UUID);//用户uuid

        requestParams.put("point_lng", Util.lng);
        requestParams.put("point_lat", Util.lat);
        // Signed like the other requests: the MD5 digest of token followed by the millisecond
        // timestamp, both kept in shared Util fields.
        Util.timestamp = System.currentTimeMillis();
        Util.sign = Util.token + Util.timestamp;
        requestParams.put("timestamp", Util.timestamp);
        requestParams.put("token", Util.token);
        requestParams.put("sign", MD5.getMessageDigest(Util.sign.getBytes()));
        Post(Util.NEARBYUSER, requestParams, 101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // client stays null when cached coordinates let onCreate skip locating.
        if (client != null)
            client.stop();
    }
}
