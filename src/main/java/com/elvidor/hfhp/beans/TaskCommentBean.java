/*
 * Holds one comment of a task as strings behind plain getters and setters: the task it belongs to,
 * the writer (user_id, name, head_pic), the text and its update time. The comment has no id field
 * of its own, so rows can be told apart only by the fields listed.
 */
package com.elvidor.hfhp.beans;

/**
 * One comment on a task; commented_user_name is set when it answers another comment.
 */
public class TaskCommentBean {
    private String task_id;
    private String user_id;
    private String name;
    private String head_pic;
    private String content;
    /**
     * This is stored as a name, not an id, so the answered comment cannot be looked up from it.
     */
    private String commented_user_name;
    private String updated_at;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommented_user_name() {
        return commented_user_name;
    }

    public void setCommented_user_name(String commented_user_name) {
        this.commented_user_name = commented_user_name;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
