/*
 * Holds one ignored application as six public text fields; each getter returns its field as
 * stored, and a field never assigned reads back as null.
 */
package com.elvidor.hfhp.beans;

/**
 * One ignored application in the ignore list.
 */
public class ApprovalBean06 {
    /**
     * created_at is kept as text, so it must be parsed before any time comparison.
     */
    public String created_at;
    public String head_pic;
    public String name;
    public String type;
    public String work_name;
    public String work_user_id;

    public String getCreated_at() {
        return created_at;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getWork_name() {
        return work_name;
    }

    public String getWork_user_id() {
        return work_user_id;
    }
}
