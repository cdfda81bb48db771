package com.elvidor.hfhp.beans;

/**
 * One step of an older task's progress line on its detail screen; status "1" done, "2" not yet.
 */
public class TaskDetailBean {
    private String title;
    private String time;
    private String status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
