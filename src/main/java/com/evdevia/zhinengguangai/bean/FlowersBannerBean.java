/*
 * Carries one banner entry whose three String fields are stored and returned unchanged by their
 * accessors. fid is a String here, unlike the int fid in FlowersBean and GardenBean.
 */
package com.evdevia.zhinengguangai.bean;

public class FlowersBannerBean {
    //fid   交流id
    //fo_title   标题
    //fo_img   封面图片
    private String fid;
    private String fo_title;
    private String fo_img;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFo_title() {
        return fo_title;
    }

    public void setFo_title(String fo_title) {
        this.fo_title = fo_title;
    }

    public String getFo_img() {
        return fo_img;
    }

    public void setFo_img(String fo_img) {
        this.fo_img = fo_img;
    }
}
