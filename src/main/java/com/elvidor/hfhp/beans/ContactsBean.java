/*
 * Holds one contact as nine text properties, each set and read only through its own setter and
 * getter, with no checks on format.
 */
package com.elvidor.hfhp.beans;

/**
 * One contact of a company customer (apis/crm/customer/company-contanct).
 */
public class ContactsBean {
    private String id;
    private String username;
    /**
     * sex is stored as whatever text arrives; this class maps no codes to labels.
     */
    private String sex;
    /**
     * mobile, email, qq and weixin are kept as plain text with no format checks, so a dialing or
     * mail action gets exactly what was stored, null or empty included.
     */
    private String mobile;
    private String position;
    private String email;
    private String qq;
    private String weixin;
    /**
     * contact_rate is text too, so reading it as a number needs a parse.
     */
    private String contact_rate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getContact_rate() {
        return contact_rate;
    }

    public void setContact_rate(String contact_rate) {
        this.contact_rate = contact_rate;
    }
}
