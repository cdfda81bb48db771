/*
 * Holds one row of a customer request: the customer (custorm_id, username, company_name,
 * head_pic), the request type, the applicant, the executor and a reason. All values are strings
 * set one at a time through setters. apply_user_id, execute_userid and reason have setters but no
 * getters, so nothing outside this class can read them back.
 */
package com.elvidor.hfhp.beans;

/**
 * One customer a receive request was made for (waiting, rejected or dismissed).
 */
public class RejectedBean {
    /**
     * id is separate from custorm_id; the two are independent values and neither is derived from
     * the other.
     */
    private String id;
    private String custorm_id;
    private String username;
    private String company_name;
    private String head_pic;
    private String type;
    private String apply_user_name;
    private String apply_user_id;
    private String execute_userid;
    private String reason;

    public String getId() {
        return id;
    }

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

    public String getApply_user_name() {
        return apply_user_name;
    }

    public void setApply_user_name(String apply_user_name) {
        this.apply_user_name = apply_user_name;
    }

    public void setApply_user_id(String apply_user_id) {
        this.apply_user_id = apply_user_id;
    }

    public void setExecute_userid(String execute_userid) {
        this.execute_userid = execute_userid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
