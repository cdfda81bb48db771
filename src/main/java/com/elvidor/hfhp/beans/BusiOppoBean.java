package com.elvidor.hfhp.beans;

/**
 * One row of apis/crm/business/business-list-detail: the customer a business opportunity is for
 * (type "1" a person, otherwise a company) and when that customer was last contacted.
 */
public class BusiOppoBean {
    private String custorm_id;
    private String username;
    private String head_pic;
    private String type;
    private String last_time;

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

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
