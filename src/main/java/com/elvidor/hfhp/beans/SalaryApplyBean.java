/*
 * Holds one salary adjustment request as public strings with getters and no setters. range is
 * stored as given; nothing here derives it from salary and apply_salary.
 */
package com.elvidor.hfhp.beans;

/**
 * One salary adjustment application (薪资调整).
 */
public class SalaryApplyBean {
    public String apply_salary;
    public String apply_time;
    public String id;
    public String range;
    public String salary;
    public String status;

    public String getApply_salary() {
        return apply_salary;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getId() {
        return id;
    }

    public String getRange() {
        return range;
    }

    public String getSalary() {
        return salary;
    }

    public String getStatus() {
        return status;
    }
}
