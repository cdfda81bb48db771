/*
 * Carries one leave application row as eight public text fields, each read back through a getter
 * with no conversion.
 */
package com.elvidor.hfhp.beans;

/**
 * One leave application of a staff member waiting for or past the user's check.
 */
public class AdminCheckBeans {
    /**
     * The fields are public and have no setters, so they are written directly; a field never
     * assigned stays null and its getter returns null.
     */
    public String applicant_user_id;
    public String apply_time;
    public String check_status;
    public String head_pic;
    public String item_id;
    public String type;
    public String username;
    public String workflow_name;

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

    public String getWorkflow_name() {
        return workflow_name;
    }
}
