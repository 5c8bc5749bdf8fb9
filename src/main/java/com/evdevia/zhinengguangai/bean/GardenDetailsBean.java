/*
 * Holds the full detail of one post, including its title, content, a list of image strings and the
 * is_join value. It implements Serializable so it can go through Java object serialization. Its
 * accessors only store and return values.
 */
package com.evdevia.zhinengguangai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields makes earlier serialized forms unreadable.
 */
public class GardenDetailsBean implements Serializable {
    private int fid;
    private int comment_num;
    private int praise_num;
    private String add_time;
    private String fo_label;
    /**
     * Several images are kept as a List. Serializing succeeds only if the assigned list instance
     * is itself serializable; ArrayList is, for example.
     */
    private List<String> fo_img;
    private String name;
    private String header;
    private String fo_title;
    private int user_id;
    private int is_praise;
    /**
     * is_join is a String, while the other flag, is_praise, is an int.
     */
    private String is_join;
    /**
     * The only field with no counterpart in GardenBean besides fo_title and is_join.
     */
    private String fo_content;//帖子内容

    public String getFo_content() {
        return fo_content;
    }

    public void setFo_content(String fo_content) {
        this.fo_content = fo_content;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getFo_title() {
        return fo_title;
    }

    public void setFo_title(String fo_title) {
        this.fo_title = fo_title;
    }

    /**
     * Accessors here put the setter before the getter; order has no effect.
     */
    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getFid() {
        return fid;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setFo_label(String fo_label) {
        this.fo_label = fo_label;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<String> getFo_img() {
        return fo_img;
    }

    public void setFo_img(List<String> fo_img) {
        this.fo_img = fo_img;
    }

    public String getFo_label() {
        return fo_label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_praise() {
        return is_praise;
    }
}
