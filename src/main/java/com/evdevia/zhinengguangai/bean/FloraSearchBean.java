/*
 * Holds one search result as five String fields (pl_id, pl_img, pl_ld_word, pl_cn_name and
 * pl_alias), each with a plain getter and setter. There are no checks, so a field stays null until
 * set. The id is a String here, while FlowersBean and GardenBean hold fid as an int.
 */
package com.evdevia.zhinengguangai.bean;

public class FloraSearchBean {
    private String pl_id;
    private String pl_img;
    private String pl_ld_word;
    private String pl_cn_name;
    private String pl_alias;


    public String getPl_id() {
        return pl_id;
    }

    public void setPl_id(String pl_id) {
        this.pl_id = pl_id;
    }

    public String getPl_img() {
        return pl_img;
    }

    public void setPl_img(String pl_img) {
        this.pl_img = pl_img;
    }

    public String getPl_ld_word() {
        return pl_ld_word;
    }

    public void setPl_ld_word(String pl_ld_word) {
        this.pl_ld_word = pl_ld_word;
    }

    public String getPl_cn_name() {
        return pl_cn_name;
    }

    public void setPl_cn_name(String pl_cn_name) {
        this.pl_cn_name = pl_cn_name;
    }

    public String getPl_alias() {
        return pl_alias;
    }

    public void setPl_alias(String pl_alias) {
        this.pl_alias = pl_alias;
    }
}
