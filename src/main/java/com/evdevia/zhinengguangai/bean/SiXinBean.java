/*
 * Plain data holder for one private message. All five fields are strings, including me_id and
 * user_id, and the class has only getters and setters.
 */
package com.evdevia.zhinengguangai.bean;

/**
 * One private message: its id me_id, its text me_content, and the sender's user_id, name and header.
 */
public class SiXinBean {
    private String me_id;
    private String me_content;
    private String user_id;
    private String name;
    private String header;

    public String getMe_id() {
        return me_id;
    }

    public void setMe_id(String me_id) {
        this.me_id = me_id;
    }

    public String getMe_content() {
        return me_content;
    }

    public void setMe_content(String me_content) {
        this.me_content = me_content;
    }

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

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
