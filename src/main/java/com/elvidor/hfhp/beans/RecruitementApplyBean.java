/*
 * Holds one recruitment application's id, apply time, position, numbers and status as public
 * string fields. It has getters but no setters, so values arrive by direct field writes.
 */
package com.elvidor.hfhp.beans;

/**
 * One recruitment application (招聘申请).
 */
public class RecruitementApplyBean {
    public String apply_time;
    public String id;
    public String numbers;
    public String position;
    public String status;

    public String getApply_time() {
        return apply_time;
    }

    public String getId() {
        return id;
    }

    public String getNumbers() {
        return numbers;
    }

    public String getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }
}
