/*
 * Holds one colleague's user_id, name, head_pic, departname and jobname as strings, each with a
 * plain getter and setter and no checks.
 */
package com.elvidor.hfhp.beans;

/**
 * One colleague to choose from (staff list): name, department and job.
 */
public class SubordinateBean {

    /**
     * user_id is the only id field here, so choosing or matching a colleague should use it rather
     * than name.
     */
    private String user_id;
    private String name;
    private String head_pic;
    private String departname;
    private String jobname;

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

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }
}
