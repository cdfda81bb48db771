package com.elvidor.hfhp.beans;

/**
 * One kind of leave the company has set up (leave_config_id and its name).
 */
public class ApplyLeaveTypeBean {
    private String leave_config_id;
    private String name;

    public String getLeave_config_id() {
        return leave_config_id;
    }

    public void setLeave_config_id(String leave_config_id) {
        this.leave_config_id = leave_config_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
