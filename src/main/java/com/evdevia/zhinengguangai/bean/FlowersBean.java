/*
 * Holds one feed item that can carry post fields (fid, fo_content, fo_img and the counts),
 * activity fields (act_id, act_title, the times, address_detail and act_img) and the poster's name
 * and header. Only getters and setters are present, with no logic between them. Int fields read 0
 * when unset and String fields read null, so callers must treat 0 and null as "not supplied".
 */
package com.evdevia.zhinengguangai.bean;

public class FlowersBean {
    private String fo_title;
    private String push_type;

    /**
     * Comments are kept as one String rather than a parsed collection.
     */
    private String comment_list;

    private String act_title;
    /**
     * Activity start and end times stay plain Strings, so no date parsing or range check happens
     * here.
     */
    private String act_start_time;
    private String act_end_time;
    private String address_detail;
    private String act_img;
    private String ty_name;
    /**
     * An unset act_id reads 0, which cannot be told apart from a real id of 0.
     */
    private int act_id;

    /**
     * From here the fields mirror GardenBean's post fields, with fid and the counts as ints.
     */
    private int fid;
    /**
     * is_type, is_praise and is_mypush are int flags; their meaning is not decoded in this class.
     */
    private int is_type;
    private int is_praise;
    private String fo_content;
    private int comment_num;
    private int praise_num;
    private String add_time;
    private String fo_label;
    /**
     * fo_img is a single String here, whereas GardenDetailsBean holds a List of image strings.
     */
    private String fo_img;
    private String name;
    private String header;
    private int user_id;
    private int is_mypush;


    public String getFo_title() {
        return fo_title;
    }

    public void setFo_title(String fo_title) {
        this.fo_title = fo_title;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getComment_list() {
        return comment_list;
    }

    public void setComment_list(String comment_list) {
        this.comment_list = comment_list;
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

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFo_content() {
        return fo_content;
    }

    public void setFo_content(String fo_content) {
        this.fo_content = fo_content;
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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getFo_label() {
        return fo_label;
    }

    public void setFo_label(String fo_label) {
        this.fo_label = fo_label;
    }

    public String getFo_img() {
        return fo_img;
    }

    public void setFo_img(String fo_img) {
        this.fo_img = fo_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIs_mypush() {
        return is_mypush;
    }

    public void setIs_mypush(int is_mypush) {
        this.is_mypush = is_mypush;
    }

    /**
     * The is_praise and is_type accessors sit after is_mypush, out of field order; order has no
     * effect.
     */
    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_type() {
        return is_type;
    }

    public void setIs_type(int is_type) {
        this.is_type = is_type;
    }
}
