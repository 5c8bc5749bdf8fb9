package com.evdevia.zhinengguangai.bean;

/**
 * One label. biaoshi is not from the server: the tag screen sets "1" or "2" on the heading rows
 * ("1" recently used, "2" popular labels) and leaves it null on label rows.
 */
public class SelectTagBean {
    private String la_name;
    private String biaoshi;

    public String getLa_name() {
        return la_name;
    }

    public void setLa_name(String la_name) {
        this.la_name = la_name;
    }

    public String getBiaoshi() {
        return biaoshi;
    }

    public void setBiaoshi(String biaoshi) {
        this.biaoshi = biaoshi;
    }
}
