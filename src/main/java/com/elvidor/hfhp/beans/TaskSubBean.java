/*
 * Holds one sub-task as seven Strings with a getter and setter each; no value is checked,
 * converted or derived from another.
 */
package com.elvidor.hfhp.beans;

/**
 * One sub-task: its publisher (user_id), the member it is assigned to (task_user_id, name), end
 * time and status ("0" not started ... "4" overdue).
 */
public class TaskSubBean {
    private String id;
    private String user_id;
    /**
     * The assignee's id is separate from user_id; the two may hold the same value, since nothing
     * here forbids it.
     */
    private String task_user_id;
    private String name;
    private String content;
    private String end_time;
    /**
     * status stays text; no check keeps it in the "0" to "4" range, and nothing derives it from
     * end_time.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTask_user_id() {
        return task_user_id;
    }

    public void setTask_user_id(String task_user_id) {
        this.task_user_id = task_user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
