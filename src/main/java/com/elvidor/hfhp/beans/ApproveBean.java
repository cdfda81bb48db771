/*
 * Holds one customer awaiting approval in six private text fields, behind setters and getters that
 * store and return each value unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * One customer of apis/crm/customer/me-examine (the user's customers waiting for approval); type "1" a person, "2" a company.
 */
public class ApproveBean {
    private String id;
    /**
     * custorm_id is a separate field from id; both are strings and neither is checked for being
     * set.
     */
    private String custorm_id;
    private String username;
    private String company_name;
    private String head_pic;
    /**
     * type is a String, so a person or company check compares text such as "1" with equals; any
     * other value, or null, matches neither case.
     */
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getCustorm_id() {
        return custorm_id;
    }

    public void setCustorm_id(String custorm_id) {
        this.custorm_id = custorm_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
