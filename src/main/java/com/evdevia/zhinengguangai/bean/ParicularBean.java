package com.evdevia.zhinengguangai.bean;

/**
 * One user: a followed user in the following list, or the user shown on a home page. is_my is 1
 * for the signed-in user's own page; is_attention is "0" when not followed; au_id is the follow
 * record's id, sent to unfollow.
 */
public class ParicularBean {
    private String user_id;
    private String name;
    private String signature;
    private String header;
    private int is_my;
    private String is_attention;
    private String au_id;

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

    public int getIs_my() {
        return is_my;
    }

    public void setIs_my(int is_my) {
        this.is_my = is_my;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public String getAu_id() {
        return au_id;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }
}
