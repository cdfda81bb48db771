/*
 * Holds one log entry as three Strings with a getter and setter each and no logic; the creation
 * time stays text, so sorting or formatting it needs parsing by the caller.
 */
package com.elvidor.hfhp.beans;

/**
 * One entry of a task's log.
 */
public class TaskLogBean {
    private String content;
    private String created_at;
    private String head_pic;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }
}
