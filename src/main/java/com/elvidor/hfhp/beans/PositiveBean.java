/*
 * Carries one applicant's regularisation or departure request as plain strings. The fields are
 * public and have getters but no setters, so whatever fills an instance writes the fields
 * directly.
 */
package com.elvidor.hfhp.beans;

/**
 * One regularisation (转正) or departure (离职) application.
 */
public class PositiveBean {
    public String apply_time;
    public String depart_name;
    public String head_pic;
    public String id;
    public String name;
    public String status;

    public String getApply_time() {
        return apply_time;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
