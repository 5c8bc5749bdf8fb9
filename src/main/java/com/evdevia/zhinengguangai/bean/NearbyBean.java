/*
 * Plain data holder for one nearby user: user_id, name, signature, header and a distance.
 */
package com.evdevia.zhinengguangai.bean;

/**
 * One user near the current location. distance is in metres; user_id is passed on as the "id" extra.
 */
public class NearbyBean {
    /**
     * A string, so it can go into the "id" extra unchanged.
     */
    private String user_id;
    private String name;
    private String signature;
    private String header;
    /**
     * A double, so fractions of a metre are kept; it reads 0.0 when unset.
     */
    private double distance;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
