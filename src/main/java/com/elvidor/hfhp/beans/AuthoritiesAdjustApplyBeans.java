/*
 * Holds one post transfer application as six public text fields, read through getters that return
 * them unchanged; a field never assigned stays null.
 */
package com.elvidor.hfhp.beans;

/**
 * One post transfer application (岗位调动).
 */
public class AuthoritiesAdjustApplyBeans {
    public String a_dname;
    public String a_pname;
    public String apply_time;
    public String id;
    /**
     * request_salary is text, so any sum or comparison must parse it first.
     */
    public String request_salary;
    public String status;

    public String getA_dname() {
        return a_dname;
    }

    public String getA_pname() {
        return a_pname;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getId() {
        return id;
    }

    public String getRequest_salary() {
        return request_salary;
    }

    public String getStatus() {
        return status;
    }
}
