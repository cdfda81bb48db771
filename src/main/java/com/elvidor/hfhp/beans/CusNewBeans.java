/*
 * Holds one customer row as seven String properties, each stored and returned unchanged by its
 * getter and setter, with no parsing, defaults or checks.
 */
package com.elvidor.hfhp.beans;

/**
 * One customer of apis/crm/customer/custorm-list01; type "1" a person, "2" a company.
 */
public class CusNewBeans {
    private String id;
    /**
     * Kept as text, so tests against "1" or "2" must compare strings; a value never set reads as
     * null.
     */
    private String type;
    private String username;
    private String company_name;
    private String head_pic;
    /**
     * Times are held as the text received; any date parsing or formatting is left to the caller.
     */
    private String last_time;
    private String next_contanct_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getNext_contanct_time() {
        return next_contanct_time;
    }

    public void setNext_contanct_time(String next_contanct_time) {
        this.next_contanct_time = next_contanct_time;
    }
}
