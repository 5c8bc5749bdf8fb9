/*
 * Plain data holder for one joined event. It has an int id, title, start and end times and
 * address_detail as strings, act_img, ty_name, and comment and praise counts, with only getters
 * and setters.
 */
package com.evdevia.zhinengguangai.bean;

/**
 * One event a user joined, with the same act_* fields as FlowersBean.
 */
public class PartcipationBean {
    /**
     * An int, so it reads 0 when the data carries no id.
     */
    private int act_id;
    private String act_title;
    /**
     * Start and end times stay strings as received; nothing here parses or compares them.
     */
    private String act_start_time;
    private String act_end_time;
    private String address_detail;
    private String act_img;
    private String ty_name;
    /**
     * Both counts are ints and read 0 when absent, so a row with no data shows zero comments and
     * zero likes rather than failing.
     */
    private int comment_num;
    private int praise_num;

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getAct_start_time() {
        return act_start_time;
    }

    public void setAct_start_time(String act_start_time) {
        this.act_start_time = act_start_time;
    }

    public String getAct_end_time() {
        return act_end_time;
    }

    public void setAct_end_time(String act_end_time) {
        this.act_end_time = act_end_time;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getAct_img() {
        return act_img;
    }

    public void setAct_img(String act_img) {
        this.act_img = act_img;
    }

    public String getTy_name() {
        return ty_name;
    }

    public void setTy_name(String ty_name) {
        this.ty_name = ty_name;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }
}
