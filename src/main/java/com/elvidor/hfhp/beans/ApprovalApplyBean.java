package com.elvidor.hfhp.beans;

/**
 * One step of an approval flow shown by ApprovalDetailAdapter: who acted, when, and the
 * message.
 */
public class ApprovalApplyBean {
    public String head_pic;
    public String username;
    public String executor_time;
    public String message;

    public String getUsername() {
        return username;
    }

    public String getExecutor_time() {
        return executor_time;
    }

    public String getMessage() {
        return message;
    }
}
