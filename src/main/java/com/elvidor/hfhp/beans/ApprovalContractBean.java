/*
 * Holds one examine record row as nine public text fields, with getters that return them unchanged
 * and no setters.
 */
package com.elvidor.hfhp.beans;

/**
 * One row of the examine record list (contract, administrative, money and personnel approvals).
 */
public class ApprovalContractBean {
    /**
     * The fields are written directly since they are public; any field not assigned stays null, so
     * callers reading status or view_status must allow for null.
     */
    public String apply_time;
    public String head_pic;
    public String item_id;
    public String name;
    public String status;
    public String view_status;
    public String work_id;
    public String work_name;
    public String work_user_id;

    public String getApply_time() {
        return apply_time;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getView_status() {
        return view_status;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public String getWork_user_id() {
        return work_user_id;
    }
}
