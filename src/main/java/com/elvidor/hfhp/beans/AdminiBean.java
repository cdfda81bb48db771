package com.elvidor.hfhp.beans;

/**
 * One administrator of the company from the administrator list ("result" array): user id, name,
 * job name (may be empty or "null") and head picture (a path on the server).
 */
public class AdminiBean {
    private String user_id;
    private String name;
    private String jobname;
    private String head_pic;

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

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
