/*
 * Holds one follow-up entry as seven text properties, each with a getter and setter and no
 * parsing.
 */
package com.elvidor.hfhp.beans;

/**
 * One follow-up of a customer as its detail lists it ("logs"): who, when, how, where, what, and the pictures.
 */
public class CusFollowLogBeans {
    private String name;
    private String head_pic;
    /**
     * follow_time is text, so ordering entries by it needs a parse, or a format whose string order
     * matches time order.
     */
    private String follow_time;
    /**
     * lianxi_type is stored as given; this class maps no codes to labels.
     */
    private String lianxi_type;
    private String address;
    private String remark;
    /**
     * follow_img is a single string for all of the entry's pictures, so any split into separate
     * paths is done by the code that reads it.
     */
    private String follow_img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getFollow_time() {
        return follow_time;
    }

    public void setFollow_time(String follow_time) {
        this.follow_time = follow_time;
    }

    public String getLianxi_type() {
        return lianxi_type;
    }

    public void setLianxi_type(String lianxi_type) {
        this.lianxi_type = lianxi_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFollow_img() {
        return follow_img;
    }

    public void setFollow_img(String follow_img) {
        this.follow_img = follow_img;
    }
}
