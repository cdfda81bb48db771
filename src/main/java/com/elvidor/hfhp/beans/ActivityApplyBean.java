/*
 * Holds one activity application as five public text fields with read-only getters. Nothing here
 * parses or checks them, so a field the source leaves out reads back as null.
 */
package com.elvidor.hfhp.beans;

/**
 * One activity application (活动申请).
 */
public class ActivityApplyBean {
    public String apply_time;
    public String budget;
    public String id;
    public String status;
    public String theme;

    public String getApply_time() {
        return apply_time;
    }

    public String getBudget() {
        return budget;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTheme() {
        return theme;
    }
}
