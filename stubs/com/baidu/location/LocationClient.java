// Stand-in for LocationClient of Baidu's location SDK (not served by any registry). The device
// service is not rebuilt: start() reports one fix, read from the system properties location.latitude,
// location.longitude, location.province, location.city and location.address
// (absent ones give 0 or ""), to the registered listeners on the main looper, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private Context context;
    private LocationClientOption option;
    private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation(
                number("location.latitude"),
                number("location.longitude"),
                System.getProperty("location.province", ""),
                System.getProperty("location.city", ""),
                System.getProperty("location.address", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static double number(String name) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
