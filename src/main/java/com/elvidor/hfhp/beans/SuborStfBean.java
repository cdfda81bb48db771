/*
 * Holds one employee row through plain getters and setters: user id, name, picture, department,
 * employee type, and that day's punch type and time. employee_type is the only int field, so an
 * absent value reads as 0 rather than null. The punch fields stay strings and are null when none
 * was set.
 */
package com.elvidor.hfhp.beans;

/**
 * One employee below the signed-in user, with the day's check-in (punch_type, punch_time).
 */
public class SuborStfBean {
    private String user_id;
    private String name;
    private String head_pic;
    private String departname;
    private int employee_type;
    /**
     * punch_type and punch_time are set independently and nothing keeps them consistent, so one
     * can be null while the other is set.
     */
    private String punch_type;
    private String punch_time;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public String getDepartname() {
        return departname;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public int getEmployee_type() {
        return employee_type;
    }

    public void setEmployee_type(int employee_type) {
        this.employee_type = employee_type;
    }

    public String getPunch_type() {
        return punch_type;
    }

    public void setPunch_type(String punch_type) {
        this.punch_type = punch_type;
    }

    public String getPunch_time() {
        return punch_time;
    }

    public void setPunch_time(String punch_time) {
        this.punch_time = punch_time;
    }
}
