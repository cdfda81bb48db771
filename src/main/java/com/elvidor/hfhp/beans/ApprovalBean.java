/*
 * Holds one row of the attendance examine list as ten public text fields, with getters that return
 * them unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * One row of the attendance examine list.
 */
public class ApprovalBean {
    /**
     * There are no setters, so the public fields are assigned directly; a field left unassigned
     * stays null.
     */
    public String applicant_user_id;
    public String apply_time;
    public String check_status;
    public String head_pic;
    public String item_id;
    public String type;
    public String username;
    /**
     * check_status and view_status are separate strings, and nothing here ties one to the other or
     * limits their values.
     */
    public String view_status;
    public String work_node_userid;
    public String workflow_id;

    public String getApplicant_user_id() {
        return applicant_user_id;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getCheck_status() {
        return check_status;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getView_status() {
        return view_status;
    }

    public String getWork_node_userid() {
        return work_node_userid;
    }

    public String getWorkflow_id() {
        return workflow_id;
    }
}
