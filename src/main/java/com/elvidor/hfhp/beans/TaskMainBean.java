/*
 * Holds one task as eight Strings with a getter and setter each and no logic. Ids, the end time
 * and the three status flags all stay text, and the flags are independent, so setting one never
 * changes another.
 */
package com.elvidor.hfhp.beans;

/**
 * One task of the older task lists (received / sent); finsh_status "1" is done, view_status "1" not
 * yet seen, status "1" overdue.
 */
public class TaskMainBean {
    private String task_id;
    private String user_id;
    private String content;
    /**
     * The end time is not compared with the clock here; whether the task is overdue comes only
     * from status.
     */
    private String end_time;
    private String head_pic;
    private String status;
    private String finsh_status;
    /**
     * view_status is independent of finsh_status, so a task can be done and still not yet seen.
     */
    private String view_status;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinsh_status() {
        return finsh_status;
    }

    public void setFinsh_status(String finsh_status) {
        this.finsh_status = finsh_status;
    }

    public String getView_status() {
        return view_status;
    }

    public void setView_status(String view_status) {
        this.view_status = view_status;
    }
}
