package com.evdevia.zhinengguangai.bean;

/**
 * One family or genus that a plant family page lists as its child.
 */
public class KeBean {
    private String ks_name;

    public String getKs_name() {
        return ks_name;
    }

    public void setKs_name(String ks_name) {
        this.ks_name = ks_name;
    }
}
