/*
 * Holds one post as ints (fid, counts, user_id and the is_praise and is_mypush flags) and Strings
 * (content, time, label, image, name, header and comments). It has only plain getters and setters.
 * Unlike GardenDetailsBean it does not implement Serializable, and its fo_img is a single String.
 */
package com.evdevia.zhinengguangai.bean;

public class GardenBean {
    private int fid;
    private String fo_content;
    /**
     * Counts are ints and read 0 when unset.
     */
    private int comment_num;
    private int praise_num;
    private String add_time;
    private String fo_label;
    /**
     * is_praise and is_mypush are int flags that default to 0.
     */
    private int is_praise;
    /**
     * One image String, not a list.
     */
    private String fo_img;
    private String name;
    private String header;
    private int user_id;
    private int is_mypush;
    /**
     * comment_list is a raw String, like FlowersBean's, with no parsing here.
     */
    private String comment_list;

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

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public String getComment_list() {
        return comment_list;
    }

    public void setComment_list(String comment_list) {
        this.comment_list = comment_list;
    }
}
