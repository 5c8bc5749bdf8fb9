// Stand-in for BDLocation of Baidu's location SDK (not served by any registry): one location fix.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String addrStr;

    /**
     * The constructor is package-private here, while the SDK's BDLocation has a public no-argument
     * constructor.
     */
    BDLocation(double latitude, double longitude, String province, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
