/*
 * Plain data holder for one comment: the author's user_id, name and header, the add_time and
 * com_content, and be_user_name.
 */
package com.evdevia.zhinengguangai.bean;

/**
 * One comment under a post or an event. be_user_name is set when the comment replies to someone.
 */
public class GardenComentBean {
    /**
     * An int, unlike the string user ids in the other user beans, so it reads 0 when unset.
     */
    private int user_id;
    private String name;
    private String header;
    /**
     * Kept as the string received, with no parsing here.
     */
    private String add_time;
    private String com_content;
    private String be_user_name;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCom_content() {
        return com_content;
    }

    public void setCom_content(String com_content) {
        this.com_content = com_content;
    }

    public String getBe_user_name() {
        return be_user_name;
    }

    public void setBe_user_name(String be_user_name) {
        this.be_user_name = be_user_name;
    }
}
