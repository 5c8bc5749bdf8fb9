/*
 * Keeps the application context in a static field so static code can build a Baidu location
 * client, and starts a location request on demand. LocationClientStart needs onCreate to have
 * stored the context first. Each reply writes the coordinates into Util. It then hands the city or
 * the full address to LocalInterface, depending on which flag a screen raised, and stops the
 * client.
 */
package com.evdevia.zhinengguangai.activity;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evdevia.zhinengguangai.utils.LocalInterface;
import com.evdevia.zhinengguangai.utils.Util;

/**
 * The app's Application. Screens that need a place (the events list, the address form) register
 * with LocalInterface, set their flag in Util and call LocationClientStart.
 */
public class APP extends Application {

    /**
     * Set in onCreate; LocationClientStart passes it to LocationClient, so it must run after the
     * Application exists.
     */
    private static Context context;
    /**
     * Shared with the listener, which stops whatever client this field holds when a location
     * arrives.
     */
    private static LocationClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    //开始定位
    public static void LocationClientStart() {
        client = new LocationClient(context);
        client.registerLocationListener(new MyLocationListener()); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A fix every 1000 ms is requested, but the listener stops the client after its first
        // reply.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(false);
        client.setLocOption(option);
        client.start();
    }

    static class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates are stored on every reply, whether or not a screen asked. The city or
            // street address goes out only when a flag is 1, with the events flag checked first,
            // so if both are raised the address flag waits for a later start.
            Util.lat = location.getLatitude();
            Util.lng = location.getLongitude();
            // 活动页要城市，地址页要详细地址
            if (Util.activityIs == 1) {
                Util.activityIs = 0;
                LocalInterface.setAddress(location.getCity());
            } else if (Util.addersIs == 1) {
                Util.addersIs = 0;
                LocalInterface.setAddress(location.getAddrStr());
            }
            // Stopping here makes one LocationClientStart call yield one delivery.
            client.stop();
        }
    }
}
