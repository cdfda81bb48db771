/*
 * Holds one pool customer as eleven String properties: six have both a getter and a setter, while
 * company_id, level, status, lock_status and view_status can only be written through this class.
 */
package com.elvidor.hfhp.beans;

/**
 * One customer of the customer pool (apis/crm/customer/customer-pool); type "1" a person, "2" a company.
 */
public class CustomerPooBean {
    private String id;
    private String user_id;
    private String company_id;
    private String username;
    private String company_name;
    private String head_pic;
    /**
     * As text, type must be matched against the strings "1" or "2"; when never set it is null.
     */
    private String type;
    private String level;
    private String status;
    private String lock_status;
    private String view_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Setter without a matching getter: the value is kept in the object, but this class gives no
     * way to read it back.
     */
    public void setCompany_id(String company_id) {
        this.company_id = company_id;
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

    /**
     * Like company_id, level and the status, lock_status and view_status values below are
     * write-only through this class's accessors.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }

    public void setView_status(String view_status) {
        this.view_status = view_status;
    }
}
