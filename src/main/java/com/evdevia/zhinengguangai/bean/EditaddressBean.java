/*
 * Plain data holder for one delivery address. It has string id, consignee, phone, area and
 * area_detail fields and an int default marker, with only getters and setters.
 */
package com.evdevia.zhinengguangai.bean;

/**
 * One delivery address. is_default is 1 for the default address and 2 otherwise.
 */
public class EditaddressBean {
    private String id;
    private String consignee;
    private String phone;
    private String area;
    private String area_detail;
    /**
     * Reads 0 when never set, which matches neither 1 nor 2.
     */
    private int is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea_detail() {
        return area_detail;
    }

    public void setArea_detail(String area_detail) {
        this.area_detail = area_detail;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
