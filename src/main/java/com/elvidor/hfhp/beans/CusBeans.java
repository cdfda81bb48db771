/*
 * Holds one customer row as nine text properties; level and status have only setters, so they can
 * be filled but not read back through this class.
 */
package com.elvidor.hfhp.beans;

/**
 * One customer of apis/crm/customer/custorm-list; type "1" is a person, "2" a company.
 */
public class CusBeans {
    private String id;
    private String username;
    private String company_name;
    private String head_pic;
    /**
     * type is text, so "1" and "2" must be matched with equals, and any other value, null
     * included, is neither kind.
     */
    private String type;
    /**
     * last_time and last_time_status are separate texts; this class neither derives the status
     * from the time nor checks either one.
     */
    private String last_time;
    private String last_time_status;
    private String level;
    private String status;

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

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getLast_time_status() {
        return last_time_status;
    }

    public void setLast_time_status(String last_time_status) {
        this.last_time_status = last_time_status;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
